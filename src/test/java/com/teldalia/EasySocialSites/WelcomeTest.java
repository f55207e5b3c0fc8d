/*
 * Covers the main screen: the random public taplog it shows, its buttons, GPS fixes reaching later
 * screens, settings saved and read back, Help and Quit. The thumbnail test calls
 * EasySocialSites.LoadImageFromWebOperations from a plain thread to check the image is still set
 * on the main thread. Most checks read static fields of EasySocialSites, such as taplogImage,
 * taplogTitle, strLat and strLogin.
 */
package com.teldalia.EasySocialSites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WelcomeTest extends AppTestBase {

    @Test
    public void startShowsTheServersRandomTaplogAndItsPage() throws Exception {
        EasySocialSites activity = startAs("alice", "alicepass");
        // Thumbnail and title arrive asynchronously, so the test waits for both; Old Town square
        // is the taplog expected.
        waitFor(() -> EasySocialSites.taplogImage.getDrawable() != null
                && "Old Town square".equals(EasySocialSites.taplogTitle.getText().toString()));
        // Labels must match exactly, including the trailing space of "Put Live video ".
        for (String button : new String[] {"Put GPS Photo", "Put Live video ", "New private message",
                "Received messages", "My GPS Photos", "Settings", "Help", "Quit"})
            assertNotNull(button, find(content(activity), button));

        ((android.view.View) EasySocialSites.taplogTitle.getParent()).performClick();
        assertEquals("http://photomap.example/?ltap=" + stub.taplogs.get(0).id, nextView().getDataString());
    }

    @Test
    public void aCachedThumbnailIsSetOnTheMainThread() throws Exception {
        startAs("alice", "alicepass");
        waitFor(() -> EasySocialSites.taplogImage.getDrawable() != null);
        List<Thread> setBy = new ArrayList<>();
        // Records the thread of each setImageDrawable call so the loader's thread can be told from
        // the main thread.
        ImageView view = new ImageView(app) {
            public void setImageDrawable(Drawable drawable) {
                setBy.add(Thread.currentThread());
                super.setImageDrawable(drawable);
            }
        };
        // Asks thumb.php for 190 by 190 on white. A 320 by 240 picture, for example, scales by
        // 190/320 to 190 by 143 and is centred 23 pixels down.
        String thumb = "http://photomap.example/thumb.php?pic=" + EasySocialSites.strTaplogPic + "&mx=190&my=190&bg=ffffff";
        Thread loader = new Thread(() -> EasySocialSites.LoadImageFromWebOperations(thumb, true, view));
        loader.start();
        loader.join();
        // After join the drawable may still be pending, so the test waits for it before checking
        // the threads.
        waitFor(() -> view.getDrawable() != null);
        for (Thread thread : setBy)
            assertEquals(Looper.getMainLooper().getThread(), thread);
    }

    @Test
    public void gpsFixesReachThePublishScreen() throws Exception {
        EasySocialSites activity = startAs("alice", "alicepass");
        gpsFix(52.25, 21.0);
        // Coordinates are kept as strings, 21.0 with its decimal.
        assertEquals("52.25", EasySocialSites.strLat);
        assertEquals("21.0", EasySocialSites.strLon);
        new Instrumentation().callActivityOnPause(activity); // GeoService stops while another screen is up
        new Instrumentation().callActivityOnResume(activity);
        // A fix after the resume must still arrive, showing GPS updates restarted.
        gpsFix(48.85, 2.35);
        assertEquals("48.85", EasySocialSites.strLat);
        EditTaplicAct edit = Robolectric.buildActivity(EditTaplicAct.class).setup().get();
        assertNotNull(find(content(edit), "GPS Location: OK"));
    }

    @Test
    public void withoutDataEveryFeatureLeadsToSettingsWhichSaveAndRestore() throws Exception {
        // Built without startAs, so no login data is stored and each feature is expected to ask
        // for settings first.
        EasySocialSites activity = Robolectric.buildActivity(EasySocialSites.class).setup().get();
        for (String feature : new String[] {"Put GPS Photo", "Put Live video ", "New private message",
                "Received messages", "My GPS Photos"}) {
            click(activity, feature);
            // Settings replace the welcome view inside the same activity; Cancel must bring the
            // welcome view back.
            assertTrue(feature, content(activity) instanceof SettingsView);
            click(activity, "Cancel");
            assertTrue(content(activity) instanceof TaplicWelcome);
        }
        click(activity, "Help");
        assertEquals(HelpAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        click(activity, "Settings");
        // Field order: login, password, Facebook login and password, Twitter login and password.
        String[] values = {"ann", "annpass", "annfb", "annfbpass", "anntw", "anntwpass"};
        List<EditText> fields = fields(content(activity));
        for (int i = 0; i < 6; i++)
            fields.get(i).setText(values[i]);
        click(activity, "Save");
        assertTrue(content(activity) instanceof TaplicWelcome);

        // Clearing the static copies means the new activity can only show the values if they were
        // saved elsewhere.
        EasySocialSites.strLogin = EasySocialSites.strPass = EasySocialSites.strTWPass = null;
        activity = Robolectric.buildActivity(EasySocialSites.class).setup().get();
        click(activity, "Settings");
        fields = fields(content(activity));
        for (int i = 0; i < 6; i++)
            assertEquals(values[i], fields.get(i).getText().toString());
        // Indexes 1, 3 and 5 are the three password fields.
        for (int i = 1; i < 6; i += 2) // the passwords are not shown
            assertTrue(fields.get(i).getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void helpShowsItsTextAndQuitCloses() throws Exception {
        EasySocialSites activity = startAs("alice", "alicepass");
        click(activity, "Help");
        HelpAct help = next(HelpAct.class);
        assertTrue(((TextView) content(help)).getText().toString().contains("GPS Location"));
        // Quit is clicked on the main activity while Help is open and must finish it.
        click(activity, "Quit");
        assertTrue(activity.isFinishing());
    }
}
