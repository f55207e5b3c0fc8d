/*
 * Shows a pending status text as a dialog. It reads EasySocialSites.messageBox, displays it, and
 * clears the static at once so the same text is not shown again.
 */
package com.teldalia.EasySocialSites;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows EasySocialSites.messageBox in an "Information" dialog; OK closes the screen.
 */
public class MessageBoxAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Information");
		alertDialog.setMessage(EasySocialSites.messageBox);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		alertDialog.show();
		// The dialog already holds the message, so clearing the static here does not blank it;
		// AccountTest checks it is null while the dialog is open.
		EasySocialSites.messageBox = null;
	}
}
