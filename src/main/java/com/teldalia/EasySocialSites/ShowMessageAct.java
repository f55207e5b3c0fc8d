/*
 * Shows one received message as a single-row list whose row stacks the title, a photo fetched from
 * the server, the description, a reply button and, when a latitude is known, a map button. All
 * message data comes from static fields of EasySocialSites, so they must be set before this
 * activity starts. onCreate builds both buttons before installing MapListAdapter, because
 * ShowTapView adds those same button instances when the list asks the adapter for its row. Reply
 * copies the sender's login into strSelectedFriend, closes this screen and opens CameraAct; the
 * map button opens the location in a browser view.
 */
package com.teldalia.EasySocialSites;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class ShowMessageAct extends ListActivity {
 
	LinearLayout view;
	private Button buttonReply;
	private Button buttonMap;
	

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Both buttons must exist before the adapter builds its row, since ShowTapView adds these
		// fields directly and would otherwise add null.
		buttonReply = new Button(this);
		buttonReply.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		buttonReply.setWidth(TaplicWelcome.BUTTON_WIDTH);
		buttonReply.setText("Reply to " + EasySocialSites.strMessageLogin);
		buttonReply.setOnClickListener(mButtonReplyListener);
		
		buttonMap = new Button(this);
		buttonMap.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		buttonMap.setWidth(TaplicWelcome.BUTTON_WIDTH);
		buttonMap.setText("Show map with location");
		buttonMap.setOnClickListener(mButtonMapListener);
		
		setListAdapter(new MapListAdapter(this));	
    }
	
	
    private View.OnClickListener mButtonReplyListener = new View.OnClickListener() {
    	   public void onClick(View v)
    	   {
    		   // The sender's login goes into the shared strSelectedFriend field before CameraAct
    		   // starts; TaplicWelcome's photo button sets the same field to null instead.
    		   EasySocialSites.strSelectedFriend = EasySocialSites.strMessageLogin;
    		   // Finishing first removes this message screen from the back stack, so leaving
    		   // CameraAct returns to the screen that opened this one.
    		   finish();
    		   Intent i = new Intent(getActivity(), CameraAct.class);
    		   startActivity(i);
    	   }
    };
    
    private View.OnClickListener mButtonMapListener = new View.OnClickListener() {
 	   public void onClick(View v)
 	   {
 		   // Opens the message location on the web map page
 		   Uri uri = Uri.parse("http://app.example/_f_15_lat_" + EasySocialSites.strMessageLat + "_lon_" + EasySocialSites.strMessageLon);
 		   Intent intent = new Intent(Intent.ACTION_VIEW, uri);
 		   getActivity().startActivity(intent);
 	   }
    };
	public int getScreenHeight() {

		// Both size helpers read the default display's pixel size each time they are called;
		// nothing is cached.
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); 
        return display.getHeight();
		
	}
		
	public int getScreenWidth() {

		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); 
        return display.getWidth();
	}

	/**
	 * Runs a blocking network read on the calling thread, here the worker thread that ShowTapView
	 * starts. Returns null on any failure, and the ImageView then shows nothing.
	 */
	private Drawable LoadImageFromWebOperations(String url) {
		  try {
		    InputStream is = (InputStream) new URL(url).getContent();
		    Drawable d = Drawable.createFromStream(is, "src name");
		    is.close();
		    
		    
		    return d;
		  } catch (Exception e) {
			  
			  System.out.println("Exc="+e);
			  return null;
			  
		  }
		}
	
	
    private class MapListAdapter extends BaseAdapter{
  	    private Context mContext;

  	    public MapListAdapter(Context context) {
  		    mContext = context;
  	    }

  	    /**
  	     * The list holds exactly one row, the whole message view, so getItem and getItemId simply
  	     * echo the position.
  	     */
  	    public int getCount() {
  		    return 1;
  	    }

  	    public Object getItem(int item) {
  		    return item;
  	    }

  	    public long getItemId(int position) {
  		    return position;
  	    }

  	    public View getView(int position, View convertView, ViewGroup parent)
  	    {
  		  ShowTapView sv;
  		  // A convertView handed back by the list is reused as is, so the message view is only
  		  // built when none exists yet.
  		  if (convertView == null) {
  			  sv = new ShowTapView(mContext);
  		  } else {
  			  sv = (ShowTapView) convertView;
  		  }
   	      return sv;
  	    }	
    }	
    
	public Activity getActivity() {

		return this;
	}	
	
    class ShowTapView extends LinearLayout
    {
		public ShowTapView(Context context)
		{
		    super(context);
		    this.setOrientation(VERTICAL);


		    TextView text = new TextView(getActivity());
		    text.setText(EasySocialSites.strMessageTitle);
		    this.addView(text);

		    final ImageView i = new ImageView(getActivity());
	    
		    // The download blocks, so it runs on its own thread, and the drawable is handed to the
		    // UI thread because the ImageView may only be changed there; a null result leaves the
		    // image empty.
		    new Thread(new Runnable() {
			    public void run() {
				    final Drawable d= LoadImageFromWebOperations("http://app.example/" + EasySocialSites.strMessageFoto);
				    runOnUiThread(new Runnable() {
					    public void run() {
						    i.setImageDrawable(d);
					    }
				    });
			    }
		    }).start();
		    i.setPadding(0,0,0,5);
	    
		    // Keeps the photo's aspect ratio when the ImageView resizes it.
		    i.setAdjustViewBounds(true);
		    int nSW = getScreenHeight() - 80;
		    Gallery.LayoutParams lp = new Gallery.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    
		    i.setLayoutParams(lp);
		    this.addView(i);
		    
			
		    TextView text2 = new TextView(getActivity());
		    text2.setText(EasySocialSites.strMessageDesc);
		    this.addView(text2);
		    this.addView(buttonReply);	
		    // Only the latitude is checked; a message with a latitude gets the map button even if
		    // its longitude is null.
		    if(EasySocialSites.strMessageLat != null)
		    	this.addView(buttonMap);
        }		
    }
}
