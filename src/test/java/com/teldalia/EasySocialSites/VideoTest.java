/*
 * Checks that live video preview frames reach the photo-map stub as JPEGs with the current GPS
 * place. It also checks that a touch or a rejected password ends the video screen. Frames made by
 * frame are fed through the camera shadow's preview callback, and the tests wait until the stub
 * shows the upload and EasySocialSites.lastFrame is null again.
 */
package com.teldalia.EasySocialSites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Arrays;

import org.junit.Test;

public class VideoTest extends AppTestBase {

    /** Put Live video, with the camera's surface up; the size of its preview frames. */
    private VideoAct open(EasySocialSites activity) throws Exception {
        click(activity, "Put Live video ");
        VideoAct video = next(VideoAct.class);
        SurfaceHolder holder = ((SurfaceView) content(video)).getHolder();
        video.surfaceCreated(holder);
        video.surfaceChanged(holder, 0, 320, 240);
        return video;
    }

    /** An NV21 frame of one colour: Y, then interleaved V and U. */
    private static byte[] frame(Camera.Size size, int y, int u, int v) {
        // NV21 takes one Y byte per pixel and one V/U pair per four pixels: 320 by 240 gives 76800
        // Y bytes plus 38400 chroma bytes, 115200 in all.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, 0, size.width * size.height, (byte) y);
        // In each pair V comes first, so v goes to even offsets and u right after it.
        for (int i = size.width * size.height; i < nv21.length; i += 2) {
            nv21[i] = (byte) v;
            nv21[i + 1] = (byte) u;
        }
        return nv21;
    }

    @Test
    public void previewFramesReachTheServerWithThePlaceUntilATouch() throws Exception {
        EasySocialSites activity = startAs("alice", "alicepass");
        gpsFix(48.85, 2.35);
        VideoAct video = open(activity);
        Camera.Size size = video.mCamera.getParameters().getPreviewSize();
        shadowOf(video.mCamera).invokePreviewCallback(frame(size, 81, 90, 240)); // red
        waitFor(() -> stub.liveFrames.containsKey("alice") && EasySocialSites.lastFrame == null);

        byte[] jpeg = stub.pictures.get(stub.liveFrames.get("alice").pic);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(size.width, sent.getWidth());
        assertEquals(size.height, sent.getHeight());
        // The JPEG keeps the preview size, and its centre pixel must be strongly red: red above
        // 200, green and blue below 60.
        int pixel = sent.getPixel(size.width / 2, size.height / 2);
        assertTrue(Integer.toHexString(pixel), (pixel >> 16 & 0xff) > 200 && (pixel >> 8 & 0xff) < 60 && (pixel & 0xff) < 60);
        assertEquals("48.85", stub.liveFrames.get("alice").lat);

        shadowOf(video.mCamera).invokePreviewCallback(frame(size, 41, 240, 110)); // blue
        // The stub stores every live frame of alice under the one key live/alice.jpg, so a
        // different byte array there, compared by reference, shows the second frame arrived.
        waitFor(() -> EasySocialSites.lastFrame == null && stub.pictures.get(stub.liveFrames.get("alice").pic) != jpeg);
        video.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(video.isFinishing());
    }

    @Test
    public void aWrongPasswordEndsTheLiveVideo() throws Exception {
        VideoAct video = open(startAs("alice", "wrong"));
        Camera.Size size = video.mCamera.getParameters().getPreviewSize();
        shadowOf(video.mCamera).invokePreviewCallback(frame(size, 81, 90, 240));
        waitFor(video::isFinishing);
        assertEquals("Incorrect password. Please go to Settings", EasySocialSites.messageBox);
        // The stub answers ERR to a wrong password and keeps no frame.
        assertTrue(stub.liveFrames.isEmpty());
    }
}
