/*
 * A vertical form, built by EditTaplicAct, for the title and description of a GPS photo or, when
 * EasySocialSites.strSelectedFriend is set, the subject and content of a message to that friend.
 * The fields start from strLastTitle and strLastDesc, and the next button writes them back before
 * calling putOnServer, so the next form built starts from the latest text. Cancel finishes the
 * activity, and a View online button is added only when a list entry is selected.
 */
package com.teldalia.EasySocialSites;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EditTaplicView extends LinearLayout {

    
	private EditTaplicAct mActivity;

	public EditText editTitle;
    public EditText editDesc;

	private Button mButtonNext;
	private Button mButtonCancel;
	private Button mButtonView;

	public EditTaplicView(EditTaplicAct context) {
		super(context);
		mActivity=context;
		setBackgroundColor(Color.WHITE);
		setScrollContainer(true);
		setOrientation(LinearLayout.VERTICAL);
		
		TextView text;
        text = new TextView(mActivity);
        text.setTextColor(Color.BLACK);
        String szStr;
        // Every label and the main button check strSelectedFriend the same way: null means
        // publishing a photo, any value means a message to that friend.
        if (EasySocialSites.strSelectedFriend==null)
        	szStr="You can provide title and description of your GPS Photo now or later.";
        else
        	szStr="Provide subject and content of your message. You can left this fields empty and sent picture only.";
        text.setText(szStr);
        text.setPadding(0, 0, 0, 10);
        this.addView(text);
        
        String szLoc="Unknown (are you outside and GPS is turned on?)";
    	// OK requires both coordinates to be non-empty; one alone still counts as unknown.
    	if (!"".equals( EasySocialSites.strLat) && !"".equals( EasySocialSites.strLon) )
    		szLoc="OK";
        
        text = new TextView(mActivity);
        text.setTextColor(Color.BLACK);
        text.setText("GPS Location: "+szLoc);
        text.setPadding(0, 0, 0, 10);
        this.addView(text);

        text = new TextView(mActivity);
        text.setTextColor(Color.BLACK);
        if (EasySocialSites.strSelectedFriend==null)
        	szStr="Title of your GPS Photo";
        else
        	szStr="Subject of your message";
        text.setText(szStr);
        this.addView(text);

        editTitle = new EditText(mActivity);
        editTitle.setText(EasySocialSites.strLastTitle);
        this.addView(editTitle);

        text = new TextView(mActivity);
        text.setTextColor(Color.BLACK);
        if (EasySocialSites.strSelectedFriend==null)
        	szStr="Description of your GPS Photo (optional)";
        else
        	szStr="Content of your message";
        text.setText(szStr);
        this.addView(text);

        editDesc = new EditText(mActivity);
        editDesc.setMinLines(3);
        editDesc.setMaxLines(3);
        editDesc.setGravity(Gravity.TOP);
        editDesc.setText(EasySocialSites.strLastDesc);
        this.addView(editDesc);
        
        mButtonNext = new Button(mActivity);
        if (EasySocialSites.strSelectedFriend==null)
        	szStr="Publish on Social Sites";
        else
        	szStr="Send message to ".concat(EasySocialSites.strSelectedFriend);
        mButtonNext.setText(szStr);
        mButtonNext.setOnClickListener(mButtonNextListener);
        mButtonNext.setGravity(Gravity.CENTER);
        this.addView(mButtonNext);
        
        mButtonCancel = new Button(mActivity);
        mButtonCancel.setText("Cancel");
        mButtonCancel.setOnClickListener(mButtonCancelListener);
        mButtonCancel.setGravity(Gravity.CENTER);
        this.addView(mButtonCancel);

      	// The button needs an index into vecTapsId, so it is only created when selectedTapIdx is
      	// not -1.
      	if (EasySocialSites.selectedTapIdx!=-1) {
      	    mButtonView = new Button(mActivity);
      		mButtonView.setText("View online");
      		mButtonView.setOnClickListener(mButtonViewListener);
      		mButtonView.setGravity(Gravity.CENTER);
      		addView(mButtonView);
      	}

	}

    private OnClickListener mButtonNextListener = new OnClickListener() {
		public void onClick (View v) {
			// Stored in the shared statics before putOnServer is called, and the next form built
			// reads them back as its starting text.
			EasySocialSites.strLastTitle = editTitle.getText().toString();
			EasySocialSites.strLastDesc = editDesc.getText().toString();
			mActivity.putOnServer();
		}
	};

    private OnClickListener mButtonCancelListener = new OnClickListener() {
		public void onClick (View v) {
			mActivity.finish();
		}
	};

    private OnClickListener mButtonViewListener = new OnClickListener() {
		public void onClick (View v) {
			// Opens the selected entry's web page in whatever app handles ACTION_VIEW for that
			// URL.
			String tid = EasySocialSites.vecTapsId.get(EasySocialSites.selectedTapIdx);
			Uri uri = Uri.parse("http://photomap.example/?ltap="+tid);
			Intent it = new Intent(Intent.ACTION_VIEW,uri);
			mActivity.startActivity(it);
		}
	};

}
