/*
 * onCreate wires the list to a ComplaintAdapter over complaints and sets up the four buttons.
 * onResume reloads the first page of posted complaints and replaces the list when httpCode is 200.
 * capture creates a new file and gives its FileProvider URI to the camera app. onActivityResult
 * reads the same captureFile back: a photo becomes AppController.mSelectedImageModels and opens
 * PostComplaintDescription, and a video path goes to VideoTrimmerActivity.
 */
package com.galnero.publiceyemeerut;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.galnero.adapter.ComplaintAdapter;
import com.galnero.appdata.AppController;
import com.galnero.base.BaseAppCompatActivity;
import com.galnero.callback.OnResponseListener;
import com.galnero.model.ComplaintData;
import com.galnero.model.SelectedImageModel;
import com.galnero.webservice.GalneRo;
import com.galnero.webservice.ParseComplaintData;
import com.galnero.webservice.URLData;
import com.galnero.webservice.WebserviceHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Home: the user's posted complaints, fetched again on every resume, and the ways to post a photo
 * or video complaint and to read the how-to and FAQ pages.
 */
public class MainActivity extends BaseAppCompatActivity {
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;

    /**
     * The adapter holds this same list, so it is cleared and refilled in place, never replaced.
     */
    private final ArrayList<ComplaintData> complaints = new ArrayList<>();
    private ComplaintAdapter adapter;
    /**
     * Stays null until capture runs, and onActivityResult ignores every result while it is null.
     */
    private File captureFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RecyclerView complaintList = (RecyclerView) findViewById(R.id.complaintList);
        complaintList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ComplaintAdapter(this, complaints);
        complaintList.setAdapter(adapter);

        findViewById(R.id.photoComplaint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture(MediaStore.ACTION_IMAGE_CAPTURE, Environment.DIRECTORY_PICTURES, ".jpg", REQUEST_PHOTO);
            }
        });
        findViewById(R.id.videoComplaint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture(MediaStore.ACTION_VIDEO_CAPTURE, Environment.DIRECTORY_MOVIES, ".mp4", REQUEST_VIDEO);
            }
        });
        findViewById(R.id.howTo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.trackEvent(GalneRo.HOWTO, GalneRo.HOWTO_LANDED, GalneRo.HOWTO_LANDED);
                startActivity(new Intent(MainActivity.this, HowTo.class));
            }
        });
        findViewById(R.id.faqs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.trackEvent(GalneRo.FAQS, GalneRo.FAQS, GalneRo.FAQS);
                startActivity(new Intent(MainActivity.this, FAQ.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes a complaint posted on a later screen appear when the
        // user comes back here.
        loadPostedComplaints();
    }

    /** Has the camera app write the photo or video into a new file of this app's, shared through the FileProvider. */
    private void capture(String action, String directory, String extension, int requestCode) {
        // The file goes into the app's external files folder for the given media type, named with
        // the current time in milliseconds, for example complaint_<millis>.jpg.
        captureFile = new File(getExternalFilesDir(directory), "complaint_" + System.currentTimeMillis() + extension);
        // The authority must match the one declared for the app's FileProvider, package name plus
        // ".fileprovider", or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", captureFile);
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The flags let the camera app write to and read this URI, which it could not otherwise
        // reach.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture does nothing and leaves the screen as it was.
        if (resultCode != RESULT_OK || captureFile == null) {
            return;
        }
        if (requestCode == REQUEST_PHOTO) {
            AppController.trackEvent(GalneRo.POST_COMPLAINT, GalneRo.IMAGE_SELECTED_CAMERA, GalneRo.IMAGE_SELECTED_CAMERA);
            // Building the model reads the photo's EXIF position and date now, before the next
            // screen loads the image from its path.
            AppController.mSelectedImageModels = new SelectedImageModel(captureFile.getAbsolutePath());
            startActivity(new Intent(this, PostComplaintDescription.class));
        } else if (requestCode == REQUEST_VIDEO) {
            AppController.trackEvent(GalneRo.POST_COMPLAINT, GalneRo.VIDEO_SELECTED_CAMERA, GalneRo.VIDEO_SELECTED_CAMERA);
            // VideoTrimmerActivity receives the video file's path under the "EXTRA_VIDEO_PATH"
            // extra.
            startActivity(new Intent(this, VideoTrimmerActivity.class).putExtra("EXTRA_VIDEO_PATH", captureFile.getAbsolutePath()));
        }
    }

    private void loadPostedComplaints() {
        // Only the first page of posted complaints is requested.
        String url = URLData.BASE_URL + URLData.COMPLAINTS_DETAILS + URLData.TYPE + URLData.COMPLAINT_TYPE_POSTED + "&" + URLData.PAGE + "=1";
        new WebserviceHelper(this, 1, url, null, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject response) {
                // A reply whose httpCode is not 200 leaves the current list untouched and shows
                // nothing.
                if (response.optInt("httpCode") == 200) {
                    complaints.clear();
                    complaints.addAll(ParseComplaintData.getParsedComplaintData(response.optJSONArray("data")));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnResponseFailure(JSONObject response) {
                Toast.makeText(MainActivity.this, response.optString("message"), Toast.LENGTH_LONG).show();
            }
        }, true, 1);
    }
}
