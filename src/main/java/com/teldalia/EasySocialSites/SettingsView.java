/*
 * Settings form holding login/password pairs for three accounts, prefilled from EasySocialSites
 * static fields when the view is built. Save copies all six fields back into those statics, calls
 * saveSettings, then shows the welcome screen. Cancel only returns to the welcome screen,
 * discarding edits. The red "New account" button swaps the activity's content for NewAccountView
 * on the same activity.
 */
package com.teldalia.EasySocialSites;

import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SettingsView extends BugView {
	/**
	 * Pixel width applied to each of the six edit fields.
	 */
	public static final int SETTINGS_EDIT_WIDTH = 240;

	private OnClickListener mButtonSaveListener = new OnClickListener() {
		public void onClick(View v) {
			// All six values are copied, changed or not, so empty fields overwrite the stored
			// values with empty strings.
			EasySocialSites.strLogin = settingsEditLogin.getText().toString();
			EasySocialSites.strPass = settingsEditPass.getText().toString();
			EasySocialSites.strFBLogin = settingsFBEditLogin.getText().toString();
			EasySocialSites.strFBPass = settingsFBEditPass.getText().toString();
			EasySocialSites.strTWLogin = settingsTWEditLogin.getText().toString();
			EasySocialSites.strTWPass = settingsTWEditPass.getText().toString();

			// The statics are assigned first, then saved, then the welcome screen replaces this
			// view.
			mActivity.saveSettings();
			mActivity.showWelcome();
		}
	};
	private OnClickListener mButtonCancelListener = new OnClickListener() {
		public void onClick(View v) {
			mActivity.showWelcome();
		}
	};
	
	/** init NewAccount view. */
	private OnClickListener mButtonAccListener = new OnClickListener() {
		public void onClick(View v) {
			// Replaces the content in place rather than starting an activity; NewAccountView's
			// Cancel comes back through showWelcome.
			mActivity.setContentView(new NewAccountView(mActivity));
		}
	};

	EasySocialSites mActivity;
	private EditText settingsEditLogin, settingsEditPass;
	private EditText settingsFBEditLogin, settingsFBEditPass;
	private EditText settingsTWEditLogin, settingsTWEditPass;

	private Button settingsButtonSave, settingsButtonCancel;
	private Button settingsButtonAcc;

	public SettingsView(EasySocialSites context) {
		super(context);
		this.mActivity = context;
		
		this.setBackgroundColor(Color.WHITE);
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER);

		TextView info = new TextView(context);
		info.setText("To start using Easy Social Sites you need to an account on snapmark.example and provide your login and passwords.");
		info.setTextColor(Color.BLACK);
		this.addView(info);

		TextView info1 = new TextView(context);
		info1.setText("Snapmark.example Login");
		info1.setTextColor(Color.BLACK);

		settingsEditLogin = new EditText(mActivity);
		// Prefilled from the statics, so the field shows whatever login was stored when this view
		// was built.
		settingsEditLogin.setText(EasySocialSites.strLogin);
		settingsEditLogin.setWidth(SETTINGS_EDIT_WIDTH);
		
		// A LinearLayout defaults to horizontal, so label and field sit side by side; each later
		// row repeats this.
		LinearLayout col = new LinearLayout(mActivity);
		col.addView(info1);
		col.addView(settingsEditLogin);
		
		this.addView(col);

		settingsEditPass = new EditText(mActivity);
		// Masks the password characters on screen; getText still returns the plain text that Save
		// copies.
		settingsEditPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
		settingsEditPass.setText(EasySocialSites.strPass);
		settingsEditPass.setWidth(SETTINGS_EDIT_WIDTH);

		settingsFBEditLogin = new EditText(mActivity);
		settingsFBEditLogin.setText(EasySocialSites.strFBLogin);
		settingsFBEditLogin.setWidth(SETTINGS_EDIT_WIDTH);

		settingsFBEditPass = new EditText(mActivity);
		settingsFBEditPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
		settingsFBEditPass.setText(EasySocialSites.strFBPass);
		settingsFBEditPass.setWidth(SETTINGS_EDIT_WIDTH);

		settingsTWEditLogin = new EditText(mActivity);
		settingsTWEditLogin.setText(EasySocialSites.strTWLogin);
		settingsTWEditLogin.setWidth(SETTINGS_EDIT_WIDTH);

		settingsTWEditPass = new EditText(mActivity);
		settingsTWEditPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
		settingsTWEditPass.setText(EasySocialSites.strTWPass);
		settingsTWEditPass.setWidth(SETTINGS_EDIT_WIDTH);

		settingsButtonSave = new Button(mActivity);
		settingsButtonSave.setText("Save");
		settingsButtonSave.setLayoutParams(new Gallery.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		settingsButtonSave.setWidth(200);
		settingsButtonSave.setOnClickListener(mButtonSaveListener);
		settingsButtonSave.setGravity(Gravity.CENTER);

		settingsButtonCancel = new Button(mActivity);
		settingsButtonCancel.setText("Cancel");
		settingsButtonCancel.setLayoutParams(new Gallery.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		settingsButtonCancel.setWidth(200);
		settingsButtonCancel.setGravity(Gravity.CENTER); 
		settingsButtonCancel.setOnClickListener(mButtonCancelListener);

		settingsButtonAcc = new Button(mActivity);
		settingsButtonAcc.setText("New account");
		settingsButtonAcc.setLayoutParams(new Gallery.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		settingsButtonAcc.setWidth(200);
		settingsButtonAcc.setOnClickListener(mButtonAccListener);
		settingsButtonAcc.setGravity(Gravity.CENTER);
		// A size of 20 is in scaled pixels, the default unit; with red text it makes this button
		// stand out from Save and Cancel.
		settingsButtonAcc.setTextSize(20);
		settingsButtonAcc.setTextColor(Color.RED);
		
		TextView info2 = new TextView(context);
		info2.setText("Snapmark.example Password");
		info2.setTextColor(Color.BLACK);
		
		LinearLayout col1 = new LinearLayout(mActivity);
		col1.addView(info2); col1.addView(settingsEditPass);
		
		this.addView(col1);
		
		TextView info3 = new TextView(context);
		info3.setText("Facebook login");
		info3.setTextColor(Color.BLACK);
		
		LinearLayout col2 = new LinearLayout(mActivity);
		col2.addView(info3); col2.addView(settingsFBEditLogin);
		
		this.addView(col2);
		
		TextView info4 = new TextView(context);
		info4.setText("Facebook password ");
		info4.setTextColor(Color.BLACK);
		
		LinearLayout col3 = new LinearLayout(mActivity);
		col3.addView(info4); col3.addView(settingsFBEditPass);
		
		this.addView(col3);
		
		TextView info5 = new TextView(context);
		info5.setText("Twitter login");
		info5.setTextColor(Color.BLACK);
		
		LinearLayout col4 = new LinearLayout(mActivity);
		col4.addView(info5); col4.addView(settingsTWEditLogin);
		
		this.addView(col4);
				
		TextView info6 = new TextView(context);
		info6.setText("Twitter password");
		info6.setTextColor(Color.BLACK);
		
		LinearLayout col5 = new LinearLayout(mActivity);
		col5.addView(info6); col5.addView(settingsTWEditPass);
		
		this.addView(col5);

		TextView info7 = new TextView(context);
		info7.setText("All your passwords are stored locally only - we do not store them on any server");
		info7.setTextColor(Color.BLACK);
		this.addView(info7);
		
		// The three buttons sit below every label/field row and the note above.
		this.addView(settingsButtonSave);
		this.addView(settingsButtonCancel);
		this.addView(settingsButtonAcc);

		// buttons don't take focus
		settingsButtonSave.setFocusable(false);
		settingsButtonCancel.setFocusable(false);
		settingsButtonAcc.setFocusable(false);
	}

	/**
	 * Requests focus for the whole view, unlike NewAccountView, which focuses its login field.
	 */
	public void unbug() {
			requestFocus();
	}

}
