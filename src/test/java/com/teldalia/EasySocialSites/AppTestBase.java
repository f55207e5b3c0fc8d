/*
 * Base of the Robolectric tests. Each test gets a fresh PhotoMapStub loaded from stubs/seed.txt
 * and reached through the JVM's HTTP proxy properties. The app's statics are reset, because they
 * survive from test to test in one JVM. Helpers find views by their exact text, click them, and
 * poll the main looper until a condition holds. They also take the next started activity from the
 * shadow application's queue and build it with its intent, so a test walks from screen to screen.
 * gpsFix feeds GeoService a location, and takePicture feeds CameraAct a JPEG.
 */
package com.teldalia.EasySocialSites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ListActivity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photomap.PhotoMapStub;

/** Starts the photo-map stand-in for each test and plays the device (camera, GPS). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected PhotoMapStub stub;
    protected Application app;

    @Before
    public void startStub() throws Exception {
        // Port 0 here; the real port is read back from address() for the proxy settings.
        stub = new PhotoMapStub(0);
        stub.seed(Path.of("stubs/seed.txt"));
        stub.start();
        System.setProperty("http.proxyHost", stub.address().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(stub.address().getPort()));
        app = RuntimeEnvironment.getApplication();
        // the app keeps its state in statics, which outlive a test here
        EasySocialSites.mGeoService = null;
        EasySocialSites.messageBox = null;
        EasySocialSites.lastFrame = null;
        EasySocialSites.strSelectedFriend = null;
        // -1 is the value EditTaplicAct treats as a new picture rather than an edit.
        EasySocialSites.selectedTapIdx = -1;
        EasySocialSites.reloadTapList = false;
        EasySocialSites.nTapsPage = 0;
        // Empty strings rather than null, since EditTaplicAct appends them to the query as they
        // are.
        EasySocialSites.strLat = EasySocialSites.strLon = "";
    }

    @After
    public void stopStub() {
        // Runs even when the test fails, so no stub is left running.
        stub.stop();
    }

    /** The app started with its settings saved, as Settings leaves them. */
    protected EasySocialSites startAs(String login, String pass) {
        // The extra values derive from the arguments: startAs("alice", "alicepass") stores fblogin
        // "alicefb" and fbpass "fbalicepass". commit() writes synchronously before the activity is
        // built and reads them.
        app.getSharedPreferences("EasyFBPref", 0).edit().putString("login", login).putString("pass", pass)
                .putString("fblogin", login + "fb").putString("fbpass", "fb" + pass)
                .putString("twlogin", login + "tw").putString("twpass", "tw" + pass).commit();
        return Robolectric.buildActivity(EasySocialSites.class).setup().get();
    }

    protected static View content(Activity activity) {
        // android.R.id.content is the frame that setContentView fills, so its first child is the
        // screen's own view.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Depth first, returning the first exact match in child order, or null. Buttons extend
     * TextView, so buttons are found by their label.
     */
    protected static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The text fields under root, in screen order. */
    protected static List<EditText> fields(View root) {
        // Children's fields are appended in order, so index 0 is the first field in the layout.
        List<EditText> fields = new ArrayList<>();
        if (root instanceof EditText)
            fields.add((EditText) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                fields.addAll(fields(((ViewGroup) root).getChildAt(i)));
        return fields;
    }

    protected static void click(Activity activity, String text) {
        View button = find(activity.getWindow().getDecorView(), text);
        // The label doubles as the failure message, so a missing button names itself.
        assertNotNull(text, button);
        button.performClick();
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 passes of 20 ms, about 10 s. The last idle and assert fail the test if the
        // condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the next screen that the app starts, checks which it is and brings it up. */
    protected <T extends Activity> T next(Class<T> screen) throws InterruptedException {
        // peek waits without consuming, then getNext removes the intent, so the following call
        // sees the activity started after it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building with the started intent passes its extras on to the new screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected Intent nextView() throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    protected static String row(ListActivity list, int position) {
        // A null convertView makes the adapter create a fresh row; the cast assumes a row that is
        // a bare TextView, as simple_list_item_1 gives.
        return ((TextView) list.getListAdapter().getView(position, null, list.getListView())).getText().toString();
    }

    /**
     * A single-colour image of the given size, encoded as JPEG at quality 90.
     */
    protected static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The GPS receiver's part: a fix for GeoService, started as the app starts it. */
    protected void gpsFix(double lat, double lon) {
        // Granted before the service is created, because GeoService registers for updates in
        // onCreate.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Consumes the service intent the app started; fails if it is not GeoService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GeoService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GeoService.class, started).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        // Delivers the fix to the manager's listeners, then idles the main looper so queued
        // callbacks run and strLat/strLon are set on return.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera's part: CameraAct gets its surface, then a real JPEG; leads on to EditTaplicAct. */
    protected EditTaplicAct takePicture(int width, int height) throws InterruptedException {
        CameraAct camera = next(CameraAct.class);
        // Called directly so CameraAct does its surface setup before the picture arrives.
        camera.surfaceCreated(((SurfaceView) content(camera)).getHolder());
        // A real encoded JPEG goes in, so the screens after it work on genuine image bytes.
        camera.mPictureCallback.onPictureTaken(jpeg(width, height, Color.BLUE), camera.mCamera);
        NewTaplicAct preview = next(NewTaplicAct.class);
        // The preview screen's Next leads on to the edit screen, which is returned.
        click(preview, "Next");
        return next(EditTaplicAct.class);
    }
}
