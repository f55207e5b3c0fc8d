package com.teldalia.EasySocialSites;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * Live video: full-screen camera preview whose frames go to the server one at a time while the
 * screen is open. A touch ends it.
 */
public class VideoAct extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback
{
	/** The surface view */
	private SurfaceView mSurfaceView;
	/** The surface holder */
	private SurfaceHolder mSurfaceHolder;
	/** The camera */
	Camera mCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Must run before setContentView, or the window feature request is rejected.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mSurfaceView = new CameraView(this);
		setContentView(mSurfaceView);

		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		// Push buffers are what camera preview needed on old platforms. Newer ones ignore the
		// setting.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/** Open the camera. */
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder)
	{
		// surfaceChanged and surfaceDestroyed use mCamera, so it must be set here first.
		mCamera = Camera.open();
	}

	/** Start the camera preview with its frames coming to onPreviewFrame. */
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h)
	{
		// surfaceChanged can repeat, for example on a resize. The preview is stopped before its
		// display changes.
		mCamera.stopPreview();
		try {
			mCamera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.setPreviewCallback(this);
		mCamera.startPreview();
	}

	/** Stop the camera. */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder)
	{
		// The callback is cleared before release, so no frame reaches onPreviewFrame on a released
		// camera.
		mCamera.setPreviewCallback(null);
		mCamera.stopPreview();
		mCamera.release();
	}

	/** A frame goes only when the one before it has been answered (lastFrame is null again). */
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		// lastFrame doubles as the in-flight flag: at most one upload runs, and frames arriving
		// meanwhile are dropped. isFinishing stops new uploads after a touch or an error.
		if (EasySocialSites.lastFrame != null || isFinishing())
			return;
		Camera.Size size = camera.getParameters().getPreviewSize();
		EasySocialSites.lastFrame = decodeNV21(data, size.width, size.height);
		new Thread(new Runnable() {
			public void run() {
				String result = "";
				try {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					EasySocialSites.lastFrame.compress(Bitmap.CompressFormat.JPEG, 70, bos);
					result = EasySocialSites.sendToServer("u=" + URLEncoder.encode(EasySocialSites.strLogin)
							+ "&p=" + URLEncoder.encode(EasySocialSites.strPass) + "&lv=y&lat=" + EasySocialSites.strLat
							+ "&lon=" + EasySocialSites.strLon, bos.toByteArray());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any reply other than "OK" ends the stream with a message. lastFrame is cleared
				// either way.
				if (!"OK".equals(result)) {
					EasySocialSites.messageBox = "ERR".equals(result) ? "Incorrect password. Please go to Settings"
							: "There is a problem with connection. Are are connected to the Internet ?";
					finish();
				}
				EasySocialSites.lastFrame = null;
			}
		}).start();
	}

	/** The preview's NV21 bytes (full-size Y, then interleaved V and U at half size) as a colour bitmap. */
	static Bitmap decodeNV21(byte[] data, int width, int height)
	{
		// data needs at least width × height × 3 / 2 bytes; for 640 × 480 that is 460800.
		int[] argb = new int[width * height];
		for (int j = 0; j < height; j++) {
			// One chroma row serves two luma rows. For a 4 × 2 frame, Y takes bytes 0 to 7, and
			// both rows read their pairs from byte 8.
			int uv = width * height + (j >> 1) * width;
			for (int i = 0; i < width; i++) {
				// Luma below 16 clamps to 0. Products are scaled by 1024, and the shift by 10
				// removes the scale. Y=235 with U=V=128 gives 1192 × 219 = 261048, and 261048 >>
				// 10 = 254, nearly white. Y=16 gives black.
				int y = 1192 * Math.max((data[j * width + i] & 0xff) - 16, 0);
				// i & ~1 rounds down to even, so pixels 2k and 2k+1 share one pair, with V first.
				int v = (data[uv + (i & ~1)] & 0xff) - 128;
				int u = (data[uv + (i & ~1) + 1] & 0xff) - 128;
				int r = Math.min(Math.max((y + 1634 * v) >> 10, 0), 255);
				int g = Math.min(Math.max((y - 833 * v - 400 * u) >> 10, 0), 255);
				int b = Math.min(Math.max((y + 2066 * u) >> 10, 0), 255);
				argb[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		// Only the first touch-down ends the screen. Closing destroys the surface, which releases
		// the camera.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			finish();
		return super.onTouchEvent(event);
	}
}
