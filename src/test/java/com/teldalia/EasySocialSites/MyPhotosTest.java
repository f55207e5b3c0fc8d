/*
 * Drives the list of the user's own published GPS photos, its paging menu, its rows and the lists
 * of other users' and friends' photos against the in-memory photo-map stub. Each screen is reached
 * by clicking a labelled button and then taking the started activity with next. Results are
 * checked on screen and in static fields of EasySocialSites such as nTapsPage, vecTapsInfo and
 * messageBox.
 */
package com.teldalia.EasySocialSites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.Menu;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MyPhotosTest extends AppTestBase {

    /**
     * Test accounts use the login plus "pass" as password; the walk goes from the main screen
     * through My GPS Photos to the published list.
     */
    private MyTaplogsAct openMyPhotos(String login) throws Exception {
        EasySocialSites activity = startAs(login, login + "pass");
        click(activity, "My GPS Photos");
        click(activity, "My Published GPS Photos");
        return next(MyTaplogsAct.class);
    }

    @Test
    public void myPhotosAreListedAndPagedNeverBelowTheFirstPage() throws Exception {
        // Eleven uploads plus bob's Old Town square make twelve taplogs. The stub lists them
        // newest first, ten per page, so page 0 holds Photo 11 down to Photo 2. Page 1 holds Photo
        // 1 and Old Town square.
        for (int i = 1; i <= 11; i++)
            EasySocialSites.sendToServer("u=bob&p=bobpass&t=Photo+" + i + "&d=&lat=&lon=", jpeg(8, 8, Color.RED));
        MyTaplogsAct list = openMyPhotos("bob");
        // Eleven rows: the fixed "Create new Taplog" row at position 0, then the ten titles of
        // page 0.
        assertEquals(11, list.getListAdapter().getCount());
        assertEquals("Create new Taplog", row(list, 0));
        assertEquals("Photo 11", row(list, 1));

        // Menu.FIRST + 1 is expected to load the next page and Menu.FIRST the previous one; each
        // reload starts a fresh MyTaplogsAct.
        shadowOf(list).clickMenuItem(Menu.FIRST + 1);
        list = next(MyTaplogsAct.class);
        assertEquals(1, EasySocialSites.nTapsPage);
        assertEquals(Arrays.asList("Photo 1", "Old Town square"), EasySocialSites.vecTapsInfo);
        // Going back twice from page 1 must stop at page 0.
        for (int i = 0; i < 2; i++) {
            shadowOf(list).clickMenuItem(Menu.FIRST);
            list = next(MyTaplogsAct.class);
            assertEquals(0, EasySocialSites.nTapsPage);
            assertEquals("Photo 11", EasySocialSites.vecTapsInfo.get(0));
        }
    }

    @Test
    public void aRowOpensItsDetailsWhichAreChangedOnTheServerOrViewedOnline() throws Exception {
        MyTaplogsAct list = openMyPhotos("bob");
        // Position 0 is the "Create new Taplog" row, which opens the camera; position 1 is the
        // newest photo.
        list.getListView().performItemClick(null, 0, 0);
        next(CameraAct.class);

        list.getListView().performItemClick(null, 1, 1);
        EditTaplicAct edit = next(EditTaplicAct.class);
        List<EditText> form = fields(content(edit));
        assertEquals("Old Town square", form.get(0).getText().toString());
        click(edit, "View online");
        assertEquals("http://photomap.example/?ltap=" + stub.taplogs.get(0).id, nextView().getDataString());

        form.get(0).setText("Market square");
        form.get(1).setText("At noon");
        click(edit, "Publish on Social Sites");
        waitFor(edit::isFinishing);
        assertEquals("Market square", stub.taplogs.get(0).title);
        assertEquals("At noon", stub.taplogs.get(0).desc);
        assertEquals("Your GPS Photo has been changed.", EasySocialSites.messageBox);
        // The list was filled before the change. Resuming it is expected to finish it and to clear
        // reloadTapList.
        new android.app.Instrumentation().callActivityOnResume(list); // back on the stale list
        assertTrue(list.isFinishing());
        assertFalse(EasySocialSites.reloadTapList);
    }

    @Test
    public void othersAndFriendsPhotosAreListedAndOpenTheirPages() throws Exception {
        EasySocialSites activity = startAs("alice", "alicepass");
        click(activity, "My GPS Photos");
        // Labels must match exactly, trailing space included.
        click(activity, "Browse Other GPS Photos ");
        BrowseTaplogsAct list = next(BrowseTaplogsAct.class);
        // The public list holds only bob's photo. The friends' list below also has carol's first,
        // and vecPubTapsInfo is expected to hold that list afterwards.
        assertEquals(Arrays.asList("Old Town square (bob)"), EasySocialSites.vecPubTapsInfo);
        list.getListView().performItemClick(null, 0, 0);
        // Other users' photos open on the photoshare host, not the photomap host used for the
        // user's own.
        assertEquals("http://photoshare.example/?ltap=" + stub.taplogs.get(0).id, nextView().getDataString());

        click(activity, "Friends' GPS Photos");
        list = next(BrowseTaplogsAct.class);
        assertEquals("Garden party (carol)", row(list, 0));
        assertEquals(Arrays.asList("Garden party (carol)", "Old Town square (bob)"), EasySocialSites.vecPubTapsInfo);
    }

    @Test
    public void thePersonalPageOpensInTheBrowser() throws Exception {
        // The login is typed capitalised, but the personal page's host is expected in lower case.
        EasySocialSites activity = startAs("Alice", "alicepass");
        click(activity, "My GPS Photos");
        click(activity, "http://alice.photoapi.example");
        assertEquals("http://alice.photoapi.example", nextView().getDataString());
    }
}
