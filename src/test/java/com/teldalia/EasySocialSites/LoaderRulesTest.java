/*
 * Calls the EasySocialSites loaders directly, with no screen, to fix their return values and
 * messageBox side effects against PhotoMapStub. A wrong password fails each of the four loaders
 * with the password text, and a page with nothing on it fails silently. isEmptyData reports true
 * when the login, password or strFBLogin is blank, or strFBPass is null.
 */
package com.teldalia.EasySocialSites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

public class LoaderRulesTest extends AppTestBase {

    @Test
    public void aWrongPasswordMakesEveryLoaderFailAndSaySo() throws Exception {
        EasySocialSites.strLogin = "alice";
        EasySocialSites.strPass = "wrong";
        // messageBox is cleared before each call, so the assertion sees only that loader's
        // message.
        for (Callable<Boolean> loader : new Callable[] {() -> EasySocialSites.loadTaplogs(0),
                () -> EasySocialSites.loadFriendsTaplogs(0, false), () -> EasySocialSites.loadFriends(0),
                () -> EasySocialSites.loadPrivateMessages(0)}) {
            EasySocialSites.messageBox = null;
            assertFalse(loader.call());
            assertEquals("Incorrect password. Please go to Settings", EasySocialSites.messageBox);
        }
    }

    @Test
    public void anEmptyPageFailsWithoutAMessage() {
        EasySocialSites.strLogin = "alice";
        EasySocialSites.strPass = "alicepass";
        assertFalse(EasySocialSites.loadPrivateMessages(0));
        // Page 1 of the public list is empty; the failed load leaves vecPubTapsId empty and sets
        // no message.
        assertFalse(EasySocialSites.loadFriendsTaplogs(1, true));
        assertTrue(EasySocialSites.vecPubTapsId.isEmpty());
        assertNull(EasySocialSites.messageBox);
    }

    @Test
    public void dataIsMissingWhenLoginPasswordOrFacebookIsEmpty() {
        String[] values = {"alice", "alicepass", "alicefb", "fbpass"};
        // empty 0 to 3 blanks one field each, and 4 blanks none. For example, empty 3 leaves
        // strFBPass null and expects true, while 4 expects false. The strTWLogin and strTWPass
        // fields are blank in every case, so the false result shows they do not count.
        for (int empty = 0; empty <= 4; empty++) {
            EasySocialSites.strLogin = empty == 0 ? "" : values[0];
            EasySocialSites.strPass = empty == 1 ? "" : values[1];
            EasySocialSites.strFBLogin = empty == 2 ? "" : values[2];
            EasySocialSites.strFBPass = empty == 3 ? null : values[3];
            EasySocialSites.strTWLogin = EasySocialSites.strTWPass = "";
            assertEquals(empty < 4, EasySocialSites.isEmptyData());
        }
    }
}
