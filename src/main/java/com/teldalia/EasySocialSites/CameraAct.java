/*
 * Runs a full-screen camera preview on a CameraView and takes one photo per press. A touch or
 * trackball press starts autofocus, and either a successful focus or the release fires the shot.
 * Accelerometer and magnetometer readings are turned into a roll angle, which decides whether the
 * decoded photo is rotated 90 degrees. The result is stored in EasySocialSites.lastImage before
 * NewTaplicAct is opened and this activity finishes. Surface callbacks open the camera, start and
 * stop the preview, and release it. onStart and onStop start and stop GeoService through the
 * shared EasySocialSites.mGeoService intent.
 */
package com.teldalia.EasySocialSites;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

public class CameraAct extends Activity implements SurfaceHolder.Callback, SensorEventListener
{
	private static final String TAG = "CameraTest";
	
	/** The surface view */
	private SurfaceView mSurfaceView;
	/** The surface holder */
	private SurfaceHolder mSurfaceHolder;
	/** The camera */
	Camera mCamera;
	
	/**
	 * Sixteen entries form the 4x4 matrix form accepted by getRotationMatrix and
	 * remapCoordinateSystem. matrix_size can be used above its declaration because it is a
	 * compile-time constant.
	 */
	float[] ROT = new float[matrix_size];
	float[] outR = new float[matrix_size];
	float I[] = new float[matrix_size];
	/**
	 * Latest magnetometer and accelerometer samples; both must have arrived before any orientation
	 * is computed.
	 */
	private float[] mags;
	private float[] accels;
	private SensorManager sm;
	float[] values = new float[3];
	private static final int matrix_size = 16;
	boolean mPreviewRunning = false;
	
	/**
	 * BrowseFriendsAct compares EasySocialSites.nMode with this value to decide whether tapping a
	 * friend opens this camera screen.
	 */
	protected static final int FOTO_MODE = 0;

	/**
	 * These flags order the capture sequence. bIsAutoFocused stops a second shot from the focus
	 * callback or the release, and bIsPictureTaken stops surfaceChanged from restarting the
	 * preview after capture.
	 */
	public boolean bIsAutoFocused = false;
	public boolean bIsAutoFocusStarted = false;
	public boolean bIsPictureTaken = false;
	float m_x;
	float m_y;
	private boolean bIsPressed; 


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		sm = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Both listeners are removed together in onDestroy.
		sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
		sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);

		// Hide the window title.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);  
		// requestWindowFeature must come before setContentView below.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mSurfaceView = new CameraView(this);
		setContentView(mSurfaceView);
		
		mSurfaceHolder = mSurfaceView.getHolder();
		// Registering here makes surfaceCreated open the camera once the surface exists.
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}



	@Override 
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}
	



	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}

	
	@Override
	protected void onStart() 
	{
	    // Start the geo service
		if(EasySocialSites.mGeoService == null)
		{
		// The service is started only when no intent is stored, so a repeated onStart does not
		// start it twice.
		System.out.println("Starting GEOSerVice in Camera ACT");
		EasySocialSites.mGeoService = new Intent(this, GeoService.class);
		startService(EasySocialSites.mGeoService);
		}
	    super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();

		// Stop the geo service
		System.out.println("Stopping GEOSerVice in Camera ACT");
		// Clearing the field lets the next onStart start the service again.
		if(EasySocialSites.mGeoService != null)
		{
		stopService(EasySocialSites.mGeoService);
		EasySocialSites.mGeoService = null;
		}	
	}


	@Override
	protected void onDestroy()
	{
		// the sensor listeners registered in onCreate
		sm.unregisterListener(this);
		super.onDestroy();
	}

	protected Activity getActivity()
	{
	return this;
	}

	
	/** Picture Callback: rotates the captured picture if needed and opens NewTaplicAct with it. */
	Camera.PictureCallback mPictureCallback = new Camera.PictureCallback()
	{
		public void onPictureTaken(byte[] imageData, Camera c)
		{
			Bitmap myPic;
			if (imageData != null)
			{
				try
				{
					
					
				// m_y is the roll from getOrientation, in radians. For example, -1.0 gives bPion
				// false and the photo is kept as taken, while 0.0 gives true and a 90 degree
				// rotation.
				if(m_y < -0.6f)
					EasySocialSites.bPion = false;
				else
					EasySocialSites.bPion = true;

				// unlock autofocus
				bIsAutoFocused = false;
				bIsAutoFocusStarted = false;
				
				myPic = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
				if(EasySocialSites.bPion == true)
					{
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					// Rotation is applied by building a new full-size bitmap through the matrix,
					// with filtering on.
					myPic = Bitmap.createBitmap(myPic, 0, 0, myPic.getWidth(), myPic.getHeight(), matrix, true);
					}
				
				EasySocialSites.lastImage = myPic;
				EasySocialSites.strLastTitle="";
				EasySocialSites.strLastDesc="";
				
				Intent intent = new Intent(getActivity(), NewTaplicAct.class);
				getActivity().startActivity(intent);
				
				// Closing here triggers surfaceDestroyed, which releases the camera.
				CameraAct.this.finish();
				}
				catch(Exception exc)
				{
				Log.d("CamPreview", "file failed to write");	
				exc.printStackTrace();
				// On failure the shot is unlocked and the preview restarted, so the user can try
				// again.
				bIsPictureTaken = false;
				mCamera.startPreview();
				}
			}
		}
	};

	/** Open the camera. */
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder)
	{
		this.mCamera = Camera.open();
	}

	/** Start the camera preview. */
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h)
	{
		// Check if the preview is running and stop it
		if(mPreviewRunning)
		{
			mCamera.stopPreview();
		}
		// After a shot, the preview is not restarted on surface changes.
		if(!bIsPictureTaken)
			{
			try {
			mCamera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
			
			mCamera.startPreview();
			mPreviewRunning = true;
			}

	}

	/** Stop the camera. */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder)
	{
		stopCamera();
	}
	
	private void stopCamera()
	{
		// Stop the pre-view
		mCamera.stopPreview();
		// Close the camera
		mPreviewRunning = false;
		mCamera.release();
	}
	
	private class AutoFocusCallBackImpl implements Camera.AutoFocusCallback 
	{
		@Override
		public void onAutoFocus(boolean success, Camera camera)
		{
			// Only the first successful focus fires the shot; a failed focus leaves the release to
			// take it.
			if(!bIsAutoFocused)
			{
				if(success)
				{
					bIsAutoFocused = true;
					onActionUp();
					
				}
			}
		}	
	}

	public void onActionDown()
	{

		try
		{
		// bIsPressed is cleared only inside onActionUp's guarded branch, so autofocus starts at
		// most once per shot. Exceptions from the camera are swallowed here.
		if(bIsPressed == false)
		{
		bIsPressed = true;
		AutoFocusCallBackImpl autoFocusCallBack = new AutoFocusCallBackImpl();
		mCamera.autoFocus(autoFocusCallBack);
		}
		}catch (Exception exc)
		{
		}
	}
	
	public void onActionUp()
	{
		// The shot is taken only while EasySocialSites.lastFrame is null and no picture is
		// pending.
		if((EasySocialSites.lastFrame == null) && !bIsPictureTaken)
		{
		bIsPressed = false;
		
		
		// Setting this first means a later release or focus callback for the same press will not
		// call takePicture again.
		bIsAutoFocused = true;
		
		
		mCamera.stopPreview();
        mCamera.setPreviewCallback(null);
        bIsPictureTaken = true;
        mCamera.takePicture(null, null, mPictureCallback);
 
        }
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
	if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
		onActionDown();	
		}
	if(event.getAction() == MotionEvent.ACTION_UP)
		{
		// If focus already succeeded, the shot was taken from the callback, so the release is
		// ignored.
		if(!bIsAutoFocused) onActionUp();
		}
	return super.onTouchEvent(event);
	}

	public boolean onTrackballEvent(MotionEvent event)
	{
	if(event.getAction() == MotionEvent.ACTION_DOWN)
	{
	onActionDown();	
	}
	if(event.getAction() == MotionEvent.ACTION_UP)
	{
	// Same rule as onTouchEvent: the release shoots only when focus has not already done so.
	if(!bIsAutoFocused) onActionUp();
	}	

	return super.onTrackballEvent(event);
	}	
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
	
	public void onSensorChanged(SensorEvent event) {
	      // compute rotation matrix
	      synchronized(this) {
		  // Samples reported with unreliable or low accuracy are dropped before they can update
		  // the stored readings.
		  if (event.accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE && event.accuracy != SensorManager.SENSOR_STATUS_ACCURACY_LOW)
		  {
	      switch(event.sensor.getType()) {
		  case Sensor.TYPE_ACCELEROMETER:
			// The values are cloned because the event's array may be reused by the sensor
			// framework.
			accels = event.values.clone();
			break;
			case Sensor.TYPE_MAGNETIC_FIELD:
			mags = event.values.clone();
			break;
		      }

	      if (mags != null && accels != null) {
	      SensorManager.getRotationMatrix(ROT, I, accels, mags);
	      // outR in screen coordinate system
	      SensorManager.remapCoordinateSystem(ROT,SensorManager.AXIS_X,SensorManager.AXIS_Z, outR);
	      // get the orientation from outR
	      SensorManager.getOrientation(outR, values);
	      // getOrientation puts pitch in values[1] and roll in values[2], both in radians; only
	      // the roll is read by the picture callback.
	      m_x = values[1];
	      m_y = values[2];
	      }	  
	     }	  
	    }
	  }	
	
	
	public int getScreenHeight()
	{
	Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
	return display.getHeight();	
	}	

	public int getScreenWidth()
	{
	Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
	return display.getWidth();	
	}	
	
	public boolean isPion()
	{
	
	int nScrH = getScreenHeight();
	int nScrW = getScreenWidth();	
	
	// Portrait when taller than wide: for example a 480x800 display gives 800 > 480, so true.
	if(nScrH>nScrW) return true;
	else return false;
	}	
	
}
