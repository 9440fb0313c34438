/*
 * Lets the user trim a recorded video, reads the trimmed file into memory and uploads it as a
 * complaint attachment. performAction loads the path from the launching intent into the trimmer
 * view. The trimmer's getResult callback checks the file size, swaps in a progress layout and
 * starts DoWork. DoWork reads the bytes on a worker thread, and UploadVideo then posts them as
 * multipart data from the main thread. When a file id comes back, it stores the id and the text
 * passed with the trim, opens SearchCategory and closes this screen.
 */
package com.galnero.publiceyemeerut;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnero.appdata.AppController;
import com.galnero.appdata.ICMyCPreferenceData;
import com.galnero.base.BaseAppCompatActivity;
import com.galnero.callback.OnButtonClick;
import com.galnero.webservice.GalneRo;
import com.galnero.webservice.URLData;
import com.galnero.webservice.VolleyMultipartRequest;
import com.galnero.webservice.VolleySingleton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoTrimmerActivity extends BaseAppCompatActivity implements OnTrimVideoListener {

    private K4LVideoTrimmer mVideoTrimmer;
    private File fileToUpload;
    private String path = "";
    /**
     * Written by DoWork on the worker thread and read in onPostExecute. Null there means the file
     * could not be opened.
     */
    private byte[] videoBytes;
    public static Activity activity;
    /**
     * Text handed over with the trim result; after a successful upload it is saved under the
     * descripti preference.
     */
    private String numberPlate = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trimmer);

        activity = VideoTrimmerActivity.this;
        performAction();
    }

    private void performAction() {
        final Intent extraIntent = getIntent();

        // Without an intent the path stays "", and that empty string is what the trimmer is given.
        if (extraIntent != null) {
            path = extraIntent.getStringExtra("EXTRA_VIDEO_PATH");
        }

        mVideoTrimmer = (K4LVideoTrimmer) findViewById(R.id.timeLine);
        if (mVideoTrimmer != null) {
            // The trimmer library limits how long the selection can be; this activity sets no
            // other limit on length.
            mVideoTrimmer.setMaxDuration(10);
            mVideoTrimmer.setOnTrimVideoListener(VideoTrimmerActivity.this);
            mVideoTrimmer.setVideoURI(Uri.parse(path));
        }
    }

    @Override
    public void onTrimStarted() {

    }

    @Override
    public void getResult(final Uri uri, String numberPlate) {
        this.numberPlate = numberPlate;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The file measured and uploaded is the trimmed one at the uri passed in.
                fileToUpload = new File(uri.getPath());
                // The size is checked in whole KiB. A file of 10,486,783 bytes gives 10240 and
                // passes. One of 10,486,784 bytes gives 10241 and gets the alert, and the user
                // stays on the trimmer to trim again.
                if (fileToUpload.length() / 1024 > 10240) {

                    AppController.showAlert(activity, "", "Please trim video to less than 10MB and try again", false, new OnButtonClick() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialogInterface) {

                        }
                    });

                } else {
                    // The progress layout replaces the trimmer, so the user cannot trim again
                    // while the read and upload are under way.
                    setContentView(R.layout.progress);

                    new DoWork(Uri.parse(fileToUpload.getPath())).execute();
                }
            }
        });
    }

    /**
     * Cancelling or a trimmer error does nothing here, and the trimmer stays on screen.
     */
    @Override
    public void cancelAction() {

    }

    @Override
    public void onError(String message) {

    }

    class DoWork extends AsyncTask<Void, Void, Void> {

        Uri uri;

        public DoWork(Uri uri) {
            this.uri = uri;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            FileInputStream fis = null;
            File videoFile = new File(uri.getPath());

            String videoFileName = uri.getLastPathSegment();
            //create byte array to hold the video
            videoBytes = new byte[(int) videoFile.length()];
            try {
                //open an input stream for the video file
                fis = new FileInputStream(videoFile);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Nothing is read or uploaded from a video that cannot be opened.
                videoBytes = null;
                return null;
            }
            try {
                //read the bytes from the file using the fileinput stream
                fis.read(videoBytes);
                fis.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (videoBytes == null) {
                Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                activity.finish();
                return;
            }
            UploadVideo(videoBytes);
        }

        /**
         * Uploads to the complaint image endpoint with the same headers as the other requests, and
         * the same timeout and retry policy.
         */
        private void UploadVideo(final byte[] videoBytes) {
            setContentView(R.layout.progress);
            String mURL = URLData.BASE_URL + URLData.URL_POST_COMPLAINT_IMAGE;

            VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, mURL,
                    new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            String resultResponse = new String(response.data);
                            try {
                                JSONObject jsonObject = new JSONObject(resultResponse);
                                // The file ids are expected under data.fid. A missing data object
                                // or fid array throws, and the catch below reports it as a parse
                                // error.
                                JSONArray mArray = jsonObject.optJSONObject("data").optJSONArray("fid");

                                // The flow continues only with a non-empty fid array, and only its
                                // first id is stored. Any other reply shows an error over the
                                // progress layout.
                                if (mArray.length() > 0) {
                                    // isVideoComplaint and commentUploadedImageFile are saved
                                    // before SearchCategory starts, so they are in preferences
                                    // when the next screen opens.
                                    ICMyCPreferenceData.setPreference(activity, "isVideoComplaint", "1");
                                    ICMyCPreferenceData.setPreference(activity, "commentUploadedImageFile", mArray.get(0).toString());
                                    startActivity(new Intent(activity, SearchCategory.class));
                                    ICMyCPreferenceData.setPreference(activity, "descripti", numberPlate);
                                    AppController.trackEvent(GalneRo.POST_A_COMPLAINT, GalneRo.DESCRIBE_COMPLAINT_VIDEO, GalneRo.DESCRIBE_COMPLAINT_VIDEO);
                                    activity.finish();
                                } else {
                                    AppController.handleVolleyError(activity, (RelativeLayout) findViewById(R.id.parentLayout), new ParseError(response));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppController.handleVolleyError(activity, (RelativeLayout) findViewById(R.id.parentLayout), new ParseError(response));
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppController.handleVolleyError(activity, (RelativeLayout) findViewById(R.id.parentLayout), error);

                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return URLData.getHeaders(activity);
                }

                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();
                    params.put("files[]", new DataPart(uri.getPath().contains(".3gp") ? "video.3gp" : "video.mp4", videoBytes, "video/*"));
                    return params;
                }
            };

            multipartRequest.setRetryPolicy(new DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The request is queued through VolleySingleton with the base context, not through
            // AppController's queue, and it has no tag.
            VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(multipartRequest);
        }
    }

}
