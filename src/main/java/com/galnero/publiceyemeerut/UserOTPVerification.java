/*
 * Verifies a one-time code for the login id stored in preferences, then saves the returned account
 * into preferences and moves to the next screen. The button handler checks the typed code's length
 * before onVerifyOTP posts it with Volley. VerifyResponse parses the reply again off the main
 * thread, stores it, and picks the next screen from flags that earlier screens leave in
 * preferences. The resend link calls onResendOTP, which sends a PATCH and shows the server's
 * messages. All requests and tasks reach the screen through the static activity field, so onCreate
 * must set it before any of them run.
 */
package com.galnero.publiceyemeerut;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galnero.appdata.AppController;
import com.galnero.appdata.ICMyCPreferenceData;
import com.galnero.base.BaseAppCompatActivity;
import com.galnero.callback.OnButtonClick;
import com.galnero.webservice.URLData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOTPVerification extends BaseAppCompatActivity {

    Button verification;
    TextView enterotp, resend;
    EditText otp;
    // Current Activity variable.
    static Activity activity;
    // to define map that will used to pass param to APIs.
    Map<String, String> params = new HashMap<>();
    Toolbar toolbar;

    /**
     * activity is assigned right after the layout and before the header text, the listeners and
     * both requests, because each of them reads it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppController.assignLanguage(UserOTPVerification.this);
        setContentView(R.layout.user_otp_verification);

        activity = UserOTPVerification.this;

        enterotp = findViewById(R.id.enterotp);
        resend = (TextView) findViewById(R.id.resendCode);
        verification = (Button) findViewById(R.id.verification);
        otp = findViewById(R.id.otp);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbarAndCustomizeTitle(toolbar, getResources().getString(R.string.otpverification));
        resend.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The header ends with the stored profileloginid, which is also the login_id both requests
        // send; with none stored, nothing follows the label.
        enterotp.setText(getResources().getString(R.string.enter_verification_code_sent_to_)+" "+ICMyCPreferenceData.getPreferenceItem(activity,"profileloginid", ""));

        verification.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The typed text is trimmed before each check. With "" the empty-field
                        // alert shows; with "12" (length 2) the four-digit alert shows. "1234", or
                        // anything longer, goes on to onVerifyOTP, because no upper bound is
                        // checked.
                        if(otp.getText().toString().trim().length()==0){

                            // Both alert callbacks are empty, so closing the alert leaves the user
                            // on this screen with the field as typed.
                            AppController.showAlert(activity, "", activity.getResources().getString(R.string.otpfield), false, new OnButtonClick() {

                                @Override
                                public void onPositiveButtonClicked(DialogInterface dialogInterface) {

                                }

                                @Override
                                public void onNegativeButtonClicked(DialogInterface dialogInterface) {

                                }
                            });
                        }else if(otp.getText().toString().trim().length()>0&&otp.getText().toString().trim().length()<4){

                            AppController.showAlert(activity, "", activity.getResources().getString(R.string.enter4didgit), false, new OnButtonClick() {

                                @Override
                                public void onPositiveButtonClicked(DialogInterface dialog) {

                                }

                                @Override
                                public void onNegativeButtonClicked(DialogInterface dialog) {

                                }
                            });
                        }else {
                            onVerifyOTP();
                        }
                    }
                }
        );

        resend.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        onResendOTP();
                    }
                }
        );
    }

    /**
     * Sets the toolbar as the action bar with an up arrow. Tapping the arrow finishes the screen.
     * The back icon is tinted white with SRC_ATOP, which keeps its shape and replaces its colours.
     */
    private void setToolbarAndCustomizeTitle(Toolbar mToolbar, String title) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        Drawable upArrow = getResources().getDrawable(R.mipmap.back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    /*
      Web Service for Verify OTP
     */
    public void onVerifyOTP() {

        // The code is posted to the auth verify endpoint. The params field is filled here and read
        // later by getParams when Volley builds the body.
        String mURL = URLData.BASE_URL + "auth/" + URLData.VERIFYOTP;

        // The login flow adds page=login. Every other flow sends the same login id, code and
        // device id without it.
        if (ICMyCPreferenceData.getPreferenceItem(activity,"isFromLoginpage","").equalsIgnoreCase("1")) {


            params.put("login_id", ICMyCPreferenceData.getPreferenceItem(activity,"profileloginid", ""));
            params.put(URLData.OTP, otp.getText().toString().trim());
            params.put("mac_address", ICMyCPreferenceData.getPreferenceItem(activity,"deviceUniqueID", ""));
            params.put("page", "login");

        } else {
            params.put("login_id", ICMyCPreferenceData.getPreferenceItem(activity,"profileloginid", ""));
            params.put(URLData.OTP, otp.getText().toString().trim());
            params.put("mac_address", ICMyCPreferenceData.getPreferenceItem(activity,"deviceUniqueID", ""));
        }
        // When no deviceToken is stored, Splashscreen.regid is sent in its place.
        params.put("device_token", ICMyCPreferenceData.getPreferenceItem(activity,"deviceToken", Splashscreen.regid));

        // Loading Screen before Calling API
        AppController.showProgressDialog(activity, activity.getResources().getString(R.string.loading));

        // pass URL and Call API Method
        StringRequest stringRequest = new StringRequest(Request.Method.POST, mURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // The reply's message is shown here as a toast, and VerifyResponse
                            // shows it again once it has stored the account.
                            JSONObject responseJsonObject = new JSONObject(response);
                            AppController.hideProgressDialog(activity);
                            Toast.makeText(activity, responseJsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            // Storing the account runs in an AsyncTask. It receives the raw
                            // string, not the parsed object, and parses it again.
                            new VerifyResponse(response).execute();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // handleVolleyError gets the parentLayout view along with the error. The
                        // progress dialog is hidden first so it does not stay over the result.
                        AppController.hideProgressDialog(activity);
                        AppController.handleVolleyError(activity, (RelativeLayout) findViewById(R.id.parentLayout), error);

                    }

                }) {
            @Override
            protected Map<String, String> getParams() {
                // The body map is built in three layers: header values, then this screen's params,
                // then URLData.getParams(). putAll overwrites keys that are already there, so on a
                // shared key the later layer wins.
                Map<String, String> params = URLData.getHeaders(activity);
                params.putAll(UserOTPVerification.this.params);

                params.putAll(URLData.getParams());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return URLData.getHeaders(activity);
            }


        };

        // Uses the app-wide socket timeout with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest, TAG);
    }


    /*
      Web Service for Resend OTP
     */
    public void onResendOTP() {

        // login_id travels in the query string of the generate endpoint, so the body carries only
        // URLData.getParams().
        String mURL = URLData.BASE_URL + "auth/" + URLData.GENERATEOTP+ "?login_id=" + ICMyCPreferenceData.getPreferenceItem(activity,"profileloginid", "");

        AppController.showProgressDialog(activity, getString(R.string.loading));
        StringRequest stringRequest = new StringRequest(Request.Method.PATCH, mURL,
                new Response.Listener<String>() {

                    String messages = "";

                    @Override
                    public void onResponse(String response) {
                        AppController.hideProgressDialog(activity);

                        // ResendResponse opens its own progress dialog and toasts the message. The
                        // OTP field is cleared so the user can type the new code.
                        new ResendResponse(response).execute();
                        otp.setText("");
                        JSONObject responseObject;
                        try {
                            responseObject = new JSONObject(response);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONArray mData = null;
                                    // With a data array, each item's message is joined with a
                                    // trailing newline: items "A" and "B" give "A\nB\n". Without
                                    // one, the top-level message is used.
                                    if (responseObject.has("data")) {
                                        try {
                                            mData = responseObject.getJSONArray("data");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        for (int i = 0; i < mData.length(); i++) {
                                            try {

                                                JSONObject innerObject = mData.optJSONObject(i);
                                                messages = messages + innerObject.optString("message") + "\n";

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        messages = responseObject.optString("message");
                                    }
                                    // The alert title is the top-level message and the body is the
                                    // text built above, so with no data array both show the same
                                    // text.
                                    AppController.showAlert(activity, responseObject.optString("message"), messages, false, new OnButtonClick() {
                                        @Override
                                        public void onPositiveButtonClicked(DialogInterface dialog) {
                                        }

                                        @Override
                                        public void onNegativeButtonClicked(DialogInterface dialog) {
                                        }

                                    });
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppController.hideProgressDialog(activity);
                        AppController.handleVolleyError(activity, (RelativeLayout) activity.findViewById(R.id.parentLayout), error);
                    }

                }) {
            @Override
            protected Map<String, String> getParams() {
                return URLData.getParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return URLData.getHeaders(activity);
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest, AppController.TAG);

    }

    /**
     * Parses the resend reply on a worker thread only to toast its message. The dialog opens on
     * the main thread before parsing and closes after the toast.
     */
    class ResendResponse extends AsyncTask<String, Void, String> {

        public String response;
        private JSONObject jsonObject;

        public ResendResponse(String mResponse) {
            this.response = mResponse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppController.showProgressDialog(activity, UserOTPVerification.this.getResources().getString(R.string.loading));
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                this.jsonObject = new JSONObject(response);

            } catch (Exception e) {
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
            AppController.hideProgressDialog(activity);
        }

    }

    /*
     * Parsing all data of VerifyOTP And Save Into SharedPrefrence. */
    class VerifyResponse extends AsyncTask<String, Void, String> {

        /**
         * Raw verify reply. doInBackground parses it into mJsonObject, and onPostExecute also
         * reads that object for the toast.
         */
        public String response;
        private JSONObject mJsonObject;

        public VerifyResponse(String mResponse) {
            this.response = mResponse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppController.showProgressDialog(activity, getString(R.string.loading));
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {

                mJsonObject = new JSONObject(response);
                /**
                 * Assign Response To JsonObject Named As "Profile", "Location", "Counts"...
                 */
                JSONObject mData = mJsonObject.optJSONObject("data");
                // A missing data, profile, location or counts object throws here, before anything
                // is stored, and the result stays null.
                JSONObject mProfile = mData.getJSONObject("profile");
                JSONObject mLocation = mData.getJSONObject("location");
                JSONObject mCounts = mData.getJSONObject("counts");

                // Some stored names differ from the server fields: mobileVerified is saved as
                // otpVerified, followers as followerslogin, and wardId and cityId as wardid and
                // cityid. Fields that are absent are stored as empty strings.
                ICMyCPreferenceData.setPreference(activity, "token", mData.optString("apiToken"));
                ICMyCPreferenceData.setPreference(activity, "id", mData.optString("id"));
                ICMyCPreferenceData.setPreference(activity, "Mobile_No", mProfile.optString("mobileNumber"));
                ICMyCPreferenceData.setPreference(activity, "Email", mProfile.optString("email"));
                ICMyCPreferenceData.setPreference(activity, "name", mProfile.optString("fullName"));
                ICMyCPreferenceData.setPreference(activity, "passwordSet", mData.optString("passwordSet"));
                ICMyCPreferenceData.setPreference(activity, "emailVerified", mData.optString("emailVerified"));
                ICMyCPreferenceData.setPreference(activity, "otpVerified", mData.optString("mobileVerified"));
                ICMyCPreferenceData.setPreference(activity, "nameUpdated", mData.optString("nameUpdated"));
                ICMyCPreferenceData.setPreference(activity, "location", mLocation.optString("location"));
                ICMyCPreferenceData.setPreference(activity, "longitude", mLocation.optString("longitude"));
                ICMyCPreferenceData.setPreference(activity, "latitude", mLocation.optString("latitude"));
                ICMyCPreferenceData.setPreference(activity, "ward", mLocation.optString("ward"));
                ICMyCPreferenceData.setPreference(activity, "wardid", mLocation.optString("wardId"));
                ICMyCPreferenceData.setPreference(activity, "city", mLocation.optString("city"));
                ICMyCPreferenceData.setPreference(activity, "cityid", mLocation.optString("cityId"));
                ICMyCPreferenceData.setPreference(activity, "postedComplaints", mCounts.optString("postedComplaints"));
                ICMyCPreferenceData.setPreference(activity, "voteups", mCounts.optString("voteups"));
                ICMyCPreferenceData.setPreference(activity, "complaintsShared", mCounts.optString("complaintsShared"));
                ICMyCPreferenceData.setPreference(activity, "following", mCounts.optString("following"));
                ICMyCPreferenceData.setPreference(activity, "followerslogin", mCounts.optString("followers"));
                // A non-null result tells onPostExecute that every key above was written.
                return "saved";
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Toast.makeText(activity, mJsonObject.optString("message"), Toast.LENGTH_SHORT).show();
            // A reply without the account data, as for a wrong code, keeps the user here to retry.
            if (result == null) {
                AppController.hideProgressDialog(activity);
                return;
            }
            Intent intent = null;
            // The login flow goes to the location map when no location was stored and marks the
            // user logged in otherwise. The forgot-password flow goes to the password screen. Only
            // these two branches set intent; any other flow, as from profile settings, just closes
            // this screen.
            if (ICMyCPreferenceData.getPreferenceItem(activity,"isFromLoginpage", "").equalsIgnoreCase("1")) {
                // This check reads the location value that doInBackground has just stored. An
                // empty location also sets onborading_location to Yes before the map screen opens.
                if (ICMyCPreferenceData.getPreferenceItem(activity,"location", "").isEmpty()) {
                    ICMyCPreferenceData.setPreference(activity, "onborading_location", "Yes");
                    intent = new Intent(activity, LocationPreviewMapActivity.class);
                } else {
                    ICMyCPreferenceData.setPreference(activity, "isLoggedIn", "1");
                    intent = new Intent(activity, MainActivity.class);
                }
            } else if (ICMyCPreferenceData.getPreferenceItem(activity,"isfromforgotpage", "").equalsIgnoreCase("1")) {
                // Setting isToCallLoginAPI to false before UserSignUpPassword opens tells that
                // flow not to call the login API.
                UserSignUpEmailAddress.isToCallLoginAPI = false;
                intent = new Intent(activity, UserSignUpPassword.class);

            } else if (ICMyCPreferenceData.getPreferenceItem(activity,"isfromprofilesetting", "").equalsIgnoreCase("1")) {

            }
            if (intent != null) {
                // FLAG_ACTIVITY_CLEAR_TOP means that if the target screen is already in the task,
                // the screens above it are closed rather than a new copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
            // The OTP screen closes on every path that stored data, with or without a next screen.
            activity.finish();
        }

    }

}
