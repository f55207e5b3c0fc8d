/*
 * Builds a vertical sign-up form (login, password, full name, email and a public-profile checkbox)
 * and registers the account with a remote HTTP endpoint when the save button is pressed. The save
 * listener shows a progress dialog and runs the request on a new thread, treating a response body
 * of exactly "OK" as success. On success the login and password are copied into EasySocialSites's
 * static fields and saved through the owning activity. In both outcomes a message is placed in
 * EasySocialSites.messageBox and MessageBoxAct is started to show it, while Cancel goes back to
 * the activity's welcome screen.
 */
package com.teldalia.EasySocialSites;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.http.util.ByteArrayBuffer;

public class NewAccountView extends BugView {
	private Button settingsButtonAcc;
	private OnClickListener mButtonSaveListener = new OnClickListener() {
		public void onClick(View v) {
			// The two booleans make the dialog indeterminate and not cancelable, so it stays up
			// until the worker calls dismiss.
			final ProgressDialog pd = ProgressDialog.show(mActivity,"Please wait", "Creating account. This make take a while...", true,
					false);

			Thread thread = new Thread(new Runnable() {
				public void run() {
					// Stays empty if the request throws, so the "OK" test fails and the failure
					// message ends with nothing appended.
					String result = "";
					InputStream is = null;

					String strLogin = settingsEditLogin.getText().toString();
					String strPass = settingsEditPass.getText().toString();
					String strName = settingsEditName.getText().toString();
					String strEMail = settingsEditEmail.getText().toString();
					// Sent when the checkbox is unchecked; a checked box replaces it with "2".
					String strPub = "0";
					boolean checked = profilPub.isChecked();

					try { // register the account
						if (checked)
							strPub = "2";
						// Each user-entered value is URL-encoded with the single-argument
						// URLEncoder.encode, so spaces become "+" and reserved characters are
						// percent-escaped; the pub value is always one of two fixed digits and
						// needs no encoding.
						URL u = new URL("http://snapmark.example/dh/api/put.php?cu=" +
								URLEncoder.encode(strLogin) + "&p=" + URLEncoder.encode(strPass) +
								"&m=" + URLEncoder.encode(strEMail) + "&n=" + URLEncoder.encode(strName) + "&pub=" + strPub);
						URLConnection urlConn = u.openConnection();

						// Connect and read are each bounded at 10000 ms; a timeout raises an
						// exception that the catch below absorbs, leaving result empty.
						urlConn.setConnectTimeout(10000);
						urlConn.setReadTimeout(10000);
						is = urlConn.getInputStream();
						BufferedInputStream bis = new BufferedInputStream(is);
						// 50 is only the starting capacity; the buffer grows as bytes are
						// appended.
						ByteArrayBuffer baf = new ByteArrayBuffer(50);
						int current = 0;

						// Reads one byte at a time until read returns -1 at end of stream, so the
						// whole body is collected whatever its length.
						while ((current = bis.read()) != -1) {
							baf.append((byte) current);
						}

						result = new String(baf.toByteArray());

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs on success and on failure so the stream is always released; errors
						// while closing are ignored.
						try { if (is != null) is.close(); } catch (Exception e) {}
					}

					// Exact match only: a body of "OK\n" counts as failure and yields "There is a
					// problem with account creation. OK\n".
					if ("OK".equals(result)) {
						EasySocialSites.strLogin = strLogin;
						EasySocialSites.strPass = strPass;
						mActivity.saveSettings();
						EasySocialSites.messageBox = "Your account has been created. Your profile is available under URL:\n" +
								"http://" + strLogin + ".snapmark.example. \n\nDon't forget to provide your login and password for facebook.";
						// Posts mUpdateResults to the activity's handler so that work runs on the
						// handler's thread rather than this worker; it is posted only on success.
						mActivity.mHandler.post(mActivity.mUpdateResults);
					} else {
						EasySocialSites.messageBox = "There is a problem with account creation. " + result;
					}
					
					// Reached on both paths, so MessageBoxAct always shows whichever messageBox
					// text was set just above.
					pd.dismiss();
					Intent i = new Intent(mActivity, MessageBoxAct.class);
					mActivity.startActivity(i);
				}
			});
			thread.start(); // start thread
		}
	};

	/**
	 * Cancel sends nothing and leaves the typed values unsaved.
	 */
	private OnClickListener mButtonCancelListener = new OnClickListener() {
		public void onClick(View v) {
			mActivity.showWelcome();
		}
	};
	/**
	 * The EasySocialSites instance from the constructor; the listeners use it for saveSettings,
	 * showWelcome, its handler and starting activities.
	 */
	EasySocialSites mActivity;
	private EditText settingsEditLogin, settingsEditPass, settingsEditEmail, settingsEditName;
	CheckBox profilPub;

	private Button settingsButtonSave, settingsButtonCancel;

	/**
	 * Children are added in the order: intro text, login, password, full name, email, checkbox
	 * row, save and cancel buttons.
	 */
	public NewAccountView(EasySocialSites context) {
		super(context);		
		mActivity = context;
		this.setBackgroundColor(Color.WHITE);
		this.setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		TextView info = new TextView(context);
		info
				.setText("Please fill the form below to create free account on snapmark.example. \n"
						+ "This is neccessery to use Easy Facebook ");
		info.setTextColor(Color.BLACK);
		this.addView(info);

		TextView info1 = new TextView(context);
		info1.setText("Login (no spaces and extra chars)");
		info1.setTextColor(Color.BLACK);
		this.addView(info1);

		settingsEditLogin = new EditText(mActivity);
		settingsEditPass = new EditText(mActivity);
		settingsEditPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
		settingsEditEmail = new EditText(mActivity);
		settingsEditName = new EditText(mActivity);

		profilPub = new CheckBox(mActivity);
		
		// Starts checked, so by default the request carries pub=2.
		profilPub.setChecked(true);

		settingsButtonSave = new Button(mActivity);
		settingsButtonSave.setText("Create new account");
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

		// put all together
		this.addView(settingsEditLogin);

		TextView info2 = new TextView(context);
		info2.setText("Password");
		info2.setTextColor(Color.BLACK);
		this.addView(info2);
		this.addView(settingsEditPass);

		TextView info3 = new TextView(context);
		info3.setText("Full name (ie Name nad surname - optional)");
		info3.setTextColor(Color.BLACK);
		this.addView(info3);
		this.addView(settingsEditName);

		TextView info4 = new TextView(context);
		info4.setText("Email address (for password recovery and notifications)");
		info4.setTextColor(Color.BLACK);
		this.addView(info4);
		this.addView(settingsEditEmail);

		// A horizontal row places the checkbox to the left of its label.
		LinearLayout profilPubRow = new LinearLayout(mActivity);
		profilPubRow.setOrientation(LinearLayout.HORIZONTAL);
		TextView info5 = new TextView(context);
		info5.setText("Make my profile public (Recommended)");
		info5.setTextColor(Color.BLACK);
		
		profilPubRow.addView(profilPub);
		profilPubRow.addView(info5);
		this.addView(profilPubRow);
	
		this.addView(settingsButtonSave);
		this.addView(settingsButtonCancel);

		// buttons and checkbox don't take focus
		settingsButtonSave.setFocusable(false);
		settingsButtonCancel.setFocusable(false);
		// With buttons and checkbox unfocusable, focus moves only among the four text fields.
		profilPub.setFocusable(false);
	}

	/**
	 * Gives the login field focus so typing starts there.
	 */
	public void unbug() {
		settingsEditLogin.requestFocus();
	}

}
