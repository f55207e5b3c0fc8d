/*
 * Full-screen, untitled activity that hosts NewTaplicView and gives it the default display's pixel
 * size.
 */
package com.teldalia.EasySocialSites;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

public class NewTaplicAct extends Activity {
	private NewTaplicView view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Request a window without the title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Display me fullscreen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		view = new NewTaplicView(this);
		setContentView(view);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Pixel height of the default display; NewTaplicView uses it to cap the preview image's
	 * height.
	 */
	public int getScreenHeight()
	{
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		return display.getHeight();
	}
	
	public int getScreenWidth()
	{
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		return display.getWidth();
	}
	
	
}
