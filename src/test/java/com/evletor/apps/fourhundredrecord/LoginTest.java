/*
 * Drives LoginActivity against the log-in server. A valid sign-in finishes with an OK result, and
 * field checks reject empty, short or spaced input with field errors. A wrong password keeps the
 * screen open with a toast, and the forgot-password dialog either sends a reset mail or rejects a
 * malformed address. submit and resetDialog each launch a new LoginActivity and keep the views the
 * assertions read.
 */
package com.evletor.apps.fourhundredrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.evletor.apps.fourhundredrecord.activities.LoginActivity;
import com.parse.ParseUser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sign in, the forgot-password dialog and the contact-management button.
 */
public class LoginTest extends AppTest {

    private LoginActivity activity;
    private EditText email;
    private EditText password;

    /**
     * Launches the screen, fills both fields and taps sign in without running the looper. Checks
     * that happen at once can be asserted right away, while the log-in itself must be awaited.
     */
    private void submit(String emailText, String passwordText) {
        activity = launch(LoginActivity.class);
        email = activity.findViewById(R.id.email);
        password = activity.findViewById(R.id.password);
        email.setText(emailText);
        password.setText(passwordText);
        activity.findViewById(R.id.email_sign_in_button).performClick();
    }

    @Test
    public void signInHandsTheResultBack() {
        submit("tenant@tower.example", "tenantpass1");
        // A successful log-in finishes the activity, so the test waits for isFinishing before
        // reading the result code and extra.
        await("the log-in", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("userAuthenticated", false));
        assertEquals("tenant@tower.example", ParseUser.getCurrentUser().getUsername());
    }

    @Test
    public void emptyFieldsAreRequiredAndEmailGetsFocus() {
        // With both fields empty, both get the required-field error and focus goes to the email
        // field.
        submit("", "");
        assertEquals(activity.getString(R.string.error_field_required), email.getError().toString());
        assertEquals(activity.getString(R.string.error_field_required), password.getError().toString());
        assertTrue(email.hasFocus());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void shortPasswordIsRejected() {
        // A four-character password draws the invalid-password error, while the well-formed email
        // gets no error.
        submit("tenant@tower.example", "abcd");
        assertEquals(activity.getString(R.string.error_invalid_password), password.getError().toString());
        assertNull(email.getError());
    }

    @Test
    public void usernameWithSpaceIsRejected() {
        // A space inside the username draws its own error message, and the valid password gets
        // none.
        submit("tenant @tower.example", "tenantpass1");
        assertEquals(activity.getString(R.string.error_invalid_username_space), email.getError().toString());
        assertNull(password.getError());
    }

    @Test
    public void wrongPasswordShowsAToastAndStays() {
        submit("tenant@tower.example", "wrongpass1");
        await("the refusal", () -> "There was a problem logging in. Please try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!activity.isFinishing());
        assertNull(ParseUser.getCurrentUser());
    }

    private AlertDialog resetDialog(String emailText) {
        activity = launch(LoginActivity.class);
        activity.findViewById(R.id.forgot_password_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_emailforpassword)).setText(emailText);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    @Test
    public void forgotPasswordSendsTheResetMail() throws Exception {
        // Messages are read as lines of this file, taken from MAIL_FILE or the default path.
        // Counting the lines first makes before the index of the line this test adds: with 3
        // existing lines, the new one is at index 3.
        Path mail = Paths.get(System.getenv().getOrDefault("MAIL_FILE", "/tmp/fourhundred-mail.jsonl"));
        long before = Files.exists(mail) ? Files.readAllLines(mail).size() : 0;
        resetDialog("booker@tower.example");
        await("the reset answer", () -> "Password reset instructions have been sent to your email!".equals(ShadowToast.getTextOfLatestToast()));
        String last = Files.readAllLines(mail, StandardCharsets.UTF_8).get((int) before);
        assertTrue(last.contains("booker@tower.example"));
    }

    @Test
    public void forgotPasswordChecksTheEmail() {
        // An input such as "no at sign" is refused at once: the toast is asserted without waiting,
        // and the dialog has already been dismissed.
        AlertDialog dialog = resetDialog("no at sign");
        assertEquals("The email you typed is invalid. Please try again!", ShadowToast.getTextOfLatestToast());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void contactManagementOpensAnEmailChooser() {
        activity = launch(LoginActivity.class);
        activity.findViewById(R.id.contact_management).performClick();
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@tower.example", email.getData().getSchemeSpecificPart());
        // The email goes to the management address with two CC addresses; the test checks only how
        // many there are.
        assertEquals(2, email.getStringArrayExtra(Intent.EXTRA_CC).length);
    }
}
