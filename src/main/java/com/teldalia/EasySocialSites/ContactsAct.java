/*
 * Reads the e-mail rows of the contacts provider, sorted by display name. Each row is shown as
 * name over address, and the addresses are kept in a parallel vector so a clicked position maps
 * straight to its address. The pick is stored in EasySocialSites.strSelectedFriend, which
 * EditTaplicAct later adds to the upload as the recipient.
 */
package com.teldalia.EasySocialSites;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Vector;

/**
 * Lists the phone's contacts that have an e-mail address; picking one makes it the recipient of a
 * postcard and opens the camera.
 */
public class ContactsAct extends ListActivity {
	/**
	 * Same order and indices as the list rows, so a row position indexes it directly.
	 */
	private Vector<String> vecEmails = new Vector<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Vector<String> vecNames = new Vector<String>();
		Cursor c = getContentResolver().query(Email.CONTENT_URI,
				new String[] { Email.DISPLAY_NAME, Email.DATA }, null, null, Email.DISPLAY_NAME);
		if (c != null) {
			while (c.moveToNext()) {
				// Columns 0 and 1 follow the projection: display name, then address.
				vecNames.add(c.getString(0) + "\n" + c.getString(1));
				vecEmails.add(c.getString(1));
			}
			c.close();
		}
		// With no rows the screen finishes, leaving the text in messageBox for MessageBoxAct to
		// show.
		if (vecEmails.size() == 0) {
			EasySocialSites.messageBox = "None of your contacts has an email address.";
			finish();
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, vecNames));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		EasySocialSites.strSelectedFriend = vecEmails.get(position);
		Intent intent = new Intent(this, CameraAct.class);
		startActivity(intent);
		super.onListItemClick(l, v, position, id);
	}
}
