/*
 * Runs the complaint step where the user confirms a location and, if no number is stored, enters a
 * mobile number before submitting. Submitting has two stages: when no uploaded image id is stored
 * under "commentUploadedImageFile", the selected image is first sent as a multipart POST,
 * PostComplaint reads the returned fid and stores it, and only then does onUploadComplaint post
 * the complaint form that references that id. When an id is already stored, the upload stage is
 * skipped. Location state is shared through AppController static fields and is re-read on every
 * resume, so a pick made in LocationSearchAutoCompleteActivity shows up on return. On success
 * UploadcomplaintResponse stores the new complaint id and url, resets the image state and opens
 * Thankyouscreen.
 */
package com.galnero.publiceyemeerut;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galnero.appdata.AppController;
import com.galnero.appdata.ICMyCPreferenceData;
import com.galnero.base.BaseAppCompatActivity;
import com.galnero.callback.OnButtonClick;
import com.galnero.model.SelectedImageModel;
import com.galnero.webservice.AppHelper;
import com.galnero.webservice.URLData;
import com.galnero.webservice.VolleyMultipartRequest;
import com.galnero.webservice.VolleySingleton;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listeners, the AsyncTasks below and the alert callbacks all use the static activity field as
 * their Context instead of an outer-class reference.
 */
public class PostComplaintLocationMobileNumber extends BaseAppCompatActivity {
    Toolbar toolbar;
    EditText mobileNumber;
    /**
     * Assigned in onCreate, so each new instance overwrites it with itself.
     */
    public static Activity activity;
    ImageView editLocation;
    /**
     * Shown only when no "Mobile_No" preference is stored. Its visibility decides both whether the
     * number is validated on submit and whether "mobile_number" is sent.
     */
    TextInputLayout phonenumber;
    /**
     * Its text is also the location value sent to the server. When it still equals the
     * R.string.location placeholder, onUploadComplaint treats the location as unset.
     */
    private TextView selectedLocation;
    RippleView rippleView1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postcomplaint_addlocation_mobno);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        selectedLocation = (TextView) findViewById(R.id.selectedLocation);
        mobileNumber = (EditText) findViewById(R.id.mobileNumber);
        activity = this;
        editLocation = (ImageView) findViewById(R.id.editLocation);
        phonenumber = (TextInputLayout) findViewById(R.id.phonenumber);
        // Both the edit icon and the address text open the search screen. The chosen place comes
        // back through AppController fields that performDisplayLocationLogic reads in onResume.
        editLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, LocationSearchAutoCompleteActivity.class));
            }
        });
        selectedLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, LocationSearchAutoCompleteActivity.class));
            }
        });


        rippleView1 = (RippleView) findViewById(R.id.rippleView1);
        rippleView1.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // A latitude or longitude of exactly 0 counts as no location, so the toast is
                // shown instead of submitting. The number is validated only when the field is
                // visible; otherwise the stored number is relied on and nothing is checked.
                if (AppController.latitude != 0 && AppController.longitude != 0) {
                    if(phonenumber.getVisibility() == View.VISIBLE){
                        if (AppController.validateMobileNumber(activity, (RelativeLayout) findViewById(R.id.parentLayout),
                                mobileNumber.getText().toString())) {
                            UploadImage();
                        }
                    }else{
                        UploadImage();
                    }
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.location_address_cannot_be_empty), Toast.LENGTH_SHORT).show();
                }
            }
        });

        editLocation.setVisibility(View.VISIBLE);
        // The title is the "choosecageorytitle" preference, falling back to the location string
        // when it is not set.
        setToolbarAndCustomizeTitle(toolbar,
                ICMyCPreferenceData.getPreferenceItem(activity, "choosecageorytitle",
                        getResources().getString(R.string.location)).trim());

        // A non-blank stored "Mobile_No" hides the field with INVISIBLE, which keeps its layout
        // space, so the user is not asked again.
        if (ICMyCPreferenceData.getPreferenceItem(activity, "Mobile_No", "").trim().length() > 0) {
            phonenumber.setVisibility(View.INVISIBLE);
        } else {
            phonenumber.setVisibility(View.VISIBLE);
        }


        // onResume calls this again right after onCreate, and a suggestion flag that the first
        // call cleared is not seen by the second call.
        performDisplayLocationLogic();
    }

    /**
     * Makes the toolbar the action bar, with a white back arrow that finishes this screen.
     */
    private void setToolbarAndCustomizeTitle(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // SRC_ATOP tints only the arrow's opaque pixels white and keeps its shape.
        Drawable upArrow = getResources().getDrawable(R.mipmap.back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle(title);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    @Override
    public void onResume() {
        super.onResume();
        performDisplayLocationLogic();
    }

    /**
     * Picks the address to show by priority. A fresh suggestion pick comes first. Next, when an
     * uploaded image id is stored, the image's own coordinates are reverse-geocoded. Last,
     * coordinates and a location string already held in AppController are used. If no branch
     * matches, the text is left as it is.
     */
    private void performDisplayLocationLogic() {
        if (AppController.isAnyLocationSuggestionClicked) {
            // The flag is cleared so that a pick is applied only once.
            AppController.isAnyLocationSuggestionClicked = false;
            // A blank location shows the placeholder, which onUploadComplaint then rejects as
            // unset.
            selectedLocation.setText(AppController.location.trim().length() == 0 ? getResources().getString(R.string.location) : AppController.location);
        } else if (ICMyCPreferenceData.getPreferenceItem(activity, "commentUploadedImageFile", "").trim().length() > 0) {
            try {
                // The image's coordinates replace the shared ones only when both are non-zero. Any
                // exception in this step is ignored and the text stays unchanged.
                if (AppController.mSelectedImageModels.getLatitude() != 0 && AppController.mSelectedImageModels.getLongitude() != 0) {
                    AppController.latitude = AppController.mSelectedImageModels.getLatitude();
                    AppController.longitude = AppController.mSelectedImageModels.getLongitude();
                    getAddressFromLatLong();
                }
            } catch (Exception e) {
            }
        } else if (AppController.latitude != 0 && AppController.longitude != 0 && AppController.location != null) {
            selectedLocation.setText(AppController.location.trim().length() == 0 ? getResources().getString(R.string.location) : AppController.location);
        }
    }

    /**
     * Reverse-geocodes AppController.latitude and longitude with the blocking Geocoder call on the
     * calling thread. It writes the first address line into AppController.location and either
     * shows that line or sends the user to pick a place by hand.
     */
    public void getAddressFromLatLong() {
        List<Address> addresses = null;
        Geocoder geocoder;

        geocoder = new Geocoder(activity, Locale.getDefault());

        try {
            // A maxResults of 1 asks for a single candidate. On IOException, addresses stays null
            // and is handled like an empty result.
            addresses = geocoder.getFromLocation(AppController.latitude, AppController.longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Without a match (or after an I/O error) the location is empty.
        String address = addresses == null || addresses.isEmpty() ? "" : addresses.get(0).getAddressLine(0);

        // The progress dialog is hidden whether or not a match was found.
        AppController.hideProgressDialog(activity);
        AppController.location = address;
        // getAddressLine(0) can return null when the address has no lines, and in that case the
        // view is left alone.
        if (AppController.location != null) {
            if (AppController.location.trim().length() > 0) {
                selectedLocation.setText(AppController.location.trim().length() == 0 ? getResources().getString(R.string.location) : AppController.location);
            } else {
                // No match or an empty first address line sends the user to pick a location by hand.
                activity.startActivity(new Intent(activity, LocationSearchAutoCompleteActivity.class));
            }
        }
    }

    /**
     * The stored image id decides the path. A preference of "" triggers the multipart upload
     * first, while a value such as "57" goes straight to onUploadComplaint.
     */
    private void UploadImage() {

        if (!ICMyCPreferenceData.getPreferenceItem(activity, "commentUploadedImageFile", "").trim().equalsIgnoreCase("")) {
            try {
                onUploadComplaint();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String mURL = URLData.BASE_URL + URLData.URL_POST_COMPLAINT_IMAGE;
            AppController.showProgressDialog(activity, "Uploading Image...");
            VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                    mURL,
                    new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            // The response bytes are decoded with the platform default charset.
                            String resultResponse = new String(response.data);
                            try {
                                // PostComplaint parses and stores the fid and then chains into
                                // onUploadComplaint. The "Uploading Image..." dialog stays up
                                // until its onPostExecute hides it.
                                PostComplaint mPostComplaint = new PostComplaint(resultResponse);
                                mPostComplaint.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            AppController.hideProgressDialog(activity);
                            AppController.handleVolleyError(activity, (RelativeLayout) findViewById(R.id.parentLayout), error);


                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    return URLData.getHeaders(activity);
                }


                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    // The upload sends no text fields, only the file part below.
                    Map<String, String> params = new HashMap<>();

                    return params;
                }

                /**
                 * Here we are passing image by renaming it with a unique name
                 */
                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();

                    // A single part goes under "files[0]". The random suffix can be negative, so
                    // names such as "image731.jpg" or "image-482.jpg" both occur.
                    params.put("files[0]",
                            new DataPart("image" + new Random().nextInt()
                                    + ".jpg", AppHelper.getFileDataFromDrawable(activity, AppController.mSelectedImageModels),
                                    "image/jpeg"));
                    return params;
                }
            };
            // Uses the AppController timeout together with Volley's default retry count and
            // backoff multiplier.
            multipartRequest.setRetryPolicy(new DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Image uploads go through the VolleySingleton queue, while the complaint request goes
            // through AppController's queue with TAG.
            VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(multipartRequest);
        }
    }

    /**
     * Refuses to submit while the placeholder is shown. Otherwise it POSTs the complaint form to
     * BASE_URL + "complaint" and sends the reply to the success or failure handler.
     */
    public void onUploadComplaint() {
        try {

            // The comparison ignores case. The alert's positive button opens the search screen by
            // simulating a click on editLocation.
            if (selectedLocation.getText().toString().equalsIgnoreCase(getResources().getString(R.string.location))) {
                AppController.showAlert(activity, "", getResources().getString(R.string.location_address_cannot_be_empty),
                        false, new OnButtonClick() {
                            @Override
                            public void onPositiveButtonClicked(DialogInterface dialogInterface) {
                                editLocation.performClick();
                            }

                            @Override
                            public void onNegativeButtonClicked(DialogInterface dialogInterface) {
                            }
                        });
            } else {
                String url = URLData.BASE_URL + "complaint";
                AppController.showProgressDialog(activity, activity.getResources().getString(R.string.loading));
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseJsonObject = new JSONObject(response);
                            // Success is judged by the "httpCode" field in the body, not the HTTP
                            // status. A body without it gives optInt 0 and is handled as a
                            // failure.
                            if (responseJsonObject.optInt("httpCode") == 200 ||
                                    responseJsonObject.optInt("httpCode") == 201) {
                                UploadcomplaintResponse mUploadcomplaintResponse = new UploadcomplaintResponse(response);
                                mUploadcomplaintResponse.execute();
                            } else {
                                handleFailureReponse(responseJsonObject);
                            }
                            // The dialog is hidden as soon as the parse task or the alert has
                            // started, without waiting for either to finish.
                            AppController.hideProgressDialog(activity);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppController.hideProgressDialog(activity);
                            // A body that is not JSON is reported as a ParseError through the
                            // shared error handler.
                            AppController.handleVolleyError(activity, (RelativeLayout) findViewById(R.id.parentLayout), new ParseError(e));
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        AppController.hideProgressDialog(activity);
                        AppController.handleVolleyError(activity, (RelativeLayout) findViewById(R.id.parentLayout), error);


                    }
                }) {
                    // Volley calls this while building the request body, so the preferences and
                    // view text are read at send time, not when the request is created.
                    @Override
                    protected Map<String, String> getParams() {
                        // For example, with DATE_TAKEN "D", a title of "Garbage", location "Main
                        // Road" and "descripti" set to "ab12", the text is "Picture taken at D -
                        // Garbage at Main Road. REG.No[AB12]".
                        String descriptionText = "Picture taken at "
                                + AppController.mSelectedImageModels.getDATE_TAKEN()
                                + " - "
                                + ICMyCPreferenceData.getPreferenceItem(activity, "choosecageorytitle", "")
                                + " at "
                                + selectedLocation.getText().toString()
                                + ". REG.No["
                                + ICMyCPreferenceData.getPreferenceItem(activity, "descripti", "").toUpperCase() + "]";
                        // A video complaint flag of "1" switches to the shorter text, and the flag
                        // is reset to "0" here, so it is used up the first time the body is built.
                        if (ICMyCPreferenceData.getPreferenceItem(activity, "isVideoComplaint", "").equalsIgnoreCase("1")) {
                            ICMyCPreferenceData.setPreference(activity, "isVideoComplaint", "0");
                            descriptionText = "Complaint posted"
                                    + " on "
                                    + ICMyCPreferenceData.getPreferenceItem(activity, "choosecageorytitle", "")
                                    + " at "
                                    + selectedLocation.getText().toString()
                                    + ". REG.No["
                                    + ICMyCPreferenceData.getPreferenceItem(activity, "descripti", "").toUpperCase() + "]";
                        }
                        Map<String, String> requestParams = new HashMap<String, String>();
                        requestParams.put(URLData.CATEGORY_ID, ICMyCPreferenceData.getPreferenceItem(activity, "categoryid", ""));
                        requestParams.put(URLData.DESCRIPTION, descriptionText);
                        requestParams.put(URLData.LATITUDE, "" + AppController.latitude);
                        requestParams.put(URLData.LONGITUDE, "" + AppController.longitude);
                        requestParams.put(URLData.LOCATION, selectedLocation.getText().toString());
                        // Entries from URLData.getParams are merged last and overwrite any keys of
                        // the same name above.
                        requestParams.putAll(URLData.getParams());
                        if(phonenumber.getVisibility() == View.VISIBLE){
                            requestParams.put("mobile_number", mobileNumber.getText().toString());
                        }
                        // "file_id[0]" ties the complaint to the image id stored by PostComplaint.
                        requestParams.put("file_id[0]", ICMyCPreferenceData.getPreferenceItem(activity, "commentUploadedImageFile", ""));
                        return requestParams;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        return URLData.getHeaders(activity);
                    }
                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(stringRequest, TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the alert text on the UI thread. When a "data" array is present, each entry's
     * "message" is joined with newlines; otherwise the top-level "message" is used. For example,
     * data [{"message":"A"},{"message":"B"}] gives "A\nB\n", and the top-level message becomes the
     * alert title.
     */
    private void handleFailureReponse(final JSONObject responseObject) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONArray mData = null;
                    String messages = "";
                    if (responseObject.optJSONArray("data") != null) {
                        try {
                            mData = responseObject.getJSONArray("data");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        for (int i = 0; i < mData.length(); i++) {
                            try {
                                messages += mData.getJSONObject(i).optString("message") + "\n";
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        messages = responseObject.optString("message");
                    }
                    if (responseObject.optInt("httpCode") == 200 && responseObject.optInt("httpCode") == 201) {

                        AppController.showAlert(activity, responseObject.optString("message"), messages,
                                false, new OnButtonClick() {
                                    @Override
                                    public void onPositiveButtonClicked(DialogInterface dialog) {
                                        Intent intent = new Intent(activity, LocationSearchAutoCompleteActivity.class);
                                        startActivity(intent);
                                        activity.finish();
                                    }

                                    @Override
                                    public void onNegativeButtonClicked(DialogInterface dialog) {
                                    }
                                });
                    } else {
                        // This alert's positive button does nothing besides the dialog's own
                        // dismissal.
                        AppController.showAlert(activity, responseObject.optString("message"), messages,
                                false, new OnButtonClick() {
                                    @Override
                                    public void onPositiveButtonClicked(DialogInterface dialog) {

                                    }

                                    @Override
                                    public void onNegativeButtonClicked(DialogInterface dialog) {
                                    }
                                });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses the complaint reply off the UI thread, saving "postcomplaintid" and "complainturl"
     * from its "data" object. onPostExecute then runs the success steps on the UI thread.
     */
    public class UploadcomplaintResponse extends AsyncTask<String, Void, String> {

        public String response;

        public UploadcomplaintResponse(String mRes) {
            this.response = mRes;
        }

        /**
         * Written in doInBackground and read in onPostExecute. It stays null only if the reply
         * string could not be parsed.
         */
        JSONObject jsonObject;

        private void clearSelectedImage() {
            AppController.mSelectedImageModels = new SelectedImageModel();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {

            try {
                jsonObject = new JSONObject(response);
                JSONObject mJsonData = jsonObject.getJSONObject("data");
                ICMyCPreferenceData.setPreference(activity, "postcomplaintid", mJsonData.optString("id"));
                ICMyCPreferenceData.setPreference(activity, "complainturl", mJsonData.optString("url"));
                // If parsing throws, the ids are not saved and this reset is skipped, but
                // onPostExecute still runs the whole success path.
                clearSelectedImage();
            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if(jsonObject != null && jsonObject.has("message")){
                Toast.makeText(activity,
                        jsonObject.optString("message"), Toast.LENGTH_LONG).show();
            }
            // The counter is kept as a string and incremented, so "4" becomes "5". A missing value
            // defaults to "0" and becomes "1".
            int postedCount = Integer.parseInt(ICMyCPreferenceData.getPreferenceItem(activity, "posted_complaint_count", "0"));
            ICMyCPreferenceData.setPreference(activity, "posted_complaint_count", "" + (postedCount + 1));
            try {
                // Clearing the stored id makes the next UploadImage call upload a new image
                // instead of reusing this one. Any exception from finishing
                // PostComplaintDescription is ignored.
                ICMyCPreferenceData.setPreference(activity, "commentUploadedImageFile", "");
                PostComplaintDescription.activity.finish();
            } catch (Exception e) {
            }
            startActivity(new Intent(activity, Thankyouscreen.class));
            // Resets the shared image model again, this time on the UI thread.
            AppController.mSelectedImageModels = new SelectedImageModel();
            AppController.trackEvent("Complaint", "posted complaint", "posted complaint");
        }

    }


    /**
     * Parses the image upload reply in the background and stores the first element of data.fid as
     * "commentUploadedImageFile". For example, {"data":{"fid":[57]}} stores "57". Any parse error
     * leaves the preference unchanged.
     */
    class PostComplaint extends AsyncTask<String, Void, String> {
        public String mResponse;

        public PostComplaint(String mresponse) {
            this.mResponse = mresponse;
        }

        private JSONObject jsonObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {

            try {
                jsonObject = new JSONObject(mResponse);
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");

                JSONArray field_image_fic = jsonObjectData.getJSONArray("fid");
                int imageno = field_image_fic.getInt(0);


                // This is the preference that UploadImage, performDisplayLocationLogic and the
                // check in onPostExecute read.
                ICMyCPreferenceData.setPreference(activity, "commentUploadedImageFile", "" + imageno);
            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            AppController.hideProgressDialog(activity);
            // These two flags are set whether or not the fid was stored.
            ICMyCPreferenceData.setPreference(activity, "postacomaplint_location", "Yes");
            ICMyCPreferenceData.setPreference(activity, "onborading_location", "No");
            // The complaint goes out only when the fid was parsed and stored as the image id.
            if (ICMyCPreferenceData.getPreferenceItem(activity, "commentUploadedImageFile", "").trim().length() > 0) {
                onUploadComplaint();
            } else {
                AppController.handleVolleyError(activity, (RelativeLayout) findViewById(R.id.parentLayout), new ParseError());
            }
        }
    }
}
