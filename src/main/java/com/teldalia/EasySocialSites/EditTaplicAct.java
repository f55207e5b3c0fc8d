/*
 * Shows an EditTaplicView full screen. putOnServer uploads the result on a background thread while
 * a non-cancelable progress dialog is up. Every input comes from EasySocialSites statics: login,
 * password, last title and description. After those comes either selectedTapIdx, for an edit of an
 * existing taplog, or lastImage with the GPS fix and the extra account fields, for a new picture.
 * The outcome reaches the rest of the app only through messageBox, reloadTapList and the activity
 * finishing.
 */
package com.teldalia.EasySocialSites;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

/**
 * Title and description of a new GPS photo or message, or of a taplog being edited; putOnServer
 * sends them.
 */
public class EditTaplicAct extends Activity {
	private EditTaplicView view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Request a window without the title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Display me fullscreen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		view = new EditTaplicView(this);
		// requestWindowFeature above has to run before any content is set, so the view is attached
		// last.
		setContentView(view);
	}

	/**
	 * Sends the edited taplog's new title and description, or the new picture with its place (to
	 * strSelectedFriend when one is set), then closes; the screen below shows the outcome.
	 */
	public void putOnServer() {
		// Indeterminate and not cancelable, so the user cannot close it; the worker thread
		// dismisses it when done.
		final ProgressDialog pd = ProgressDialog.show(this, "Please wait", "Sending. This make take a while...", true, false);
		new Thread(new Runnable() {
			public void run() {
				// Stays "" when sendToServer throws, which leads to the connection message below.
				String result = "";
				String query = "u=" + URLEncoder.encode(EasySocialSites.strLogin) + "&p=" + URLEncoder.encode(EasySocialSites.strPass)
						+ "&t=" + URLEncoder.encode(EasySocialSites.strLastTitle) + "&d=" + URLEncoder.encode(EasySocialSites.strLastDesc);
				try {
					// -1 means a new picture. Any other value indexes vecTapsId to name the taplog
					// being edited, and no image is sent.
					if (EasySocialSites.selectedTapIdx != -1) {
						query += "&tap=" + EasySocialSites.vecTapsId.get(EasySocialSites.selectedTapIdx);
						result = EasySocialSites.sendToServer(query, null);
					} else {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						// JPEG at quality 85; the bytes are also kept in imageData.
						EasySocialSites.lastImage.compress(Bitmap.CompressFormat.JPEG, 85, bos);
						EasySocialSites.imageData = bos.toByteArray();
						// lat and lon go in without URL encoding, as GeoService stores them:
						// decimal strings, or empty before a fix. The strFBPass value passes
						// through encFBPass before encoding, while the other credentials are only
						// URL-encoded.
						query += "&lat=" + EasySocialSites.strLat + "&lon=" + EasySocialSites.strLon
								+ "&fbl=" + URLEncoder.encode(EasySocialSites.strFBLogin)
								+ "&fbp=" + URLEncoder.encode(EasySocialSites.encFBPass(EasySocialSites.strFBLogin, EasySocialSites.strFBPass))
								+ "&twl=" + URLEncoder.encode(EasySocialSites.strTWLogin) + "&twp=" + URLEncoder.encode(EasySocialSites.strTWPass);
						// "&to" is added only when a recipient was picked, and that recipient also
						// chooses the success text below.
						if (EasySocialSites.strSelectedFriend != null)
							query += "&to=" + URLEncoder.encode(EasySocialSites.strSelectedFriend);
						result = EasySocialSites.sendToServer(query, EasySocialSites.imageData);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// "OK" is success and "ERR" a rejected password. Any other reply, including the ""
				// left by an exception, is reported as a connection problem.
				if ("OK".equals(result)) {
					if (EasySocialSites.selectedTapIdx != -1) {
						// Tells the taplog list to reload, since an existing entry changed.
						EasySocialSites.reloadTapList = true;
						EasySocialSites.messageBox = "Your GPS Photo has been changed.";
					} else if (EasySocialSites.strSelectedFriend != null)
						EasySocialSites.messageBox = "Your message has been sent to " + EasySocialSites.strSelectedFriend + ".";
					else
						EasySocialSites.messageBox = "Your GPS Photo has been published.";
				} else if ("ERR".equals(result))
					EasySocialSites.messageBox = "Incorrect password. Please go to Settings";
				else
					EasySocialSites.messageBox = "There is a problem with connection. Are are connected to the Internet ?";
				pd.dismiss();
				// Closing returns to the screen below, which shows the messageBox text.
				finish();
			}
		}).start();
	}
}
