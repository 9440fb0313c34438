/*
 * Drives the e-mail sign-up and login screens under Robolectric and checks screen changes, stored
 * preferences and validation messages. enterLoginId and submitPassword form a two-step path: type
 * an id and press next to reach the password screen, then type a password and press next on that
 * same screen. The first test talks to the server through call and the preference store, so its
 * order matters: sign up, save a location with the sign-up token, clear preferences, then log in
 * again on the same id.
 */
package com.galnero.publiceyemeerut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.facebook.login.widget.LoginButton;
import com.galnero.appdata.ICMyCPreferenceData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EmailSignUpTest extends AppTestBase {

    /**
     * Builds a new UserSignUpEmailAddress on each call, so nothing typed on an earlier screen
     * carries over; the caller gets whatever UserSignUpPassword waitForScreen returns after next
     * is pressed.
     */
    private static UserSignUpPassword enterLoginId(String loginId) {
        UserSignUpEmailAddress signUp = Robolectric.buildActivity(UserSignUpEmailAddress.class).setup().get();
        type(signUp, R.id.usernameEditText, loginId);
        click(signUp, R.id.next);
        return waitForScreen(UserSignUpPassword.class);
    }

    /**
     * Typing always comes before the click on the same screen, so a caller can resubmit on one
     * screen after dismissing an alert, as the first test does with a wrong and then a right
     * password.
     */
    private static void submitPassword(UserSignUpPassword screen, String password) {
        type(screen, R.id.password, password);
        click(screen, R.id.next);
    }

    /**
     * Runs the same id through sign-up and then through login, checking the alert for a wrong
     * password and that the saved location comes back after a right one.
     */
    @Test
    public void signUpSetPasswordThenLogInWithWrongAndRightPassword() throws Exception {
        UserSignUpPassword passwordScreen = enterLoginId("asha@example.com");
        assertEquals("Password", ((AppCompatActivity) passwordScreen).getSupportActionBar().getTitle());
        submitPassword(passwordScreen, "secret1");
        waitForScreen(LocationPreviewMapActivity.class);
        assertEquals("asha@example.com", pref(ICMyCPreferenceData.Email));
        assertEquals("yes", pref(ICMyCPreferenceData.passwordSet));

        // The location is saved on the server with the sign-up token before preferences are
        // cleared; the final assertion expects this same place back in the location preference
        // after the later login.
        call("PATCH", "user/location?latitude=28.9845&longitude=77.7064&location=Begum%20Bridge", pref(ICMyCPreferenceData.token), "");
        // Clearing preferences makes the second pass start like a fresh install, so isLoggedIn and
        // location must be filled from the login itself, not from the earlier sign-up.
        ICMyCPreferenceData.clearPreferences(app());

        passwordScreen = enterLoginId("asha@example.com");
        // A static flag on UserSignUpEmailAddress, expected true here for an id that already has a
        // password.
        assertTrue(UserSignUpEmailAddress.isToCallLoginAPI);
        submitPassword(passwordScreen, "wrong-password");
        // A wrong password shows an alert and leaves isLoggedIn at "0"; the alert is dismissed
        // before the same screen is used again.
        assertEquals("Message | The password is not correct", alertText(waitForAlert()));
        assertEquals("0", pref(ICMyCPreferenceData.isLoggedIn));
        dismissAlert();

        submitPassword(passwordScreen, "secret1");
        waitForScreen(MainActivity.class);
        assertEquals("1", pref(ICMyCPreferenceData.isLoggedIn));
        assertEquals("Begum Bridge", pref(ICMyCPreferenceData.location));
    }

    /**
     * Each type replaces the whole field text, and the screen updates its buttons and error text
     * on every change.
     */
    @Test
    public void typedLoginIdPicksTheButton() {
        UserSignUpEmailAddress signUp = Robolectric.buildActivity(UserSignUpEmailAddress.class).setup().get();
        assertTrue(signUp.findViewById(R.id.login_button) instanceof LoginButton);

        // An address without a domain suffix gives validemailaddress, while a bare trailing @
        // gives validating and keeps both next and number_verify hidden.
        type(signUp, R.id.usernameEditText, "asha@example");
        assertEquals(signUp.getString(R.string.validemailaddress), text(signUp, R.id.textViewErrorMessage));
        type(signUp, R.id.usernameEditText, "asha@");
        assertEquals(signUp.getString(R.string.validating), text(signUp, R.id.textViewErrorMessage));
        assertEquals(View.GONE, signUp.findViewById(R.id.next).getVisibility());
        assertEquals(View.GONE, signUp.findViewById(R.id.number_verify).getVisibility());

        // A complete address shows only next; ten digits show only number_verify; eleven digits
        // hide number_verify again and show valid_mobile_number.
        type(signUp, R.id.usernameEditText, "asha@example.com");
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.next).getVisibility());
        assertEquals(View.GONE, signUp.findViewById(R.id.number_verify).getVisibility());

        type(signUp, R.id.usernameEditText, "9876543210");
        assertEquals(View.GONE, signUp.findViewById(R.id.next).getVisibility());
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.number_verify).getVisibility());

        type(signUp, R.id.usernameEditText, "98765432101");
        assertEquals(View.GONE, signUp.findViewById(R.id.number_verify).getVisibility());
        assertEquals(signUp.getString(R.string.valid_mobile_number), text(signUp, R.id.textViewErrorMessage));
    }

    /**
     * Builds UserSignUpPassword directly, without the login-id screen before it, to check the
     * local password rules and the show-password box.
     */
    @Test
    public void passwordRulesAndVisibility() {
        UserSignUpPassword screen = Robolectric.buildActivity(UserSignUpPassword.class).setup().get();

        // The expected strings start with " | ", meaning the part before the separator is empty
        // for these alerts.
        submitPassword(screen, "");
        assertEquals(" | Please enter password", alertText(waitForAlert()));
        dismissAlert();
        // Neither an empty nor a five-character password starts any screen.
        submitPassword(screen, "12345");
        assertEquals(" | " + screen.getString(R.string.password6character), alertText(waitForAlert()));
        dismissAlert();
        assertNoScreenStarted();

        EditText password = (EditText) screen.findViewById(R.id.password);
        CheckBox showPassword = (CheckBox) screen.findViewById(R.id.clear_remarks);
        // The password starts masked; the clear_remarks box masks when checked and unmasks when
        // unchecked.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        showPassword.setChecked(false);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        showPassword.setChecked(true);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
