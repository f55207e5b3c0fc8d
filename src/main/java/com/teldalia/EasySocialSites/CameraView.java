package com.teldalia.EasySocialSites;

import android.app.Activity;
import android.view.SurfaceView;

/**
 * SurfaceView that keeps a reference to the activity that created it.
 */
public class CameraView extends SurfaceView
{
	private Activity mActivity; 
 
	public CameraView(Activity context)
	{
		super(context);
		mActivity = context;
	}
}
