/*
 * Builds the account menu as a white vertical column. The column holds a logo, three buttons that
 * load a taplog list and open a list screen, and a label and button showing the user's personal
 * web address. A Back button ends the column. Each loading button shows a blocking progress dialog
 * and calls a loader on EasySocialSites from a new thread. The list activity starts only if the
 * loader returns true, and the dialog is dismissed either way. EasySocialSites.strLogin must be
 * non-null before construction, because the address is built from it.
 */
package com.teldalia.EasySocialSites;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyAccountView extends BugView {
	
	/**
	 * The owning activity, used as the context for views, dialogs and intents and for returning to
	 * the welcome screen.
	 */
	private EasySocialSites mActivity;
	private Button buttonAllTap;
	private Button buttonMyTaps;
	private Button buttonMessages;
	private Button buttonMyFriends;
	
	private Button buttonMyBack;
	
    private OnClickListener mButtonMyTapListener = new OnClickListener() {
        public void onClick(View v) {
			final ProgressDialog pd = ProgressDialog.show(mActivity, "Please wait","Loading taplog list. This make take a while...", true, false);
			new Thread(new Runnable(){
				public void run(){
					// Always starts from page 0 of the user's own taplogs.
					if(EasySocialSites.loadTaplogs(0)){
						Intent i = new Intent(mActivity, MyTaplogsAct.class);
						mActivity.startActivity(i);
					}
					pd.dismiss();
				}
			}).start();
        }
    };
    
    
    
    private OnClickListener mButtonMyFriendsListener = new OnClickListener() {
        public void onClick(View v) {
			final ProgressDialog pd = ProgressDialog.show(mActivity, "Please wait","Loading taplog list. This make take a while...", true, false);
			new Thread(new Runnable(){
				public void run(){
					// bAll is written to shared state and also passed to the loader. It is false
					// here and true in the All button; both paths open BrowseTaplogsAct.
					EasySocialSites.bAll = false;
					if(EasySocialSites.loadFriendsTaplogs(0, EasySocialSites.bAll)){
						Intent i = new Intent(mActivity, BrowseTaplogsAct.class);
						mActivity.startActivity(i);
					}
					pd.dismiss();
				}
			}).start();
        }
    };

    private OnClickListener mButtonAllTapListener = new OnClickListener() {
        public void onClick(View v) {
        	final ProgressDialog pd = ProgressDialog.show(mActivity, "Please wait","Loading taplog list. This make take a while...", true, false);
			new Thread(new Runnable(){
				public void run(){
					EasySocialSites.bAll = true;
					if(EasySocialSites.loadFriendsTaplogs(0, EasySocialSites.bAll)){
						Intent i = new Intent(mActivity, BrowseTaplogsAct.class);
						mActivity.startActivity(i);
					}
					pd.dismiss();
				}
			}).start();
        }
    };
    
    private OnClickListener mButtonMessagesListener = new OnClickListener() {
        public void onClick(View v) {
        	// Builds the same address shown on the button, from the lower-cased login; for
        	// example, a login of "Anna" gives the host prefix "anna". ACTION_VIEW leaves opening
        	// it to whatever app handles such an address.
        	Uri uri = Uri.parse("http://" + EasySocialSites.strLogin.toLowerCase()+".photoapi.example");
		    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    mActivity.startActivity(intent);
        }
    };
    
    private OnClickListener mButtonBackListener = new OnClickListener() {
        public void onClick(View v) {
        	// Hands navigation back to the activity; nothing is closed here.
        	mActivity.showWelcome();
        }
    };
    
    /**
     * The logo shown at the top of the column.
     */
    private ImageView i;
    
	public MyAccountView(EasySocialSites context) {
		super(context);
		mActivity = context;
		setBackgroundColor(Color.WHITE);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setLayoutParams(new Gallery.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		
		i = new ImageView(mActivity);
		i.setImageResource(R.drawable.easy);
		// 20 px of bottom padding separates the logo from the first button.
		i.setPadding(0, 0, 0, 20);
		i.setLayoutParams(new Gallery.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
        addView(i);
        
        
        
		buttonMyTaps = new Button(mActivity);
		buttonMyTaps.setLayoutParams(new Gallery.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		// Every button gets TaplicWelcome.BUTTON_WIDTH so they line up in the centred column.
		buttonMyTaps.setWidth(TaplicWelcome.BUTTON_WIDTH);
		buttonMyTaps.setText("My Published GPS Photos");
		buttonMyTaps.setOnClickListener(mButtonMyTapListener);
        addView(buttonMyTaps);
        
        
		buttonAllTap = new Button(mActivity);
		buttonAllTap.setLayoutParams(new Gallery.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		buttonAllTap.setWidth(TaplicWelcome.BUTTON_WIDTH);
		buttonAllTap.setText("Browse Other GPS Photos ");
		buttonAllTap.setOnClickListener(mButtonAllTapListener);
        addView(buttonAllTap);
        
		buttonMyFriends = new Button(mActivity);
		buttonMyFriends.setLayoutParams(new Gallery.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		buttonMyFriends.setWidth(TaplicWelcome.BUTTON_WIDTH);
		buttonMyFriends.setText("Friends' GPS Photos");
		buttonMyFriends.setOnClickListener(mButtonMyFriendsListener);
        addView(buttonMyFriends);
        
        
        
        TextView text = new TextView(mActivity);
        text.setText("Your personal GPS Photos \n is available under this URL:");
        text.setPadding(0, 20, 0, 20);
		addView(text);
		// Centres the label's own text; setting it after addView still takes effect because it is
		// a property of the view.
		text.setGravity(Gravity.CENTER_HORIZONTAL);
        

		buttonMessages = new Button(mActivity);
		buttonMessages.setLayoutParams(new Gallery.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		buttonMessages.setWidth(TaplicWelcome.BUTTON_WIDTH);
		buttonMessages.setText("http://"+EasySocialSites.strLogin.toLowerCase()+".photoapi.example");
		buttonMessages.setOnClickListener(mButtonMessagesListener);
        addView(buttonMessages);
		
        buttonMyBack = new Button(mActivity);
        buttonMyBack.setLayoutParams(new Gallery.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
        buttonMyBack.setWidth(TaplicWelcome.BUTTON_WIDTH);
        buttonMyBack.setText("Back");
        buttonMyBack.setOnClickListener(mButtonBackListener);
        addView(buttonMyBack);
        
        
        
        // A blank label whose 26 px top padding acts as a spacer below Back.
        TextView text1 = new TextView(mActivity);
        text1.setText(" ");
        text1.setPadding(0, 26, 0, 0);
		addView(text1);
		text1.setGravity(Gravity.CENTER_HORIZONTAL);
		
        // The buttons cannot take focus, so focus navigation skips them while taps still reach
        // their listeners.
        buttonAllTap.setFocusable(false);
        buttonMyTaps.setFocusable(false);
        buttonMyFriends.setFocusable(false);
        buttonMessages.setFocusable(false);

        
        buttonMyBack.setFocusable(false);
	}

	@Override
	public void unbug() {
		requestFocus();
	}

}
