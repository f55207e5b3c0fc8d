/*
 * Builds a vertical, centred column of an image and a title and publishes both in
 * EasySocialSites.taplogImage and taplogTitle. It then starts loadRandomTaplog, which fills them,
 * as the last step of construction. A tap opens the taplog's page in a viewer, but only once
 * strTaplogID is set.
 */
package com.teldalia.EasySocialSites;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Teaser ("zajawka") of a random taplog on the welcome screen: its thumbnail and title, loaded by
 * EasySocialSites.loadRandomTaplog; a tap opens the taplog's page.
 */
public class ZajaView extends LinearLayout {
	/**
	 * Thumbnail width and height in pixels. The title gets the same width, so long text wraps
	 * under the picture.
	 */
	public static final int THUMB_SIZE = 190;

	private EasySocialSites mActivity;

	public ZajaView(EasySocialSites activity) {
		super(activity);
		mActivity = activity;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		EasySocialSites.taplogImage = new ImageView(activity);
		EasySocialSites.taplogImage.setLayoutParams(new LayoutParams(THUMB_SIZE, THUMB_SIZE));
		addView(EasySocialSites.taplogImage);

		EasySocialSites.taplogTitle = new TextView(activity);
		EasySocialSites.taplogTitle.setTextColor(Color.BLACK);
		EasySocialSites.taplogTitle.setWidth(THUMB_SIZE);
		EasySocialSites.taplogTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(EasySocialSites.taplogTitle);

		setOnClickListener(mTeaserListener);
		// Runs after both views are assigned, since the loader fills them through the statics.
		EasySocialSites.loadRandomTaplog();
	}

	private OnClickListener mTeaserListener = new OnClickListener() {
		public void onClick(View v) {
			// While strTaplogID is null a tap does nothing.
			if (EasySocialSites.strTaplogID != null) {
				Uri uri = Uri.parse("http://photomap.example/?ltap=" + EasySocialSites.strTaplogID);
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		}
	};
}
