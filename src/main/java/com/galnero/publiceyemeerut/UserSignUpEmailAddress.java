/*
 * Signs a user up or in on one screen, either with a typed e-mail address or mobile number or
 * through Facebook. A text watcher sorts the typed login id into the static VALIDATION_TYPE and
 * shows the Next or Verify button, and either button posts the id to the user endpoint.
 * SignupResponse parses that reply off the main thread, saves the account data to preferences, and
 * then picks the next screen from VALIDATION_TYPE, the reply's httpCode and the saved flags. The
 * Facebook path reads the profile through the Graph API, posts the email and Facebook id to the
 * social auth endpoint, and routes on the saved location.
 */
package com.galnero.publiceyemeerut;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.galnero.appdata.AppController;
import com.galnero.appdata.ICMyCPreferenceData;
import com.galnero.base.BaseAppCompatActivity;
import com.galnero.callback.OnButtonClick;
import com.galnero.webservice.URLData;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserSignUpEmailAddress extends BaseAppCompatActivity {
    /**
     * Set in onCreate. The Volley callbacks, getParams, getHeaders and SignupResponse use it as
     * the context for dialogs, preferences and resources, so it must be assigned before any
     * request starts.
     */
    public static Activity activity;
    /**
     * Static so that the anonymous request classes and SignupResponse can read the typed login id
     * when the request is sent and again when the reply is handled.
     */
    public static EditText usernameEditText;
    /**
     * Set just before UserSignUpPassword is started: false when the saved passwordSet is "no",
     * true otherwise.
     */
    public static boolean isToCallLoginAPI = false;
    // 10: e-mail address entered, 11: mobile number entered
    private static int VALIDATION_TYPE = 0;
    /**
     * Passed to the validator and hidden whenever the input is shorter than ten characters or
     * empty.
     */
    private LinearLayout textinputOTP;
    /**
     * Shows the validator's message, or the blinking "validating" text while fewer than ten
     * characters are typed.
     */
    private TextView textViewErrorMessage;
    private Button mVerify, next;
    /**
     * The Facebook login button. It reports to callbackmanager, which only receives the login
     * result through onActivityResult.
     */
    private LoginButton btnLogin;
    private CallbackManager callbackmanager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated only after the language has been
        // assigned.
        AppController.assignLanguage(UserSignUpEmailAddress.this);
        setContentView(R.layout.signup_email_address);
        activity = this;

        btnLogin = (LoginButton) findViewById(R.id.login_button);
        // Asks Facebook for the profile, e-mail and birthday permissions. Without the email
        // permission the Graph reply has no email and the alert branch in
        // setFacebookClickEventCallback is taken.
        btnLogin.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday"));
        // The callback manager must exist before setFacebookClickEventCallback registers the login
        // callback against it.
        callbackmanager = CallbackManager.Factory.create();
        setFacebookClickEventCallback();

        usernameEditText = (EditText) findViewById(R.id.usernameEditText);

        textinputOTP = (LinearLayout) findViewById(R.id.textinputOTP);
        mVerify = (Button) findViewById(R.id.number_verify);
        next = (Button) findViewById(R.id.next);

        textViewErrorMessage = (TextView) findViewById(R.id.textViewErrorMessage);

        usernameEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Resets the type on every edit, so only a fresh result from the validator can
                // show a button. A stale value from earlier text never survives.
                VALIDATION_TYPE = 0;
                if (s.toString().trim().length() > 0 && s.toString().trim().length() >= 10) {
                    // Returns 10 or 11 for a valid e-mail or mobile number, per the field's
                    // comment, and may change the message, verify button and OTP views passed in.
                    VALIDATION_TYPE = AppController.validateEmailIDorMobileNumber(UserSignUpEmailAddress.this, s.toString(), usernameEditText, textViewErrorMessage, mVerify, textinputOTP);
                } else if (s.toString().trim().length() > 0 && s.toString().trim().length() < 10) {
                    mVerify.setVisibility(View.GONE);
                    textinputOTP.setVisibility(View.GONE);
                    // Uses the untrimmed length, so the message alternates colour on each
                    // keystroke. Four characters give red and five give black, which makes the
                    // "validating" text blink while the user types.
                    if (s.toString().length() % 2 == 0) {
                        textViewErrorMessage.setTextColor(getResources().getColor(R.color.red_reopn_open));
                    } else {
                        textViewErrorMessage.setTextColor(getResources().getColor(R.color.black));
                    }
                    textViewErrorMessage.setText(getResources().getString(R.string.validating));
                } else if (s.toString().trim().length() == 0) {
                    textViewErrorMessage.setVisibility(View.GONE);
                    textinputOTP.setVisibility(View.GONE);
                }


                // An e-mail shows Next and a mobile number shows Verify. The branches above leave
                // any other value, including 0, so both buttons are hidden and onSignUp cannot run
                // for unvalidated input.
                if (VALIDATION_TYPE == 10) {
                    next.setVisibility(View.VISIBLE);
                    mVerify.setVisibility(View.GONE);
                } else if (VALIDATION_TYPE == 11) {
                    mVerify.setVisibility(View.VISIBLE);
                    next.setVisibility(View.GONE);
                } else {
                    next.setVisibility(View.GONE);
                    mVerify.setVisibility(View.GONE);
                }
            }
        });

        // Both buttons send the same request. Whether the reply is handled as a mobile or e-mail
        // signup depends only on VALIDATION_TYPE when the reply arrives.
        mVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSignUp();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSignUp();
            }
        });

    }

    /**
     * Posts the trimmed login id to the user endpoint. The progress dialog shown here stays up on
     * success until SignupResponse.onPostExecute hides it, and on failure the error listener hides
     * it.
     */
    public void onSignUp() {
        String mURL = URLData.BASE_URL + URLData.USER;
        AppController.showProgressDialog(activity, activity.getResources().getString(R.string.loading));

        StringRequest stringRequest = new StringRequest(Request.Method.POST, mURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String mResponse) {
                // Hands the raw reply to SignupResponse, so JSON parsing and the preference writes
                // happen off the main thread. Routing happens back on it.
                new SignupResponse(mResponse).execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppController.hideProgressDialog(activity);
                ((RelativeLayout) findViewById(R.id.parentLayout)).setVisibility(View.VISIBLE);
                AppController.handleVolleyError(activity, (RelativeLayout) findViewById(R.id.parentLayout), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // Read when Volley builds the body, not when onSignUp is called, so it carries
                // whatever text is in the field at send time.
                params.put("login_id", usernameEditText.getText().toString().trim());
                params.put("mac_address", ICMyCPreferenceData.getPreferenceItem(activity, "deviceUniqueID", ""));
                // Defaults to "N/A" when no device token is stored, whereas the Facebook request
                // sends an empty string.
                params.put("device_token", ICMyCPreferenceData.getPreferenceItem(activity, "deviceToken", "N/A"));
                // Merged last, so any key from URLData.getParams with the same name replaces the
                // value put above.
                params.putAll(URLData.getParams());

                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers come entirely from URLData for this activity, unlike the social request,
                // which builds its own.
                return URLData.getHeaders(UserSignUpEmailAddress.activity);
            }

        };
        // Uses the app's socket timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    /**
     * Wires the Facebook login result to a Graph "me" request. A successful login leads to
     * onSocialUserLogin only when both an email and an id come back.
     */
    private void setFacebookClickEventCallback() {
        btnLogin.registerCallback(callbackmanager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The Graph call runs asynchronously with the login's access token. onCompleted
                // receives the requested fields as a JSON object.
                final GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.v("Main", response.toString());
                        // Stores the Facebook id under "fsbid" before the try block, and again
                        // under "facebookid" inside it.
                        ICMyCPreferenceData.setPreference(activity, "fsbid", object.optString("id"));

                        try {
                            ICMyCPreferenceData.setPreference(activity, "facebookgender", object.optString("gender"));
                            ICMyCPreferenceData.setPreference(activity, "facebookid", object.optString("id"));
                            ICMyCPreferenceData.setPreference(activity, "facebookfirstname", object.optString("name"));
                            // optString returns an empty string for a missing key, so a profile
                            // without an email or id is stored as "" and caught by the checks
                            // below.
                            ICMyCPreferenceData.setPreference(activity, "facebookemail", object.optString("email"));

                            // Without an email the social request is not sent. Tapping the
                            // positive button logs out of Facebook, so the next button press
                            // starts a fresh login.
                            if (object.optString("email").equalsIgnoreCase("")) {
                                AppController.showAlert(activity, "", activity.getResources().getString(R.string.notfoundfacebookaccount), false, new OnButtonClick() {

                                    @Override
                                    public void onPositiveButtonClicked(DialogInterface dialog) {
                                        LoginManager.getInstance().logOut();
                                    }

                                    @Override
                                    public void onNegativeButtonClicked(DialogInterface dialog) {
                                    }
                                });
                            } else if (object.optString("id").equalsIgnoreCase("")) {
                                AppController.showAlert(activity, "", activity.getResources().getString(R.string.idnotfoundaccount), false, new OnButtonClick() {

                                    @Override
                                    public void onPositiveButtonClicked(DialogInterface dialog) {
                                        LoginManager.getInstance().logOut();
                                    }

                                    @Override
                                    public void onNegativeButtonClicked(DialogInterface dialog) {
                                    }
                                });
                            } else {
                                // Only a profile with both a non-empty email and a non-empty id
                                // goes on to the social auth request.
                                onSocialUserLogin(object.optString("email"), object.optString("id"));
                            }
                        } catch (Exception e) {

                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Limits the Graph reply to these fields. Only id, name, email and gender are read
                // back in onCompleted.
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(activity, activity.getResources().getString(R.string.errortologinfacebook), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the login dialog's result to the Facebook SDK. Without this, none of the
        // callbacks registered in setFacebookClickEventCallback would run.
        callbackmanager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the Facebook email and id to the social auth endpoint, parses the reply on the main
     * thread, and opens either location setup or the main screen.
     */
    private void onSocialUserLogin(final String email, final String socialUserId) {
        AppController.showProgressDialog(activity, getString(R.string.loading));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLData.BASE_URL + URLData.SOCIALAUTH, new Response.Listener<String>() {
            public void onResponse(String response) {
                // The dialog is hidden before parsing, so a reply that fails to parse still leaves
                // no dialog on screen. The exception is only printed.
                AppController.hideProgressDialog(activity);
                try {
                    Log.d("VALUES", "SUCCESS -LOGIN");
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject mData = jsonObject.optJSONObject("data");
                    // optJSONObject returns null for a missing key. A reply without "data",
                    // "profile", "location" or "counts" therefore throws on the first access and
                    // ends in the catch below, with only part of the preferences written.
                    JSONObject mProfile = mData.optJSONObject("profile");
                    JSONObject mLocation = mData.optJSONObject("location");
                    JSONObject mCounts = mData.optJSONObject("counts");

                    // These writes mirror SignupResponse.doInBackground, except that
                    // "userProfileImage" is not set here.
                    ICMyCPreferenceData.setPreference(activity, "token", mData.optString("apiToken"));
                    ICMyCPreferenceData.setPreference(activity, "id", mData.optString("id"));
                    ICMyCPreferenceData.setPreference(activity, "Mobile_No", mProfile.optString("mobileNumber"));
                    ICMyCPreferenceData.setPreference(activity, "Email", mProfile.optString("email"));
                    ICMyCPreferenceData.setPreference(activity, "name", mProfile.optString("fullName"));
                    ICMyCPreferenceData.setPreference(activity, "passwordSet", mProfile.optString("passwordSet"));
                    ICMyCPreferenceData.setPreference(activity, "emailVerified", mProfile.optString("emailVerified"));
                    ICMyCPreferenceData.setPreference(activity, "mobileVerified", mProfile.optString("mobileVerified"));
                    ICMyCPreferenceData.setPreference(activity, "nameUpdated", mProfile.optString("nameUpdated"));
                    ICMyCPreferenceData.setPreference(activity, "profilepicture", mProfile.optString("picture"));
                    ICMyCPreferenceData.setPreference(activity, "profilesocialuser", mProfile.optString("socialUser"));
                    ICMyCPreferenceData.setPreference(activity, "profilestatus", mProfile.optString("status"));
                    ICMyCPreferenceData.setPreference(activity, "profileisonline", mProfile.optString("isOnline"));
                    ICMyCPreferenceData.setPreference(activity, "signedUpWith", mProfile.optString("signedUpWith"));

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

                    // Reads back the location just stored from the reply. An empty location sends
                    // the user to map-based location setup and keeps this screen on the back
                    // stack.
                    if (ICMyCPreferenceData.getPreferenceItem(activity, "location", "").equalsIgnoreCase("")) {
                        ICMyCPreferenceData.setPreference(activity, "onborading_location", "Yes");
                        startActivity(new Intent(activity, LocationPreviewMapActivity.class));
                    } else {
                        // With a location the main screen opens with CLEAR_TOP, this activity is
                        // finished, and the session is marked logged in with "1".
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.finish();
                        startActivity(intent);
                        ICMyCPreferenceData.setPreference(activity, "isLoggedIn", "1");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppController.hideProgressDialog(activity);
                AppController.handleVolleyError(activity, (RelativeLayout) activity.findViewById(R.id.parentLayout), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(URLData.EMAIL, email);
                // The provider is fixed to "facebook", the only social login this screen offers.
                params.put(URLData.PROVIDER, "facebook");
                params.put(URLData.SOCIALUSERID, socialUserId);
                params.put("mac_address", ICMyCPreferenceData.getPreferenceItem(activity, "deviceUniqueID", ""));
                // Defaults to an empty string, where onSignUp sends "N/A".
                params.put("device_token", ICMyCPreferenceData.getPreferenceItem(activity, "deviceToken", ""));
                params.putAll(URLData.getParams());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's base implementation returns an immutable empty map. It is replaced with
                // a HashMap so the put below does not throw.
                Map<String, String> headers = super.getHeaders();

                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }
                headers.put("Accept", "application/json");


                return headers;
            }
        };

        // Uses the same timeout and retry settings as onSignUp, but is tagged with
        // AppController.TAG instead of this class's TAG.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest, AppController.TAG);
    }

    /**
     * Parses the signup reply in doInBackground and routes to the next screen in onPostExecute.
     * The two methods share the parsed objects through the fields, so onPostExecute sees whatever
     * doInBackground managed to set.
     */
    class SignupResponse extends AsyncTask<String, Void, String> {

        /**
         * The raw reply, given through the constructor because execute() is called without
         * arguments.
         */
        String mReponse;

        /**
         * Left null when parsing fails partway. onPostExecute then throws on first use, and its
         * catch shows a toast.
         */
        public JSONObject jsonObject, mProfile, mData, mLocation, mCounts;

        public SignupResponse(String mResponse) {
            this.mReponse = mResponse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // Any failure here, such as a non-JSON reply or a missing "data" object, is
                // swallowed. onPostExecute still runs with whatever fields were set.
                jsonObject = new JSONObject(mReponse);
                mData = jsonObject.optJSONObject("data");
                mProfile = mData.optJSONObject("profile");
                mLocation = mData.optJSONObject("location");
                mCounts = mData.optJSONObject("counts");

                ICMyCPreferenceData.setPreference(activity, "token", mData.optString("apiToken"));
                ICMyCPreferenceData.setPreference(activity, "id", mData.optString("id"));
                ICMyCPreferenceData.setPreference(activity, "Mobile_No", mProfile.optString("mobileNumber"));
                ICMyCPreferenceData.setPreference(activity, "Email", mProfile.optString("email"));
                ICMyCPreferenceData.setPreference(activity, "name", mProfile.optString("fullName"));
                ICMyCPreferenceData.setPreference(activity, "passwordSet", mProfile.optString("passwordSet"));
                ICMyCPreferenceData.setPreference(activity, "emailVerified", mProfile.optString("emailVerified"));
                ICMyCPreferenceData.setPreference(activity, "mobileVerified", mProfile.optString("mobileVerified"));
                ICMyCPreferenceData.setPreference(activity, "nameUpdated", mProfile.optString("nameUpdated"));
                ICMyCPreferenceData.setPreference(activity, "profilepicture", mProfile.optString("picture"));
                // The picture URL is stored under two keys, "profilepicture" and
                // "userProfileImage".
                ICMyCPreferenceData.setPreference(activity, "userProfileImage", mProfile.optString("picture"));

                ICMyCPreferenceData.setPreference(activity, "profilesocialuser", mProfile.optString("socialUser"));
                ICMyCPreferenceData.setPreference(activity, "profilestatus", mProfile.optString("status"));
                ICMyCPreferenceData.setPreference(activity, "profileisonline", mProfile.optString("isOnline"));
                ICMyCPreferenceData.setPreference(activity, "signedUpWith", mProfile.optString("signedUpWith"));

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
            } catch (Exception e) {

            }
            // The result is never used. onPostExecute reads the shared fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hides the dialog shown in onSignUp on every outcome, including a reply that failed
            // to parse.
            AppController.hideProgressDialog(activity);
            try {
                // VALIDATION_TYPE is read now, not when the request was sent, so edits made while
                // waiting decide which branch runs. 11 means a mobile number. Every other value is
                // handled as e-mail, and only that branch checks httpCode.
                if (VALIDATION_TYPE == 11) {
                    ICMyCPreferenceData.setPreference(activity, "profileloginid", mProfile.optString("mobileNumber"));
                    ICMyCPreferenceData.setPreference(activity, "Mobile_No", mProfile.optString("mobileNumber"));
                    // A stored socialUser of "yes" (any case) only shows the already-signed-up
                    // alert, and the user stays on this screen.
                    if (ICMyCPreferenceData.getPreferenceItem(activity, "profilesocialuser", "").equalsIgnoreCase("yes")) {
                        AppController.showAlert(activity, "", activity.getResources().getString(R.string.youarealreadysignedup), false, new OnButtonClick() {

                            @Override
                            public void onPositiveButtonClicked(DialogInterface arg0) {
                            }

                            @Override
                            public void onNegativeButtonClicked(DialogInterface arg0) {
                            }
                        });
                    } else {
                        // An unverified mobile number opens the OTP screen. The login id and
                        // mobile number are then replaced with the typed text, and
                        // "isFromLoginpage" is set to "1".
                        if (ICMyCPreferenceData.getPreferenceItem(activity, "mobileVerified", "").equalsIgnoreCase("no")) {
                            startActivity(new Intent(activity, UserOTPVerification.class));
                            ICMyCPreferenceData.setPreference(activity, "profileloginid", usernameEditText.getText().toString().trim());
                            ICMyCPreferenceData.setPreference(activity, "Mobile_No", usernameEditText.getText().toString().trim());
                            ICMyCPreferenceData.setPreference(activity, "isFromLoginpage", "1");
                        } else if (ICMyCPreferenceData.getPreferenceItem(activity, "location", "").isEmpty()) {
                            ICMyCPreferenceData.setPreference(activity, "onborading_location", "Yes");
                            startActivity(new Intent(activity, LocationPreviewMapActivity.class));
                        } else {
                            Intent intent = new Intent(activity, MainActivity.class);
                            activity.finish();
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                } else {
                    // For e-mail signups the login id is the email from the reply, not the typed
                    // text.
                    ICMyCPreferenceData.setPreference(activity, "profileloginid", mProfile.optString("email"));
                    // getInt throws when httpCode is missing or not a number, which ends in the
                    // toast in the catch below. Codes other than 200 and 201 do nothing beyond
                    // hiding the dialog.
                    switch (jsonObject.getInt("httpCode")) {
                        case 200:
                            // For 200, a social account only gets the alert. Otherwise the
                            // password screen always opens, and the flag records whether a
                            // password was already set: "no" gives false, and any other value,
                            // including empty, gives true.
                            if (ICMyCPreferenceData.getPreferenceItem(activity, "profilesocialuser", "").equalsIgnoreCase("yes")) {
                                AppController.showAlert(activity, "", getResources().getString(R.string.youarealreadysignedup), false, new OnButtonClick() {

                                    @Override
                                    public void onPositiveButtonClicked(DialogInterface arg0) {
                                    }

                                    @Override
                                    public void onNegativeButtonClicked(DialogInterface arg0) {
                                    }
                                });
                            } else {
                                if (ICMyCPreferenceData.getPreferenceItem(activity, "passwordSet", "").equalsIgnoreCase("no")) {
                                    isToCallLoginAPI = false;
                                    startActivity(new Intent(activity, UserSignUpPassword.class));
                                } else {
                                    isToCallLoginAPI = true;
                                    startActivity(new Intent(activity, UserSignUpPassword.class));
                                }
                            }
                            break;
                        case 201:
                            // For 201 with passwordSet "no", the password screen opens with the
                            // flag false. Any other value skips the password screen and routes on
                            // the saved location.
                            if (ICMyCPreferenceData.getPreferenceItem(activity, "passwordSet", "").equalsIgnoreCase("no")) {
                                isToCallLoginAPI = false;
                                startActivity(new Intent(activity, UserSignUpPassword.class));
                            } else {
                                // Unlike the other location-setup paths, this one opens the map
                                // screen without setting "onborading_location".
                                if (ICMyCPreferenceData.getPreferenceItem(activity, "location", "").isEmpty()) {
                                    startActivity(new Intent(activity, LocationPreviewMapActivity.class));
                                } else {
                                    // Only this path and the Facebook path mark the session as
                                    // logged in with "1". This activity is finished so that back
                                    // does not return to signup.
                                    Intent intent = new Intent(activity, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    activity.finish();
                                    startActivity(intent);
                                    ICMyCPreferenceData.setPreference(activity, "isLoggedIn", "1");
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // A reply without the account data, as a server error, is shown rather than dropped.
                Toast.makeText(activity, jsonObject == null ? getString(R.string.something_went_wrong) : jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
            }

        }
    }
}
