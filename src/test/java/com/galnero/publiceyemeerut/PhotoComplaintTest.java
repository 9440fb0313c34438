/*
 * Tests the photo complaint flow: a camera result leads to PostComplaintDescription for the number
 * plate and category, then PostComplaintLocationMobileNumber for the place and mobile number, then
 * Thankyouscreen, and the result is checked on the server and in the home list. The photos are
 * real JPEGs with GPS and time EXIF tags, so the app can read a position from them. The other
 * tests preset preferences and static AppController fields to open the location screen directly
 * and check how it shows a validation refusal, a 422 reply, a reply that is not JSON and an upload
 * reply with no file id.
 */
package com.galnero.publiceyemeerut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.ExifInterface;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnero.appdata.AppController;
import com.galnero.appdata.ICMyCPreferenceData;
import com.galnero.model.SelectedImageModel;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PhotoComplaintTest extends AppTestBase {

    /**
     * Writes a blank 32x24 JPEG with javax.imageio, then adds the EXIF tags; the bytes are read
     * only after saveAttributes so they hold the tags.
     */
    private static byte[] photoTakenAtBegumBridge() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(32, 24, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "jpg", file);
        ExifInterface exif = new ExifInterface(file.getPath());
        // EXIF GPS values are degree, minute and second rationals: 28 + 59/60 + 4.2/3600 = 28.9845
        // N and 77 + 42/60 + 23.04/3600 = 77.7064 E.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "28/1,59/1,42/10");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "77/1,42/1,2304/100");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2026:12:16 10:30:00");
        exif.saveAttributes();
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void photoComplaintIsPostedAndListedAtHome() throws Exception {
        String token = logInNewUser("kiran@example.com");
        byte[] photo = photoTakenAtBegumBridge();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.photoComplaint);
        // The capture intent is answered with these bytes, as if the camera had taken the photo.
        playCamera(main, MediaStore.ACTION_IMAGE_CAPTURE, photo);

        PostComplaintDescription description = waitForScreen(PostComplaintDescription.class);
        // The latitude read from the photo's EXIF is expected to be 28.9845 within 0.001.
        assertEquals(28.9845, AppController.mSelectedImageModels.getLatitude(), 0.001);
        // The plate is stored in the description preference as typed, in lower case; the posted
        // description carries it in upper case.
        type(description, R.id.numberPlate, "up16ab1234");
        click(description, R.id.next);
        assertEquals("up16ab1234", pref(ICMyCPreferenceData.description));
        pickCategory("park", "Wrong parking");

        PostComplaintLocationMobileNumber place = waitForScreen(PostComplaintLocationMobileNumber.class);
        assertEquals("Wrong parking", place.getSupportActionBar().getTitle());
        // Saving before a place is chosen is refused with the empty-address toast.
        tapRipple(place, R.id.rippleView1);
        assertEquals(place.getString(R.string.location_address_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        click(place, R.id.editLocation);
        pickPlace("abu");
        // onResume is called directly so the screen reads the place chosen through pickPlace.
        place.onResume();
        assertEquals("Abu Lane, Meerut, Uttar Pradesh, India", text(place, R.id.selectedLocation));
        assertEquals(View.VISIBLE, place.findViewById(R.id.phonenumber).getVisibility());
        // Five digits are refused with valid_mobile_number; ten digits are accepted.
        type(place, R.id.mobileNumber, "98765");
        tapRipple(place, R.id.rippleView1);
        waitForShownText(place, place.getString(R.string.valid_mobile_number));
        type(place, R.id.mobileNumber, "9876512345");
        tapRipple(place, R.id.rippleView1);

        Thankyouscreen thanks = waitForScreen(Thankyouscreen.class);
        assertTrue(description.isFinishing());
        // After posting, posted_complaint_count is "1" and commentUploadedImageFile is cleared.
        assertEquals("1", pref(ICMyCPreferenceData.posted_complaint_count));
        assertEquals("", pref(ICMyCPreferenceData.commentUploadedImageFile));
        JSONObject complaint = call("GET", "complaints?type=posted&page=1", token, null).getJSONArray("data").getJSONObject(0);
        // The server-side description joins the EXIF time, the category, the place and the
        // upper-cased plate.
        assertEquals("Picture taken at 2026:12:16 10:30:00 - Wrong parking at Abu Lane, Meerut, Uttar Pradesh, India. REG.No[UP16AB1234]",
                complaint.getString("description"));
        assertEquals("Wrong parking", complaint.getString("subCategory"));
        // The stored picture is downloaded and must match the captured bytes exactly.
        try (InputStream picture = new URL(complaint.getJSONArray("pictures").getJSONObject(0).getString("url")).openStream()) {
            assertArrayEquals(photo, picture.readAllBytes());
        }

        click(thanks, R.id.goHome);
        MainActivity home = waitForScreen(MainActivity.class);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.complaintList);
        waitFor("the new complaint at home", () -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void refusedComplaintShowsEachMessage() throws Exception {
        logInNewUser("dev@example.com");
        // The mobile number, category, file id and location are preset so the screen opens with
        // everything filled; category 99 and file 999 are expected to be refused by the server.
        ICMyCPreferenceData.setPreference(app(), ICMyCPreferenceData.Mobile_No, "9876512399");
        ICMyCPreferenceData.setPreference(app(), ICMyCPreferenceData.CATEGORYID, "99");
        ICMyCPreferenceData.setPreference(app(), ICMyCPreferenceData.commentUploadedImageFile, "999");
        AppController.latitude = 28.9845;
        AppController.longitude = 77.7064;
        AppController.location = "Begum Bridge, Meerut, Uttar Pradesh, India";
        AppController.isAnyLocationSuggestionClicked = true;

        PostComplaintLocationMobileNumber place = Robolectric.buildActivity(PostComplaintLocationMobileNumber.class).setup().get();
        // With Mobile_No set, the phone-number field is INVISIBLE.
        assertEquals(View.INVISIBLE, place.findViewById(R.id.phonenumber).getVisibility());
        tapRipple(place, R.id.rippleView1);

        String alert = alertText(waitForAlert());
        assertTrue(alert, alert.startsWith("The given data was invalid | "));
        // The alert starts with the server's message and its text splits into three lines on
        // newlines.
        assertEquals(alert, 3, alert.split("\n").length);
        assertNoScreenStarted();

        dismissAlert();
        // The next complaint post is answered with a 422 whose message, Refused, shows both before
        // and after the separator.
        answerWith("/api/v1/complaint", "{\"httpCode\":422,\"message\":\"Refused\",\"data\":{}}");
        tapRipple(place, R.id.rippleView1);
        assertEquals("Refused | Refused", alertText(waitForAlert()));
    }

    /**
     * Saves the EXIF photo to a temporary file and wraps its path, for tests that set
     * AppController.mSelectedImageModels directly.
     */
    private static SelectedImageModel photoTakenAtBegumBridgeOnFile() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), photoTakenAtBegumBridge());
        return new SelectedImageModel(file.getPath());
    }

    @Test
    public void photoPlaceWithoutAnAddressIsPickedAndAReplyThatIsNotJsonIsShown() throws Exception {
        logInNewUser("leela@example.com");
        ICMyCPreferenceData.setPreference(app(), ICMyCPreferenceData.Mobile_No, "9876512398");
        ICMyCPreferenceData.setPreference(app(), ICMyCPreferenceData.commentUploadedImageFile, "999");
        // No location is preset in AppController here; the place comes from pickPlace on the
        // screen.
        AppController.mSelectedImageModels = photoTakenAtBegumBridgeOnFile();

        PostComplaintLocationMobileNumber place = Robolectric.buildActivity(PostComplaintLocationMobileNumber.class).setup().get();
        pickPlace("abu");
        place.onResume();
        // A complaint reply that is not JSON shows something_went_wrong, and the progress dialog
        // is hidden afterwards.
        answerWith("/api/v1/complaint", "<html>Bad Gateway</html>");
        tapRipple(place, R.id.rippleView1);
        waitForShownText(place, place.getString(R.string.something_went_wrong));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void uploadReplyWithoutAFileIdPostsNoComplaint() throws Exception {
        logInNewUser("mohan@example.com");
        ICMyCPreferenceData.setPreference(app(), ICMyCPreferenceData.Mobile_No, "9876512398");
        AppController.mSelectedImageModels = photoTakenAtBegumBridgeOnFile();
        AppController.latitude = 28.9845;
        AppController.longitude = 77.7064;
        AppController.location = "Begum Bridge, Meerut, Uttar Pradesh, India";
        AppController.isAnyLocationSuggestionClicked = true;
        // The upload reply has no fid, so the count of complaint POST log lines before and after
        // must match: no complaint is posted.
        answerWith("/api/v1/upload/files", "{\"httpCode\":200,\"message\":\"Files uploaded\",\"data\":{}}");
        int posts = timesLogged("POST /api/v1/complaint ->");

        PostComplaintLocationMobileNumber place = Robolectric.buildActivity(PostComplaintLocationMobileNumber.class).setup().get();
        tapRipple(place, R.id.rippleView1);
        waitForShownText(place, place.getString(R.string.something_went_wrong));
        assertEquals(posts, timesLogged("POST /api/v1/complaint ->"));
    }
}
