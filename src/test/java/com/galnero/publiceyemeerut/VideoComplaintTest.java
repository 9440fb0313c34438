/*
 * Drives the video-complaint flow through Robolectric activities and checks what ends up in the
 * app's preferences and, through the API, on the server. The first test goes from the camera
 * through the trimmer, category pick, place and mobile number to the thank-you screen, then reads
 * the complaint back and downloads its file. The other two tests cover the trimmer's size limit
 * and its failure paths.
 */
package com.galnero.publiceyemeerut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galnero.appdata.ICMyCPreferenceData;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VideoComplaintTest extends AppTestBase {

    /** Types the plate into the trimmer and presses its Save button. */
    private static void saveTrimmedVideo(VideoTrimmerActivity trimmer, String plate) {
        // Child 0 is taken as the plate field and child 1 as the Save button, the order in which
        // the trimmer view adds them; if that order changes, this helper breaks.
        ViewGroup trimmerView = (ViewGroup) trimmer.findViewById(R.id.timeLine);
        ((EditText) trimmerView.getChildAt(0)).setText(plate);
        trimmerView.getChildAt(1).performClick();
    }

    @Test
    public void videoComplaintIsUploadedOnceAndPosted() throws Exception {
        String token = logInNewUser("sunil@example.com");
        // 64 KiB of the byte 7 gives a payload that is compared byte for byte after it is
        // downloaded again.
        byte[] video = new byte[64 * 1024];
        Arrays.fill(video, (byte) 7);
        // The upload count taken before the flow must grow by exactly one, which shows the video
        // is uploaded once and not sent again when the complaint is posted.
        int uploads = timesLogged("POST /api/v1/upload/files");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.videoComplaint);
        playCamera(main, MediaStore.ACTION_VIDEO_CAPTURE, video);

        VideoTrimmerActivity trimmer = waitForScreen(VideoTrimmerActivity.class);
        // The plate is typed in lower case: the description preference keeps it as typed, while
        // the posted text is expected to show it upper-cased.
        saveTrimmedVideo(trimmer, "dl3cab0001");
        pickCategory("helmet", "Riding without a helmet");
        assertEquals("1", pref(ICMyCPreferenceData.isVideoComplaint));
        assertEquals("dl3cab0001", pref(ICMyCPreferenceData.description));
        // The id of the file uploaded from the trimmer; it must later equal the id of the
        // complaint's picture.
        String videoId = pref(ICMyCPreferenceData.commentUploadedImageFile);

        PostComplaintLocationMobileNumber place = waitForScreen(PostComplaintLocationMobileNumber.class);
        click(place, R.id.selectedLocation);
        pickPlace("sardhana");
        place.onResume();
        type(place, R.id.mobileNumber, "9876512346");
        tapRipple(place, R.id.rippleView1);

        waitForScreen(Thankyouscreen.class);
        assertEquals("0", pref(ICMyCPreferenceData.isVideoComplaint));
        // The list holds only this user's complaints, newest first, so item 0 of page 1 is the
        // complaint just posted.
        JSONObject complaint = call("GET", "complaints?type=posted&page=1", token, null).getJSONArray("data").getJSONObject(0);
        assertEquals("Complaint posted on Riding without a helmet at Sardhana, Meerut, Uttar Pradesh, India. REG.No[DL3CAB0001]",
                complaint.getString("description"));
        JSONObject picture = complaint.getJSONArray("pictures").getJSONObject(0);
        assertEquals(videoId, picture.getString("id"));
        // The extension comes from the uploaded file's name, lower-cased by the server.
        assertEquals("mp4", picture.getString("ext"));
        try (InputStream in = new URL(picture.getString("url")).openStream()) {
            assertArrayEquals(video, in.readAllBytes());
        }
        assertEquals(uploads + 1, timesLogged("POST /api/v1/upload/files"));
    }

    @Test
    public void videoOverTenMegabytesIsNotSentButItsTrimIs() throws Exception {
        logInNewUser("nisha@example.com");
        File video = File.createTempFile("video", ".mp4");
        try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
            // 10241 × 1024 = 10,487,808 bytes, exactly 1 KiB over 10 MiB (10,485,760), so the file
            // is just past the limit.
            file.setLength(10241 * 1024);
        }
        VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class,
                new Intent().putExtra("EXTRA_VIDEO_PATH", video.getPath())).setup().get();

        saveTrimmedVideo(trimmer, "dl3cab0002");

        assertEquals(" | Please trim video to less than 10MB and try again", alertText(waitForAlert()));
        assertNoScreenStarted();
        // An empty upload id shows that the oversized video was never sent.
        assertEquals("", pref(ICMyCPreferenceData.commentUploadedImageFile));

        dismissAlert();
        File trimmed = File.createTempFile("trimmed", ".mp4");
        Files.write(trimmed.toPath(), new byte[1024]);
        // Calling getResult directly with a 1 KiB file skips the view and shows that a small
        // trimmed result moves on to the category search.
        trimmer.getResult(Uri.fromFile(trimmed), "dl3cab0002");
        waitForScreen(SearchCategory.class);
    }

    @Test
    public void unreadableVideoOrUploadReplyWithoutAFileIdShowsAnError() throws Exception {
        File video = File.createTempFile("video", ".mp4");
        // The temp file is empty, and the ".missing" suffix points at a path that does not exist,
        // so reading it fails.
        VideoTrimmerActivity missing = Robolectric.buildActivity(VideoTrimmerActivity.class,
                new Intent().putExtra("EXTRA_VIDEO_PATH", video.getPath() + ".missing")).setup().get();
        saveTrimmedVideo(missing, "dl3cab0003");
        waitFor("the trimmer to close", missing::isFinishing);
        assertEquals(missing.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());

        // The canned upload reply has httpCode 500 and no fid, so the trimmer must show the
        // server's message and start no screen.
        answerWith("/api/v1/upload/files", "{\"httpCode\":500,\"message\":\"Server error\",\"data\":[]}");
        VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class,
                new Intent().putExtra("EXTRA_VIDEO_PATH", video.getPath())).setup().get();
        saveTrimmedVideo(trimmer, "dl3cab0004");
        waitForShownText(trimmer, "Server error");
        assertNoScreenStarted();
    }
}
