/*
 * Checks the launch routing of Splashscreen and the clearing of preferences, on the Robolectric
 * setup of AppTestBase.
 */
package com.galnero.publiceyemeerut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galnero.appdata.ICMyCPreferenceData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends AppTestBase {

    @Test
    public void newUserIsSentToSignUpWithTheInstallIdStored() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();

        // Waits until Splashscreen starts the sign-up screen, which the splash then finishes
        // behind.
        waitForScreen(UserSignUpEmailAddress.class);
        assertTrue(splash.isFinishing());
        String installId = pref(ICMyCPreferenceData.APPSFLYER_UID);
        assertFalse(installId.isEmpty());

        // A second launch must reuse the stored install id rather than make a new one.
        Robolectric.buildActivity(Splashscreen.class).setup();
        assertEquals("the install id is made once", installId, pref(ICMyCPreferenceData.APPSFLYER_UID));
    }

    @Test
    public void loggedInUserIsSentHome() {
        // Stored as "1", the value Splashscreen compares against, so it routes to MainActivity.
        ICMyCPreferenceData.setPreference(app(), ICMyCPreferenceData.isLoggedIn, "1");

        Robolectric.buildActivity(Splashscreen.class).setup();

        waitForScreen(MainActivity.class);
    }

    @Test
    public void clearingPreferencesEmptiesEveryKey() {
        ICMyCPreferenceData.setPreference(app(), ICMyCPreferenceData.token, "secret");
        ICMyCPreferenceData.setPreference(app(), ICMyCPreferenceData.isLoggedIn, "1");

        // Both keys, set just above, must read back as the empty default.
        ICMyCPreferenceData.clearPreferences(app());

        assertEquals("", pref(ICMyCPreferenceData.token));
        assertEquals("", pref(ICMyCPreferenceData.isLoggedIn));
    }
}
