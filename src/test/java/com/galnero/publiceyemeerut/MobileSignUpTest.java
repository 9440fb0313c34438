/*
 * Tests sign-up by mobile number through UserOTPVerification. A ten-digit number and number_verify
 * lead to the code screen, where a wrong code is refused with a toast and no token, resend issues
 * a new code and clears the field, and the latest code logs in and opens the location screen.
 * Further tests cover a code confirmed from profile settings and the local checks on the code's
 * length.
 */
package com.galnero.publiceyemeerut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.galnero.appdata.ICMyCPreferenceData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MobileSignUpTest extends AppTestBase {
    private static final String NUMBER = "9876501234";

    /**
     * Returns a four-digit code that differs from code by adding one modulo 10000 and
     * zero-padding: "0042" gives "0043", and "9999" gives 10000 % 10000 = 0, so "0000".
     */
    private static String otherCodeThan(String code) {
        return String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
    }

    @Test
    public void signUpWithNumberWrongCodeResendAndRightCode() {
        UserSignUpEmailAddress signUp = Robolectric.buildActivity(UserSignUpEmailAddress.class).setup().get();
        type(signUp, R.id.usernameEditText, NUMBER);
        click(signUp, R.id.number_verify);
        UserOTPVerification otpScreen = waitForScreen(UserOTPVerification.class);
        assertTrue(text(otpScreen, R.id.enterotp).endsWith(" " + NUMBER));
        assertEquals("1", pref(ICMyCPreferenceData.isFromLoginpage));
        // The first code sent is read now, because the resend below issues a new one.
        String firstCode = lastCodeSentTo(NUMBER);

        type(otpScreen, R.id.otp, otherCodeThan(firstCode));
        click(otpScreen, R.id.verification);
        // Both the refusal toast and the hidden progress dialog are waited for, so the checks
        // below run after the reply is handled.
        waitFor("the refusal", () -> "The verification code is not correct".equals(ShadowToast.getTextOfLatestToast())
                && !ShadowDialog.getLatestDialog().isShowing());
        assertNoScreenStarted();
        assertFalse(otpScreen.isFinishing());
        assertEquals("", pref(ICMyCPreferenceData.token));
        assertNotEquals("1", pref(ICMyCPreferenceData.isLoggedIn));

        // The old code is typed before resend, so the test can see resend clear the field.
        type(otpScreen, R.id.otp, firstCode);
        // The count of SMS log lines is taken first; resend must add exactly one.
        int codesSent = timesLogged("SMS to " + NUMBER);
        click(otpScreen, R.id.resendCode);
        waitFor("a new code", () -> timesLogged("SMS to " + NUMBER) == codesSent + 1);
        assertEquals("", text(otpScreen, R.id.otp));
        waitFor("the server's message", () -> "A verification code has been sent".equals(ShadowToast.getTextOfLatestToast()));

        // The code is read again after resend, so the latest one is used.
        type(otpScreen, R.id.otp, lastCodeSentTo(NUMBER));
        click(otpScreen, R.id.verification);
        waitForScreen(LocationPreviewMapActivity.class);
        assertFalse(pref(ICMyCPreferenceData.token).isEmpty());
        assertEquals(NUMBER, pref(ICMyCPreferenceData.Mobile_No));
        // After a right code the token, mobile number and ONBORADING_LOCATION "Yes" are stored,
        // and the location screen opens.
        assertEquals("Yes", pref(ICMyCPreferenceData.ONBORADING_LOCATION));
    }

    @Test
    public void codeVerifiedFromProfileSettingsClosesTheScreen() throws Exception {
        // The account is created on the server directly, and the preferences make the code screen
        // act for profile settings on this number.
        call("POST", "user", null, "login_id=" + NUMBER);
        ICMyCPreferenceData.setPreference(app(), ICMyCPreferenceData.PROFILE_LOGINID, NUMBER);
        ICMyCPreferenceData.setPreference(app(), ICMyCPreferenceData.isFromProfileSetting, "1");
        UserOTPVerification otpScreen = Robolectric.buildActivity(UserOTPVerification.class).setup().get();

        type(otpScreen, R.id.otp, lastCodeSentTo(NUMBER));
        click(otpScreen, R.id.verification);
        // From profile settings a right code closes the screen without starting another, and a
        // token is still stored.
        waitFor("the screen to close", otpScreen::isFinishing);
        assertNoScreenStarted();
        assertFalse(pref(ICMyCPreferenceData.token).isEmpty());
    }

    /**
     * An empty code gives otpfield and a three-digit one gives enter4didgit; neither starts a
     * screen.
     */
    @Test
    public void codeMustBeGivenInFull() {
        UserOTPVerification otpScreen = Robolectric.buildActivity(UserOTPVerification.class).setup().get();

        click(otpScreen, R.id.verification);
        assertEquals(" | " + otpScreen.getString(R.string.otpfield), alertText(waitForAlert()));
        dismissAlert();
        type(otpScreen, R.id.otp, "123");
        click(otpScreen, R.id.verification);
        assertEquals(" | " + otpScreen.getString(R.string.enter4didgit), alertText(waitForAlert()));
        dismissAlert();
        assertNoScreenStarted();
    }
}
