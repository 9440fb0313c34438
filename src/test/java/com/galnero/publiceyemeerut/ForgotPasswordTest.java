/*
 * Checks the forgot-password path that starts on UserSignUpPassword, whose customDialog takes an
 * e-mail or mobile number. For a known e-mail the path runs through UserOTPVerification to a
 * second password screen for the new password and ends on MainActivity. The first test seeds the
 * account through call before driving the screens, then confirms through the auth endpoint that
 * only the new password logs in. The second test feeds ids that must be refused to the dialog and
 * reads each alert.
 */
package com.galnero.publiceyemeerut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;

import com.galnero.appdata.ICMyCPreferenceData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgotPasswordTest extends AppTestBase {
    private static final String EMAIL = "ravi@example.com";

    /**
     * Fills the dialog's emailormobile field and presses sendPassword on the same dialog.
     */
    private static void send(Dialog dialog, String loginId) {
        type(dialog, R.id.emailormobile, loginId);
        dialog.findViewById(R.id.sendPassword).performClick();
    }

    /**
     * Sets the text on a view found in the dialog, for fields that live in customDialog rather
     * than in the screen.
     */
    private static void type(Dialog dialog, int id, String value) {
        ((android.widget.TextView) dialog.findViewById(id)).setText(value);
    }

    /**
     * Reads and then dismisses the alert, so the next call on the same dialog shows a fresh one.
     */
    private static String forgotAlert(UserSignUpPassword screen, String loginId) {
        send(screen.customDialog, loginId);
        String text = alertText(waitForAlert());
        dismissAlert();
        return text;
    }

    /**
     * The account is created, given an old password and a location through the server before any
     * screen runs.
     */
    @Test
    public void resetPasswordWithTheEmailedCode() throws Exception {
        String token = call("POST", "user", null, "login_id=" + EMAIL).getJSONObject("data").getString("apiToken");
        call("PATCH", "auth/password?email=" + EMAIL, token, "password=oldpass1");
        call("PATCH", "user/location?latitude=28.9630&longitude=77.7390&location=Shastri%20Nagar", token, "");

        UserSignUpEmailAddress signUp = Robolectric.buildActivity(UserSignUpEmailAddress.class).setup().get();
        type(signUp, R.id.usernameEditText, EMAIL);
        click(signUp, R.id.next);
        UserSignUpPassword passwordScreen = waitForScreen(UserSignUpPassword.class);
        // Pressing forgotPassword must show customDialog before send can use its fields.
        click(passwordScreen, R.id.forgotPassword);
        assertTrue(passwordScreen.customDialog.isShowing());

        send(passwordScreen.customDialog, EMAIL);
        UserOTPVerification otpScreen = waitForScreen(UserOTPVerification.class);
        // The flag is expected to be "1" once the code is sent; the code screen then leads to a
        // second UserSignUpPassword titled createnewpassword.
        assertEquals("1", pref(ICMyCPreferenceData.isFromForgotpage));
        // lastCodeSentTo reads the code the server sent to this e-mail.
        type(otpScreen, R.id.otp, lastCodeSentTo(EMAIL));
        click(otpScreen, R.id.verification);

        UserSignUpPassword newPasswordScreen = waitForScreen(UserSignUpPassword.class);
        assertEquals(newPasswordScreen.getString(R.string.createnewpassword),
                ((AppCompatActivity) newPasswordScreen).getSupportActionBar().getTitle());
        type(newPasswordScreen, R.id.password, "newpass1");
        click(newPasswordScreen, R.id.next);
        waitForScreen(MainActivity.class);
        assertEquals("1", pref(ICMyCPreferenceData.isLoggedIn));

        // 401 for the old password and 200 for the new one show that the reset replaced the
        // password on the server.
        assertEquals(401, logIn("oldpass1").getInt("httpCode"));
        assertEquals(200, logIn("newpass1").getInt("httpCode"));
    }

    /**
     * Sends e-mail and password as form fields to auth and returns the parsed reply, whose
     * httpCode the caller checks.
     */
    private static JSONObject logIn(String password) throws Exception {
        return call("POST", "auth", null, "email=" + EMAIL + "&password=" + password);
    }

    @Test
    public void forgotPasswordRefusesWhatIsNotAKnownEmail() {
        UserSignUpPassword screen = Robolectric.buildActivity(UserSignUpPassword.class).setup().get();

        // Empty input gives emailidcannotempty, a mobile number gives youcantabletologin and an
        // address without a domain suffix gives validemailaddress; the last two are well-formed
        // unknown addresses, the second with a hyphen and a subdomain, and both show the server's
        // "No account found" message.
        assertEquals(" | " + screen.getString(R.string.emailidcannotempty), forgotAlert(screen, ""));
        assertEquals(" | " + screen.getString(R.string.youcantabletologin), forgotAlert(screen, "9876543210"));
        assertEquals(" | " + screen.getString(R.string.validemailaddress), forgotAlert(screen, "ravi@example"));
        assertEquals("No account found | No account found for this e-mail or mobile number\n", forgotAlert(screen, "nobody@example.com"));
        assertEquals("No account found | No account found for this e-mail or mobile number\n", forgotAlert(screen, "nobody@mail.example-2.com"));
        // No refused id starts a new screen.
        assertNoScreenStarted();
    }
}
