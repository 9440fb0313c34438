/*
 * Tests LocationPreviewMapActivity, which takes a location fix, shows its address, lets the user
 * pick another place and saves the home location. The tests control the fix with
 * ShadowLocationManager after granting permissions, and answerWith replaces the geocoder reply
 * where needed. Each test ends by tapping rippleView1: with an address the screen goes to
 * MainActivity and writes the location preferences, and without one it shows the
 * location_address_cannot_be_empty toast and starts nothing.
 */
package com.galnero.publiceyemeerut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.galnero.appdata.ICMyCPreferenceData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class HomeLocationTest extends AppTestBase {

    @Test
    public void fixGivesAddressSearchPicksPlaceAndSaveGoesHome() throws Exception {
        // The token is stored straight into preferences instead of going through sign-up, so the
        // screen can call the server as this user.
        String token = call("POST", "user", null, "login_id=meena@example.com").getJSONObject("data").getString("apiToken");
        ICMyCPreferenceData.setPreference(app(), ICMyCPreferenceData.token, token);
        // Permissions and an enabled GPS provider are set up before the screen is built.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locationManager = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        locationManager.setLocationEnabled(true);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // The controller is kept so the screen can be paused and resumed after the search screen
        // closes.
        ActivityController<LocationPreviewMapActivity> controller = Robolectric.buildActivity(LocationPreviewMapActivity.class).setup();
        LocationPreviewMapActivity screen = controller.get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.9891);
        fix.setLongitude(77.7281);
        // The fix is delivered to the screen's location listeners, and the address text fills in
        // later, hence the waitFor.
        locationManager.simulateLocation(fix);
        waitFor("the address of the fix", () -> text(screen, R.id.selectedLocation).startsWith("Ghanta Ghar, Meerut"));

        click(screen, R.id.selectedLocation);
        LocationSearchAutoCompleteActivity search = waitForScreen(LocationSearchAutoCompleteActivity.class);
        type(search, R.id.searchLocation, "modipuram");
        ListView places = (ListView) search.findViewById(R.id.placesList);
        // Exactly one place is expected to match the query before the first row is clicked.
        waitFor("the matching places", () -> places.getAdapter().getCount() == 1);
        shadowOf(places).performItemClick(0);
        assertEquals(true, search.isFinishing());
        // Pausing and resuming mirrors a return from the search screen; the picked place is
        // expected to show afterwards.
        controller.pause().resume();
        assertEquals("Modipuram, Meerut, Uttar Pradesh, India", text(screen, R.id.selectedLocation));

        tapRipple(screen, R.id.rippleView1);
        waitForScreen(MainActivity.class);
        assertEquals("1", pref(ICMyCPreferenceData.isLoggedIn));
        assertEquals("Modipuram, Meerut, Uttar Pradesh, India", pref(ICMyCPreferenceData.location));
        assertEquals("Meerut", pref(ICMyCPreferenceData.city));
        // The saved latitude 29.072 differs from the fix's 28.9891, so the stored coordinates come
        // from the picked place, not from the fix.
        assertEquals(29.072, Double.parseDouble(pref(ICMyCPreferenceData.latitude)), 0.0001);
    }

    @Test
    public void fixWithoutAnAddressCannotBeSaved() throws Exception {
        logInNewUser("farid@example.com");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locationManager = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        locationManager.setLocationEnabled(true);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A ZERO_RESULTS reply with an empty list leaves the fix without an address.
        answerWith("/maps/api/geocode/json", "{\"status\":\"ZERO_RESULTS\",\"results\":[]}");

        LocationPreviewMapActivity screen = Robolectric.buildActivity(LocationPreviewMapActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.9891);
        fix.setLongitude(77.7281);
        locationManager.simulateLocation(fix);
        // Waits until the latest dialog is hidden, which marks the end of the address lookup.
        waitFor("the address lookup", () -> !ShadowDialog.getLatestDialog().isShowing());

        tapRipple(screen, R.id.rippleView1);
        assertEquals(screen.getString(R.string.location_address_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        assertNoScreenStarted();
    }

    @Test
    public void refusedPermissionHidesTheIconAndSaveNeedsAPlace() {
        LocationPreviewMapActivity screen = Robolectric.buildActivity(LocationPreviewMapActivity.class).setup().get();
        // Answers the screen's own permission request with a denial for both permissions, in the
        // order they were asked.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // After the denial the currentLocation icon is INVISIBLE and a toast asks for the
        // permissions.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.currentLocation).getVisibility());
        assertEquals("We suggest to allow permissions to make app work as expected", ShadowToast.getTextOfLatestToast());

        // With no fix and no picked place, saving is refused with the empty-address toast.
        tapRipple(screen, R.id.rippleView1);
        assertEquals(screen.getString(R.string.location_address_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        assertNoScreenStarted();
    }
}
