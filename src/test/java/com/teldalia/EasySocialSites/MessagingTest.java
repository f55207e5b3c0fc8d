/*
 * Exercises private messages end to end against PhotoMapStub. It covers sending to a friend picked
 * from the friends list, a postcard to a phone contact, the contacts screen with no e-mail rows,
 * and reading received messages with and without a place, then replying. Picture taking comes from
 * AppTestBase and phone contacts from contacts(). Results are checked in the stub's stores
 * (taplogs, messages, postcards, pictures) as well as on screen.
 */
package com.teldalia.EasySocialSites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import photomap.PhotoMapStub;

public class MessagingTest extends AppTestBase {

    /** The phone's contacts: name and e-mail address rows. */
    private static void contacts(Object[]... rows) {
        // Every query, whatever its selection or order, gets the given rows under the caller's own
        // projection. Rows must follow that projection: display name, then address, as ContactsAct
        // asks.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                // With no rows the cursor is empty, the case in which ContactsAct closes.
                for (Object[] row : rows)
                    cursor.addRow(row);
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    @Test
    public void aMessageToAFriendReachesTheFriend() throws Exception {
        EasySocialSites activity = startAs("alice", "alicepass");
        click(activity, "New private message");
        click(next(NewMessageAct.class), "Send to Snapmark Friend");
        BrowseFriendsAct friends = next(BrowseFriendsAct.class);
        assertEquals(Arrays.asList("Bob Builder", "Carol Private"), EasySocialSites.vecFriendsInfo);
        // Position 0 is the first friend, which the button label below shows is bob.
        friends.getListView().performItemClick(null, 0, 0);
        EditTaplicAct edit = takePicture(320, 240);
        // Field 0 is the title, shown later in bob's list as "Hello (from alice)".
        fields(content(edit)).get(0).setText("Hello");
        click(edit, "Send message to bob");
        waitFor(edit::isFinishing);
        assertEquals("Your message has been sent to bob.", EasySocialSites.messageBox);
        assertEquals(2, stub.taplogs.size());

        // Switches user only in the statics, then loads bob's inbox directly, without a screen.
        EasySocialSites.strLogin = "bob";
        EasySocialSites.strPass = "bobpass";
        assertTrue(EasySocialSites.loadPrivateMessages(0));
        assertEquals(Arrays.asList("Hello (from alice)"), EasySocialSites.vecMessagesInfo);
    }

    @Test
    public void aPostcardGoesToThePickedContactsAddress() throws Exception {
        contacts(new Object[] {"Ann", "ann@mail.example"}, new Object[] {"Zoe", "zoe@mail.example"});
        EasySocialSites activity = startAs("alice", "alicepass");
        click(activity, "New private message");
        click(next(NewMessageAct.class), "Send by email (as postcard)");
        ContactsAct contacts = next(ContactsAct.class);
        assertEquals(2, contacts.getListAdapter().getCount());
        // The provider returns rows in the given order, so position 1 is Zoe.
        contacts.getListView().performItemClick(null, 1, 1);
        EditTaplicAct edit = takePicture(320, 240);
        click(edit, "Send message to zoe@mail.example");
        waitFor(edit::isFinishing);
        PhotoMapStub.Item postcard = stub.postcards.get(0);
        // Stored as a postcard with sender and address, its picture under the pic key, and no
        // ordinary message.
        assertEquals("alice zoe@mail.example", postcard.from + " " + postcard.to);
        assertNotNull(stub.pictures.get(postcard.pic));
        assertTrue(stub.messages.isEmpty());
    }

    @Test
    public void withoutEmailContactsTheListClosesAndSaysSo() {
        contacts();
        assertTrue(Robolectric.buildActivity(ContactsAct.class).setup().get().isFinishing());
        assertEquals("None of your contacts has an email address.", EasySocialSites.messageBox);
    }

    @Test
    public void aReceivedMessageShowsItsPictureItsMapWhenPlacedAndIsAnswered() throws Exception {
        // Messages are put in directly with sendToServer, in the query form EditTaplicAct builds;
        // the second has empty lat and lon, the unplaced case.
        EasySocialSites.sendToServer("u=bob&p=bobpass&t=Hi&d=Look+here&lat=45.5&lon=9.2&to=alice", jpeg(64, 48, Color.GREEN));
        EasySocialSites.sendToServer("u=carol&p=carolpass&t=Unplaced&d=No+place&lat=&lon=&to=alice", jpeg(64, 48, Color.GREEN));
        EasySocialSites activity = startAs("alice", "alicepass");
        click(activity, "Received messages");
        MessagesAct messages = next(MessagesAct.class);
        // Rows here come in reverse order of sending: carol's, sent second, is row 0.
        assertEquals("Unplaced (from carol)", row(messages, 0));
        assertEquals("Hi (from bob)", row(messages, 1));

        messages.getListView().performItemClick(null, 1, 1);
        // the addresses that are fetched on the main thread, where a read would hold up the screen
        List<URI> fetchedOnMainThread = new ArrayList<>();
        ProxySelector jdk = ProxySelector.getDefault();
        // Records any address selected while on the main looper's thread and otherwise delegates
        // to the JDK selector. The delegation keeps the proxy-property routing to the stub.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread())
                    fetchedOnMainThread.add(uri);
                return jdk.select(uri);
            }
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                jdk.connectFailed(uri, address, e);
            }
        });
        ShowMessageAct show;
        ViewGroup message;
        // finally restores the JDK selector even when a wait fails, since the default is JVM-wide
        // and would carry into later tests.
        try {
            show = next(ShowMessageAct.class);
            // The description's parent is the message layout: child 0 is the title, child 1 the
            // image.
            message = (ViewGroup) find(show.getWindow().getDecorView(), "Look here").getParent();
            waitFor(() -> ((ImageView) message.getChildAt(1)).getDrawable() != null);
        } finally {
            ProxySelector.setDefault(jdk);
        }
        // An empty list means the picture was fetched off the main thread.
        assertEquals(new ArrayList<URI>(), fetchedOnMainThread);
        assertEquals("Hi", ((android.widget.TextView) message.getChildAt(0)).getText().toString());
        click(show, "Show map with location");
        // The map address carries the message's place, 45.5 and 9.2, from the first send.
        assertEquals("http://app.example/_f_15_lat_45.5_lon_9.2", nextView().getDataString());

        messages.getListView().performItemClick(null, 0, 0);
        show = next(ShowMessageAct.class);
        // Without a place the map button is absent, so find returns null.
        assertNull(find(show.getWindow().getDecorView(), "Show map with location"));
        click(show, "Reply to carol");
        // Reply closes the message screen at once, makes the sender the recipient and opens the
        // camera.
        assertTrue(show.isFinishing());
        assertEquals("carol", EasySocialSites.strSelectedFriend);
        next(CameraAct.class);
    }
}
