/*
 * Activity showing a logo above three buttons: send by email, send to a friend, or go back. Email
 * opens ContactsAct and Back finishes this activity. The friend button shows a progress dialog and
 * loads the friend list on a worker thread through EasySocialSites.loadFriends(0). With at least
 * one friend it sets EasySocialSites.nMode to 0 and opens BrowseFriendsAct; with none it puts a
 * notice into EasySocialSites.messageBox.
 */
package com.teldalia.EasySocialSites;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class NewMessageAct extends Activity {
	private View.OnClickListener mButtonEmailListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(getActivity(), ContactsAct.class);
			getActivity().startActivity(i);
		}
	};
	private View.OnClickListener mButtonBackListener = new View.OnClickListener() {
		public void onClick(View v) {
			NewMessageAct.this.getActivity().finish();
		}
	};
	private View.OnClickListener mButtonFriendListener = new View.OnClickListener() {
		public void onClick(View v) {

			// start waiting
			final ProgressDialog pd = ProgressDialog
					.show(NewMessageAct.this.getActivity(),
							"Please wait",
							"Loading friends list. This make take a while...",
							true, false);

			Thread thread = new Thread(new Runnable() {
				public void run() {

					// When loadFriends returns false nothing is started and no message is set
					// here; the dialog simply closes.
					if (EasySocialSites.loadFriends(0)) {
						if (EasySocialSites.vecFriendsId.size() == 0) {

							// Only the shared message is set on this path; no activity is started
							// here to display it.
							EasySocialSites.messageBox = "You have no friends yet. " +
									"Please go to snapmark.example to send some invitaions.";
						} else {

							// Set before BrowseFriendsAct starts, so that activity finds nMode
							// already 0.
							EasySocialSites.nMode = 0;
							Intent i = new Intent(NewMessageAct.this.getActivity(), BrowseFriendsAct.class);
							NewMessageAct.this.getActivity().startActivity(i);
						}
					}
					// Reached on every path, so the dialog never stays open.
					pd.dismiss();
				}
			});
			thread.start(); // start thread

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(new NewMessageView(this));
	}

	/**
	 * Returns this, letting the anonymous listeners and the inner view reach the activity without
	 * writing NewMessageAct.this.
	 */
	private Activity getActivity()
	{
		return this;
	}

	/**
	 * Non-static inner class, so it can use the enclosing activity's getActivity and listener
	 * fields.
	 */
	class NewMessageView extends LinearLayout {
		private Button buttonFriend, buttonEmail, buttonBack;

		public NewMessageView(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setBackgroundColor(Color.WHITE);
			setGravity(Gravity.CENTER_HORIZONTAL);

			ImageView i = new ImageView(getActivity());
			i.setImageResource(R.drawable.easy);
			i.setPadding(0, 0, 0, 32);
			i.setLayoutParams(new Gallery.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			this.addView(i);

			buttonFriend = new Button(getActivity());
			buttonFriend.setLayoutParams(new Gallery.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			buttonFriend.setWidth(TaplicWelcome.BUTTON_WIDTH);
			buttonFriend.setText("Send to Snapmark Friend");
			buttonFriend.setOnClickListener(mButtonFriendListener);

			buttonEmail = new Button(getActivity());
			buttonEmail.setLayoutParams(new Gallery.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			buttonEmail.setWidth(TaplicWelcome.BUTTON_WIDTH);
			buttonEmail.setText("Send by email (as postcard)");
			buttonEmail.setOnClickListener(mButtonEmailListener);

			buttonBack = new Button(getActivity());
			buttonBack.setLayoutParams(new Gallery.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			buttonBack.setWidth(TaplicWelcome.BUTTON_WIDTH);
			buttonBack.setText("Back");
			buttonBack.setOnClickListener(mButtonBackListener);

			// Screen order follows these addView calls (email, friend, back), not the order the
			// buttons were created.
			this.addView(buttonEmail);
			this.addView(buttonFriend);
			this.addView(buttonBack);
		}
	}

}
