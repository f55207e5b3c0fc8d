/*
 * Builds the home screen as a white vertical layout holding a logo and, below it, a side-by-side
 * ZajaView and column of eight buttons, each wired to navigation on the owning EasySocialSites
 * activity. The photo, video, new message, received messages and My GPS Photos buttons first call
 * EasySocialSites.isEmptyData() and send the user to showSettings when it returns true; Settings,
 * Help and Quit act directly. Photo and video clear lastImage, strSelectedFriend and
 * selectedTapIdx before starting their capture activity. Received messages loads messages on a
 * worker thread behind a modal progress dialog and opens MessagesAct only when at least one
 * message was loaded.
 */
package com.teldalia.EasySocialSites;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Home screen: logo on top, then ZajaView beside a vertical column of eight action buttons.
 */
public class TaplicWelcome  extends BugView {
	protected TextView stopka;
    private EasySocialSites mActivity;
    
    /**
     * Pixel widths passed to Button.setWidth; BUTTON_WIDTH is used by ShowMessageAct,
     * NewMessageAct and MyAccountView, so changing it affects those screens.
     */
    public static final int BUTTON_WIDTH = 230;
    public static final int BUTTON_WIDTH2 = 118;
	
	/**
	 * The activity is used both as the context for every child view and as the target of the
	 * navigation calls made by the listeners.
	 */
	public TaplicWelcome(final EasySocialSites activity)
    {
		
	    super(activity);
	    
	    mActivity = activity;
	    
	    this.setBackgroundColor(Color.WHITE);
	    this.setOrientation(VERTICAL);
	    this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	    this.setLayoutParams(new Gallery.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

	    Gallery.LayoutParams lParams;
	
	    ImageView i = new ImageView(activity);
	    i.setImageResource(R.drawable.easy);
	    // A 32 px bottom padding separates the logo from the button area below.
	    i.setPadding(0,0,0,32);
	
	    lParams = new Gallery.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    i.setLayoutParams(lParams);
	    this.addView(i);

	    buttonPlay = new Button(activity);
	
	    buttonPlay.setLayoutParams(new Gallery.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    // Every button in the column uses BUTTON_WIDTH2 (118 px) so the column fits beside
	    // ZajaView in the same row.
	    buttonPlay.setWidth(BUTTON_WIDTH2);
	
	
	    buttonPlay.setText("Put GPS Photo");
	    buttonPlay.setOnClickListener(mButtonPlayListener);

	    buttonVideo = new Button(activity);
	
	    buttonVideo.setLayoutParams(new Gallery.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    buttonVideo.setWidth(BUTTON_WIDTH2);
	
	    buttonVideo.setText("Put Live video ");
	    buttonVideo.setOnClickListener(mButtonVideoListener);
	
	    buttonMMS = new Button(activity);
	    buttonMMS.setLayoutParams(new Gallery.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    buttonMMS.setWidth(BUTTON_WIDTH2);

	
	    buttonMMS.setText("New private message");
	    buttonMMS.setOnClickListener(mButtonMMSListener);
	
	    buttonRec = new Button(activity);
	    buttonRec.setLayoutParams(new Gallery.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    buttonRec.setWidth(BUTTON_WIDTH2);
	
	    buttonRec.setText("Received messages");
	    buttonRec.setOnClickListener(mButtonRecListener);

	    buttonMyTap = new Button(activity);
	    buttonMyTap.setLayoutParams(new Gallery.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    buttonMyTap.setWidth(BUTTON_WIDTH2);
	
	
	      buttonMyTap.setText("My GPS Photos");
	      buttonMyTap.setOnClickListener(mButtonMyTaplicListener);

	    buttonSettings = new Button(activity);
	
	    buttonSettings.setLayoutParams(new Gallery.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    buttonSettings.setWidth(BUTTON_WIDTH2);
	
	
	    buttonSettings.setText("Settings");
	    buttonSettings.setOnClickListener(mButtonSettingsListener);

	    buttonHelp = new Button(activity);
	
	    buttonHelp.setLayoutParams(new Gallery.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    buttonHelp.setWidth(BUTTON_WIDTH2);
	 
	    buttonHelp.setText("Help");
	    buttonHelp.setOnClickListener(mButtonHelpListener);
	    
	    buttonQuit = new Button(activity);
	    buttonQuit.setLayoutParams(new Gallery.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    buttonQuit.setWidth(BUTTON_WIDTH2);
		 
	    buttonQuit.setText("Quit");
	    buttonQuit.setOnClickListener(mButtonQuitListener);
	    
	    // None of the eight buttons can take key focus; they still react to touch clicks.
	    buttonHelp.setFocusable(false);
	
	    buttonVideo.setFocusable(false);
	    buttonQuit.setFocusable(false);
	    buttonPlay.setFocusable(false);
	    buttonRec.setFocusable(false);
	    buttonMyTap.setFocusable(false);
	    buttonSettings.setFocusable(false);
	    buttonMMS.setFocusable(false);
	    
	    
	    // v2 lays out horizontally, so ZajaView, added first, sits to the left of the button
	    // column vb.
	    LinearLayout v2 = new LinearLayout(mActivity);
	    
	    v2.setGravity(Gravity.TOP);
	    v2.setOrientation(HORIZONTAL);
	    LinearLayout vb = new LinearLayout(mActivity);
	    vb.setOrientation(VERTICAL);
	    
	    vb.addView(buttonPlay);
	    vb.addView(buttonVideo);
	    vb.addView(buttonMMS);
	    vb.addView(buttonRec);
	    vb.addView(buttonMyTap);
	    vb.addView(buttonSettings);
	    vb.addView(buttonHelp);
	    vb.addView(buttonQuit);
	    
	    v2.addView(new ZajaView(mActivity));
	    v2.addView(vb);
	    this.addView(v2);

	
	}
	/**
	 * Returns the activity passed to the constructor.
	 */
	protected Activity getActivity() {
		return mActivity;
	}
	
	private Button buttonPlay;
	private Button buttonVideo;
	private Button buttonMMS;
	private Button buttonRec;
	private Button buttonMyTap;
	private Button buttonSettings;
	private Button buttonHelp;
	private Button buttonQuit;

    private View.OnClickListener mButtonPlayListener = new View.OnClickListener() {
    	   public void onClick(View v)
    	   {
    		   
    		   // A stale image from an earlier capture is dropped before a new capture starts.
    		   EasySocialSites.lastImage = null;
    		   
	    		if(EasySocialSites.isEmptyData())
	    		{
	    			mActivity.showSettings();
		    		
	    		}
	    		else
	    		{
		    		// These shared fields are reset so the capture screen does not inherit a
		    		// recipient or index left by another screen, such as ShowMessageAct's reply
		    		// button, which sets strSelectedFriend to a sender.
		    		EasySocialSites.strSelectedFriend = null;
		    		EasySocialSites.selectedTapIdx = -1;
		    		Intent i = new Intent(mActivity, CameraAct.class);
		    		mActivity.startActivity(i);	    			
	    		} 	    		 
    	   }
    };
    
    private View.OnClickListener mButtonVideoListener = new View.OnClickListener() {
 	   public void onClick(View v)
 	   {
 		   EasySocialSites.lastImage = null;
 		   
			if(EasySocialSites.isEmptyData())
			{
		    		mActivity.showSettings();
			}	
			else {
		    	EasySocialSites.strSelectedFriend = null;
		    	EasySocialSites.selectedTapIdx = -1;
		    	
		    	Intent i = new Intent(mActivity, VideoAct.class);
		    	mActivity.startActivity(i);	
			}	 		     
 	   }
 	};
    
 	
    /**
     * Unlike the photo and video buttons, this one leaves strSelectedFriend and selectedTapIdx as
     * they are.
     */
    private View.OnClickListener mButtonMMSListener = new View.OnClickListener() {
 	   public void onClick(View v)
 	   {
 		  if(EasySocialSites.isEmptyData())
 		  {
 		    		
 				 mActivity.showSettings();
 		  }
 		  else
 		  {
 		  	Intent i = new Intent(mActivity, NewMessageAct.class);
 		  	mActivity.startActivity(i);          	
 		  }
 	   }
    };  
    
    private View.OnClickListener mButtonMyTaplicListener = new View.OnClickListener() {
 	   public void onClick(View v)
 	   {
 		 if(EasySocialSites.isEmptyData())
 		  {
 		    		
 				 mActivity.showSettings();
 				 
 		  }
 			 
 		 else
 			 mActivity.showMyAccount();   		      
 	   }
    }; 
    
    private View.OnClickListener mButtonSettingsListener = new View.OnClickListener() {
   	   public void onClick(View v)
   	   {
   		   mActivity.showSettings();    		   
   	   }
    };      
    
    private View.OnClickListener mButtonRecListener = new View.OnClickListener() {
 	   public void onClick(View v)
 	   {
 		     
 		  if(EasySocialSites.isEmptyData())
 		  {
 	    		
 			 mActivity.showSettings();
 	      }
 		  else
 		  {				
			// The dialog is indeterminate and not cancelable, so the user cannot dismiss it while
			// the load runs.
			final ProgressDialog pd = ProgressDialog.show(mActivity, "Please wait", "Loading messages. This make take a while...", true, false);
			// loadPrivateMessages(0) runs off the UI thread; when it returns false, no message
			// text is set and no screen opens, and only the dialog is dismissed.
			new Thread(new Runnable() {
			    public void run() { 
				  
			    	if(EasySocialSites.loadPrivateMessages(0))
			    	{	
			    		if(EasySocialSites.vecMessagesId.size() == 0)
			    		{
			    			// With a successful load but zero messages, the text is stored in the
			    			// shared messageBox field instead of opening an empty MessagesAct.
			    			EasySocialSites.messageBox = "You have no private messages.";
			    			
			    		}
			    		else {
				          	// The shared mode is set to 0 before MessagesAct starts.
				          	EasySocialSites.nMode = 0;
				          	
				          	Intent i = new Intent(mActivity, MessagesAct.class);
				          	mActivity.startActivity(i);	
			    		}
			    	}
			    	// Dismissal happens after each outcome (failed load, empty list or MessagesAct
			    	// started), so the dialog does not outlive the worker thread's normal end.
			    	pd.dismiss();					        		
					                	
			    }
			}).start();				
	
 		  }
 		     
 	   }
    };     

    private View.OnClickListener mButtonHelpListener = new View.OnClickListener() {
   	   public void onClick(View v)
   	   {
   		 
   		   Intent i = new Intent(mActivity, HelpAct.class);
   		   mActivity.startActivity(i);    	    		   
   	   }
    };    
    
    private View.OnClickListener mButtonQuitListener = new View.OnClickListener() {
   	   public void onClick(View v)
   	   {
   		   // Quit finishes the owning EasySocialSites activity rather than only removing this
   		   // view.
   		   mActivity.finish();    		   
   	   }
    };      
	

	@Override
	public void unbug() {
		
	}
	
}
