/*
 * Follows a GPS photo from the camera through the preview and the edit form to put.php on the
 * photo-map stub, then checks what the stub stored: fields, picture and Facebook and Twitter
 * notes. Camera callbacks are invoked by hand in the order surface, touch, autofocus, picture
 * data. Further tests cover the preview's three buttons and the roll threshold that decides
 * whether a picture is turned upright. They also cover the sensor listener's lifetime and the
 * errors shown for a wrong password or a failed connection.
 */
package com.teldalia.EasySocialSites;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import photomap.PhotoMapStub;

public class PublishTest extends AppTestBase {

    @Test
    public void aPhotoIsTakenAndPublishedWithItsPlaceAndLogins() throws Exception {
        EasySocialSites activity = startAs("alice", "alicepass");
        gpsFix(52.5, 13.4);
        click(activity, "Put GPS Photo");
        CameraAct camera = next(CameraAct.class);
        camera.surfaceCreated(((SurfaceView) content(camera)).getHolder());
        camera.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A successful autofocus after the touch is expected to set bIsPictureTaken.
        shadowOf(camera.mCamera).invokeAutoFocusCallback(true, camera.mCamera);
        assertTrue(camera.bIsPictureTaken);
        // A 320 by 240 landscape JPEG goes to the picture callback, after which the camera screen
        // must finish and the preview follow.
        camera.mPictureCallback.onPictureTaken(jpeg(320, 240, Color.BLUE), camera.mCamera);
        assertTrue(camera.isFinishing());

        click(next(NewTaplicAct.class), "Next");
        EditTaplicAct edit = next(EditTaplicAct.class);
        List<EditText> form = fields(content(edit));
        form.get(0).setText("Sunset");
        form.get(1).setText("Over the river");
        click(edit, "Publish on Social Sites");
        waitFor(edit::isFinishing);
        assertEquals("Your GPS Photo has been published.", EasySocialSites.messageBox);

        // The stub's store appends, so the last taplog is the one just published.
        PhotoMapStub.Item taplog = stub.taplogs.get(stub.taplogs.size() - 1);
        assertArrayEquals(new String[] {"alice", "Sunset", "Over the river", "52.5", "13.4"},
                new String[] {taplog.from, taplog.title, taplog.desc, taplog.lat, taplog.lon});
        byte[] picture = stub.pictures.get(taplog.pic);
        // Width 240 from a 320-wide source shows the picture was turned to portrait before upload.
        assertEquals(240, BitmapFactory.decodeByteArray(picture, 0, picture.length).getWidth()); // turned upright
        String link = "Sunset http://photomap.example/?ltap=" + taplog.id;
        // Each note holds network, login, the password as the stub received it, and a text made of
        // the title and the taplog's page link.
        assertArrayEquals(new String[] {"facebook", "alicefb", "ssapecilabf", link}, stub.notes.get(0));
        assertArrayEquals(new String[] {"twitter", "alicetw", "twalicepass", link}, stub.notes.get(1));
    }

    @Test
    public void thePreviewCancelsGoesBackToTheCameraOrOnToTheTitle() throws Exception {
        EasySocialSites.lastImage = android.graphics.Bitmap.createBitmap(32, 24, android.graphics.Bitmap.Config.ARGB_8888);
        NewTaplicAct preview = Robolectric.buildActivity(NewTaplicAct.class).setup().get();
        click(preview, "Cancel");
        assertTrue(preview.isFinishing());
        // Cancel finishes the preview without starting anything, while Back returns to the camera.
        assertNull(shadowOf(app).getNextStartedActivity());

        preview = Robolectric.buildActivity(NewTaplicAct.class).setup().get();
        click(preview, "Back");
        assertTrue(preview.isFinishing());
        next(CameraAct.class);

        // A leftover index of 3 is expected to be reset to -1 when Next opens the edit form.
        EasySocialSites.selectedTapIdx = 3;
        preview = Robolectric.buildActivity(NewTaplicAct.class).setup().get();
        click(preview, "Next");
        assertTrue(preview.isFinishing());
        next(EditTaplicAct.class);
        assertEquals(-1, EasySocialSites.selectedTapIdx);
    }

    @Test
    public void aPictureRolledPastMinus06RadStaysLandscapeAndTheSensorsStopWithTheCamera() {
        ActivityController<CameraAct> controller = Robolectric.buildActivity(CameraAct.class).setup();
        CameraAct camera = controller.get();
        // m_y is the roll in radians. At -0.61, past -0.6, bPion stays false and the picture keeps
        // its 320 width. At -0.59 bPion turns true and the picture becomes 240 wide.
        camera.m_y = -0.61f;
        camera.mPictureCallback.onPictureTaken(jpeg(320, 240, Color.BLUE), null);
        assertFalse(EasySocialSites.bPion);
        assertEquals(320, EasySocialSites.lastImage.getWidth());
        camera.m_y = -0.59f;
        camera.mPictureCallback.onPictureTaken(jpeg(320, 240, Color.BLUE), null);
        assertTrue(EasySocialSites.bPion);
        assertEquals(240, EasySocialSites.lastImage.getWidth());
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The camera screen is a sensor listener while alive and must be unregistered once
        // destroyed.
        assertTrue(shadowOf(sensors).hasListener(camera));
        controller.destroy();
        assertFalse(shadowOf(sensors).hasListener(camera));
    }

    @Test
    public void aWrongPasswordOrNoConnectionIsReportedAndNothingIsPublished() throws Exception {
        EasySocialSites activity = startAs("alice", "wrong");
        click(activity, "Put GPS Photo");
        EditTaplicAct edit = takePicture(320, 240);
        click(edit, "Publish on Social Sites");
        waitFor(edit::isFinishing);
        assertEquals("Incorrect password. Please go to Settings", EasySocialSites.messageBox);

        System.setProperty("http.proxyPort", "1"); // nothing listens there
        edit = Robolectric.buildActivity(EditTaplicAct.class).setup().get();
        click(edit, "Publish on Social Sites");
        waitFor(edit::isFinishing);
        assertEquals("There is a problem with connection. Are are connected to the Internet ?", EasySocialSites.messageBox);
        // Neither failed attempt may store anything: the taplog count is expected to stay 2 and no
        // note to be kept.
        assertEquals(2, stub.taplogs.size());
        assertTrue(stub.notes.isEmpty());
    }
}
