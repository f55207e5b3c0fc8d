/*
 * Drives account creation through the screens against PhotoMapStub: Settings, New account, the
 * four fields, then the result dialog. The first round registers a new login. It checks the
 * account stored by the stub, the login saved in EasyFBPref and the return to TaplicWelcome. The
 * second round reuses a login the stub already has and expects the refusal text, with that
 * account's password left unchanged.
 */
package com.teldalia.EasySocialSites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountTest extends AppTestBase {

    @Test
    public void newAccountIsCreatedAndSavedAndATakenLoginShowsTheReason() throws Exception {
        EasySocialSites activity = Robolectric.buildActivity(EasySocialSites.class).setup().get();
        assertEquals("Your account has been created. Your profile is available under URL:\nhttp://dave.snapmark.example. \n\n"
                + "Don't forget to provide your login and password for facebook.", create(activity, "dave"));
        // Password, e-mail and the public flag reach the stub as typed.
        assertEquals("davepass", stub.accounts.get("dave").pass);
        assertEquals("dave@mail.example", stub.accounts.get("dave").email);
        assertTrue(stub.accounts.get("dave").pub);
        // The new login is saved in the same preferences file that startAs writes.
        assertEquals("dave", app.getSharedPreferences("EasyFBPref", 0).getString("login", null));
        assertTrue(content(activity) instanceof TaplicWelcome);

        assertEquals("There is a problem with account creation. Login alice is taken.", create(activity, "alice"));
        assertEquals("alicepass", stub.accounts.get("alice").pass);
    }

    /** Settings, New account, the form, Create: returns what MessageBoxAct shows. */
    private String create(EasySocialSites activity, String login) throws Exception {
        click(activity, "Settings");
        click(activity, "New account");
        // The fields come in view order: login, password, name, e-mail.
        List<EditText> form = fields(content(activity));
        form.get(0).setText(login);
        form.get(1).setText(login + "pass");
        assertTrue(form.get(1).getTransformationMethod() instanceof PasswordTransformationMethod);
        form.get(2).setText("Dave Doe");
        form.get(3).setText(login + "@mail.example");
        click(activity, "Create new account");
        // Once next() has set the box up, it has already consumed messageBox.
        MessageBoxAct box = next(MessageBoxAct.class);
        assertNull(EasySocialSites.messageBox);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Information", shadowOf(dialog).getTitle().toString());
        String text = shadowOf(dialog).getMessage().toString();
        // OK finishes the box, and waitFor confirms it before the caller goes on. The second round
        // then starts again from Settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(box::isFinishing);
        return text;
    }
}
