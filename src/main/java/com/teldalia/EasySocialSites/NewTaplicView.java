/*
 * Preview screen showing EasySocialSites.lastImage above a centred row of Cancel, Back and Next
 * buttons. Every button finishes the hosting activity. Next sets EasySocialSites.selectedTapIdx to
 * -1 and opens EditTaplicAct, Back opens CameraAct, and Cancel only closes.
 */
package com.teldalia.EasySocialSites;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NewTaplicView extends LinearLayout {

	private View.OnClickListener mButtonNextListener = new View.OnClickListener() {
		public void onClick(View v) {

			// finish does not end this method, so the index reset and startActivity below still
			// run.
			mActivity.finish(); // close preview
			// Set before EditTaplicAct starts, so it reads -1 rather than an earlier index.
			EasySocialSites.selectedTapIdx = -1;
			Intent i = new Intent(mActivity, EditTaplicAct.class);
			mActivity.startActivity(i);
		}
	};
	private View.OnClickListener mButtonCancelListener = new View.OnClickListener() {
		public void onClick(View v) {

			mActivity.finish();
		}
	};
	private View.OnClickListener mButtonBackListener = new View.OnClickListener() {
		public void onClick(View v) {

			mActivity.finish(); // close preview, back to camera
			Intent i = new Intent(mActivity, CameraAct.class);
			mActivity.startActivity(i);
		}
	};
	private NewTaplicAct mActivity;
	private Button mButtonNext, mButtonCancel, mButtonBack;

	public NewTaplicView(NewTaplicAct activity) {
		super(activity);
		mActivity = activity;

		this.setBackgroundColor(Color.WHITE);
		this.setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		TextView text = new TextView(activity);
		text.setTextColor(Color.BLACK);
		text.setText("Picture preview");

		addView(text);

		ImageView i = new ImageView(activity);
		i.setImageBitmap(EasySocialSites.lastImage);
		i.setPadding(0, 0, 0, 5);
		// Together with the max height below, lets the image shrink to the cap while keeping its
		// aspect ratio.
		i.setAdjustViewBounds(true);
		// Leaves 80 pixels for the caption and button row: on an 800-pixel-tall screen the image
		// is capped at 720.
		i.setMaxHeight(mActivity.getScreenHeight()-80);
		
		Gallery.LayoutParams lp = new Gallery.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		
		
		i.setLayoutParams(lp);
		
		addView(i);

		LinearLayout navi = new LinearLayout(activity);
		navi.setOrientation(HORIZONTAL);

		mButtonNext = new Button(activity);
		mButtonNext.setLayoutParams(new Gallery.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Fixed 100-pixel widths keep the three buttons equal in size.
		mButtonNext.setWidth(100);
		mButtonNext.setText("Next");
		mButtonNext.setOnClickListener(mButtonNextListener);

		mButtonCancel = new Button(activity);
		mButtonCancel.setLayoutParams(new Gallery.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mButtonCancel.setWidth(100);
		mButtonCancel.setText("Cancel");
		mButtonCancel.setOnClickListener(mButtonCancelListener);

		mButtonBack = new Button(activity);
		mButtonBack.setLayoutParams(new Gallery.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mButtonBack.setWidth(100);
		mButtonBack.setText("Back");
		mButtonBack.setOnClickListener(mButtonBackListener);

		// put all together
		navi.setGravity(Gravity.CENTER);

		// Left-to-right order is Cancel, Back, Next, centred by the row's gravity.
		navi.addView(mButtonCancel);
		navi.addView(mButtonBack);
		navi.addView(mButtonNext);

		addView(navi);
	}
}
