/*
 * Collects a password and either logs the user in or sets a new password, and also hosts a
 * forgot-password dialog that requests a one-time code. The Next button validates the field and
 * then branches on the static UserSignUpEmailAddress.isToCallLoginAPI flag: true sends a POST to
 * the auth endpoint, false sends a PATCH to auth/password. A reply whose JSON httpCode is 200 or
 * 201 has its data.profile, data.location and data.counts objects copied into ICMyCPreferenceData.
 * The stored location then picks the next screen: LocationPreviewMapActivity when it is empty,
 * MainActivity otherwise. The dialog's text watcher and Send button gate onRequestForgotPassword,
 * whose success runs ForgotPasswordResponse and opens UserOTPVerification. The static activity
 * field, the static VALIDATION_TYPE and the preference store are the state shared by all these
 * callbacks.
 */
package com.galnero.publiceyemeerut;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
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

public class UserSignUpPassword extends BaseAppCompatActivity {
    /**
     * Built once per onCreate from the forgotpasswor_dialog layout. Its views, including
     * emailormobile and the Send button, are looked up through the dialog rather than the
     * activity, because they are not part of activity_password.
     */
    Dialog customDialog;
    Toolbar toolbar;
    private EditText password;
    /**
     * Never read in this class except as the last argument to
     * AppController.validateEmailIDorMobileNumber.
     */
    private LinearLayout textinputOTP;
    /**
     * Holds the regex text of Android's email address pattern. It is used with String.matches,
     * which requires the whole trimmed input to match, not just a substring.
     */
    String emailPattern = Patterns.EMAIL_ADDRESS.pattern();
    /**
     * Static and set to this in onCreate. Every listener, request callback and AsyncTask below
     * uses it as their Context, so they all act on the instance that was created most recently.
     */
    public static Activity activity;
    public EditText emailormobile;
    /**
     * Static, so it outlives this activity instance and is shared by all of them. It is written
     * only in afterTextChanged, and is 0 unless the trimmed input has at least 10 characters.
     */
    private static int VALIDATION_TYPE;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.activity_password);
        // Must be assigned before the Dialog constructor and the preference reads below, since
        // both pass activity as their Context.
        activity = this;
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        password = (EditText) findViewById(R.id.password);
        textinputOTP = (LinearLayout) findViewById(R.id.textinputOTP);

        customDialog = new Dialog(activity);
        // Android requires window features to be requested before content is set, so this call has
        // to stay ahead of setContentView.
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.forgotpasswor_dialog);

        emailormobile = (EditText) customDialog.findViewById(R.id.emailormobile);

        // The comparison ignores case, so only "1" (in any case) gives the create-new-password
        // title. A missing key reads as "" and gives the plain password title.
        // ForgotPasswordResponse writes "1" before it opens the verification screen.
        if (ICMyCPreferenceData.getPreferenceItem(activity, "isfromforgotpage", "").equalsIgnoreCase("1")) {
            setToolbarAndCustomizeTitle(toolbar,getResources().getString(R.string.createnewpassword));
        } else {
            setToolbarAndCustomizeTitle(toolbar,getResources().getString(R.string.password));
        }
        // Needs customDialog and emailormobile to be assigned already, because it adds listeners
        // to views inside the dialog.
        setClickEventsOnForgotPasswordIfFromLogin();
        findViewById(R.id.forgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.show();
            }
        });

        CheckBox hidePassword = (CheckBox) findViewById(R.id.clear_remarks);

        // Checked masks the password, unchecked shows it in plain text
        hidePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {

                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                } else {

                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // The listener is attached first and the box is checked afterwards. If the layout left it
        // unchecked, this change runs the listener and applies the masked input type before the
        // user types anything.
        hidePassword.setChecked(true);

        Button btnNext = (Button)findViewById(R.id.next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Two checks run in order. The empty test uses the raw text, and the length test
                // uses the trimmed text. For example, three spaces pass the first check, trim to
                // length 0 and fail the second, so the six-character alert is shown.
                if (password.getText().toString().isEmpty())
                { AppController.showAlert(activity, "", "Please enter password", false, new OnButtonClick() {
                    @Override
                    public void onPositiveButtonClicked(DialogInterface dialog) {

                    }
                    @Override
                    public void onNegativeButtonClicked(DialogInterface dialog) {

                    }
                });

                }    else if (password.getText().toString().trim().length() < 6) {
                    AppController.showAlert(activity, "", getResources().getString(R.string.password6character), false, new OnButtonClick() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialog) {

                        }
                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialog) {

                        }
                    });
                } else {
                    // Static flag owned by UserSignUpEmailAddress. onLoginWithEmailID clears it
                    // after a successful login, so a later tap on this screen takes the
                    // update-password branch.
                    if (UserSignUpEmailAddress.isToCallLoginAPI) {
                        onLoginWithEmailID();
                    } else {
                        onUpdatePassword();
                    }

                }
            }

        });

    }


    /**
     * Sends a form POST to BASE_URL + "auth" and shows a progress dialog, which both the success
     * and the error listener hide. Success is judged from the httpCode field inside the JSON body,
     * not from the HTTP status, so a body reporting 200 or 201 is parsed as a login. Any other
     * code goes to parseFailureResponse.
     */
    private void onLoginWithEmailID() {
        AppController.showProgressDialog(activity, activity.getResources().getString(R.string.loading));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLData.BASE_URL + "auth",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Hidden before parsing, so a body that is not JSON still leaves no
                            // spinner on screen. In that case the exception is only printed.
                            AppController.hideProgressDialog(activity);

                            JSONObject responseJsonObject = new JSONObject(response);

                            if (responseJsonObject.optInt("httpCode") == 200
                                    || responseJsonObject.optInt("httpCode") == 201) {
                                parseSuccessResponse(response);
                                // Runs after parseSuccessResponse, which may already have finished
                                // this activity. The flag is static, so clearing it still takes
                                // effect.
                                UserSignUpEmailAddress.isToCallLoginAPI = false;
                            } else {
                                parseFailureResponse(response);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AppController.hideProgressDialog(activity);
                // The error view is looked up in this instance's layout, under the parentLayout
                // id.
                AppController.handleVolleyError(activity, (RelativeLayout) findViewById(R.id.parentLayout), error);
            }

        }) {
            @Override
            protected Map<String, String> getParams() {

                // The body starts as the header map from URLData.getHeaders. putAll at the end runs
                // last, so a key from URLData.getParams wins over email, password, mac_address or
                // device_token if they share a name.
                Map<String, String> params = URLData.getHeaders(activity);

                // Reads the EditText of the previous screen through a static field of
                // UserSignUpEmailAddress. That field must be non-null when Volley builds the body.
                params.put(URLData.EMAIL, UserSignUpEmailAddress.usernameEditText.getText().toString().trim());
                // Trimmed, as onUpdatePassword trims it when it is set.
                params.put("password", password.getText().toString().trim());
                // The two preference reads pass "" and "N/A" as their fallback arguments.
                params.put("mac_address",  ICMyCPreferenceData.getPreferenceItem(activity,"deviceUniqueID",""));
                params.put("device_token",  ICMyCPreferenceData.getPreferenceItem(activity,"deviceToken","N/A"));
                params.putAll(URLData.getParams());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Volley calls this separately from getParams, so the headers come from their own
                // URLData.getHeaders call.
                return URLData.getHeaders(activity);
            }
        };
        // Uses AppController.MY_SOCKET_TIMEOUT_MS as the initial timeout, with Volley's default
        // retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppController.MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Tagged with TAG, which this class does not declare itself. The other two requests use
        // AppController.TAG.
        AppController.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    /**
     * Always marks the user as logged out first, whatever the code. Two independent try blocks
     * follow, and each swallows any exception. The first shows the top-level message for 401, 404,
     * 409 and 422. The second shows a field-level alert only for 422 bodies that carry a non-empty
     * data array. For example,
     * {"httpCode":422,"message":"Invalid","data":[{"fieldld":"email","message":"bad"}]} shows
     * "Message"/"Invalid" and then "email Invalid"/"bad". Other codes, such as 500, show nothing.
     */
    private void parseFailureResponse(String response) {
        ICMyCPreferenceData.setPreference(activity, "isLoggedIn", "0");

        try {

            JSONObject objectNew = new JSONObject(response);
            // The 401 alert's buttons dismiss the dialog, while the 404/409/422 alert's buttons do
            // nothing.
            if (objectNew.optInt("httpCode") == 401) {

                AppController.showAlert(activity, "Message", objectNew.optString("message"), false, new OnButtonClick() {
                    @Override
                    public void onPositiveButtonClicked(DialogInterface dialog) {

                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClicked(DialogInterface dialog) {

                        dialog.dismiss();
                    }
                });
            } else if (objectNew.optInt("httpCode") == 404 || objectNew.optInt("httpCode") == 422 || objectNew.optInt("httpCode") == 409) {

                AppController.showAlert(activity, "Message", objectNew.optString("message"), false, new OnButtonClick() {
                    @Override
                    public void onPositiveButtonClicked(DialogInterface dialog) {

                    }

                    @Override
                    public void onNegativeButtonClicked(DialogInterface dialog) {

                    }
                });
            }
        } catch (Exception e) {

        }
        try {

            JSONObject object = new JSONObject(response);
            // getJSONArray throws before the httpCode test when data is missing or is not an
            // array, so such replies skip this block entirely.
            JSONObject jo = object.getJSONArray("data").getJSONObject(0);
            if (object.optInt("httpCode") == 422) {

                AppController.showAlert(activity, jo.optString("fieldld") + " " + object.optString("message"), jo.optString("message"), false, new OnButtonClick() {
                    @Override
                    public void onPositiveButtonClicked(DialogInterface dialog) {

                        // The positive button of the 422 field alert starts Splashscreen and does
                        // not finish this activity.
                        activity.startActivity(new Intent(activity, Splashscreen.class));
                    }

                    @Override
                    public void onNegativeButtonClicked(DialogInterface dialog) {

                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * getJSONObject throws if data, profile, location or counts is missing. All four lookups come
     * before the first write, so such a reply stores nothing and navigates nowhere, and the
     * exception is dropped.
     */
    private void parseSuccessResponse(String response) {

        try {
            JSONObject objects = new JSONObject(response);
            JSONObject jsonObject = objects.getJSONObject("data");
            JSONObject profileObject = jsonObject.getJSONObject("profile");
            JSONObject locationObject = jsonObject.getJSONObject("location");
            JSONObject countsObject = jsonObject.getJSONObject("counts");

            // optString yields "" for an absent key, so missing fields overwrite earlier values
            // with empty strings rather than keeping them.
            ICMyCPreferenceData.setPreference(activity, "token", jsonObject.optString("apiToken"));
            ICMyCPreferenceData.setPreference(activity, "id", jsonObject.optString("id"));

            ICMyCPreferenceData.setPreference(activity, "Mobile_No", profileObject.optString("mobileNumber"));
            ICMyCPreferenceData.setPreference(activity, "Email", profileObject.optString("email"));
            ICMyCPreferenceData.setPreference(activity, "name", profileObject.optString("fullName"));
            ICMyCPreferenceData.setPreference(activity, "passwordSet", profileObject.optString("passwordSet"));
            ICMyCPreferenceData.setPreference(activity, "emailVerified", profileObject.optString("emailVerified"));
            ICMyCPreferenceData.setPreference(activity, "mobileVerified", profileObject.optString("mobileVerified"));
            ICMyCPreferenceData.setPreference(activity, "nameUpdated", profileObject.optString("nameUpdated"));
            ICMyCPreferenceData.setPreference(activity, "profilepicture", profileObject.optString("picture"));
            // The same picture value is stored under two keys, profilepicture and
            // userProfileImage.
            ICMyCPreferenceData.setPreference(activity, "userProfileImage", profileObject.optString("picture"));

            ICMyCPreferenceData.setPreference(activity, "profilesocialuser", profileObject.optString("socialUser"));
            ICMyCPreferenceData.setPreference(activity, "profilestatus", profileObject.optString("status"));
            ICMyCPreferenceData.setPreference(activity, "profileisonline", profileObject.optString("isOnline"));

            ICMyCPreferenceData.setPreference(activity, "signedUpWith", profileObject.optString("signedUpWith"));

            ICMyCPreferenceData.setPreference(activity, "location", locationObject.optString("location"));
            ICMyCPreferenceData.setPreference(activity, "longitude", locationObject.optString("longitude"));
            ICMyCPreferenceData.setPreference(activity, "latitude", locationObject.optString("latitude"));
            ICMyCPreferenceData.setPreference(activity, "ward", locationObject.optString("ward"));
            ICMyCPreferenceData.setPreference(activity, "wardid", locationObject.optString("wardId"));
            ICMyCPreferenceData.setPreference(activity, "city", locationObject.optString("city"));
            ICMyCPreferenceData.setPreference(activity, "cityid", locationObject.optString("cityId"));

            ICMyCPreferenceData.setPreference(activity, "postedComplaints", countsObject.optString("postedComplaints"));
            ICMyCPreferenceData.setPreference(activity, "voteups", countsObject.optString("voteups"));
            ICMyCPreferenceData.setPreference(activity, "complaintsShared", countsObject.optString("complaintsShared"));
            ICMyCPreferenceData.setPreference(activity, "following", countsObject.optString("following"));
            // The followers count is stored under the key followerslogin.
            ICMyCPreferenceData.setPreference(activity, "followerslogin", countsObject.optString("followers"));

            // Reads back the location just written above, so the route follows this reply's
            // location value. An empty value opens the map screen, sets onborading_location, and
            // leaves this activity open with isLoggedIn unchanged. A non-empty value sets
            // isLoggedIn to "1", finishes this activity and opens MainActivity with
            // FLAG_ACTIVITY_CLEAR_TOP.
            if (ICMyCPreferenceData.getPreferenceItem(activity, "location", "").isEmpty()) {
                activity.startActivity(new Intent(activity, LocationPreviewMapActivity.class));
                ICMyCPreferenceData.setPreference(activity, "onborading_location", "Yes");
            } else {
                ICMyCPreferenceData.setPreference(activity, "isLoggedIn", "1");
                Intent intent = new Intent(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.finish();
                activity.startActivity(intent);
            }
        } catch (JSONException e) {

        }

    }

    /**
     * Wires the two input paths of the forgot-password dialog. A text watcher keeps the Send
     * button's visibility in step with validation, and a click listener checks the input again
     * before sending the request.
     */
    private void setClickEventsOnForgotPasswordIfFromLogin() {


        Button sendPassword = (Button) customDialog.findViewById(R.id.sendPassword);
        FrameLayout frame2 = (FrameLayout) customDialog.findViewById(R.id.frame2);
        FrameLayout frame3 = (FrameLayout) customDialog.findViewById(R.id.frame3);
        // Declared final because the anonymous TextWatcher below captures it.
        final TextView textViewErrorMessages = (TextView) customDialog.findViewById(R.id.textViewErrorMessage);

        emailormobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reset on every edit, so a code from an earlier, longer input cannot keep the
                // button visible once the text drops below 10 trimmed characters.
                VALIDATION_TYPE = 0;
                // Inputs of 10 or more trimmed characters go to
                // AppController.validateEmailIDorMobileNumber, and its return value becomes
                // VALIDATION_TYPE.
                if (s.toString().trim().length() > 0 && s.toString().trim().length() >= 10) {
                    VALIDATION_TYPE = AppController.validateEmailIDorMobileNumber(activity, s.toString(), emailormobile,
                            textViewErrorMessages, sendPassword,
                            textinputOTP);
                } else if (s.toString().trim().length() > 0 && s.toString().trim().length() < 10) {
                    sendPassword.setVisibility(View.GONE);
                    // Colour alternates with the parity of the untrimmed length. "abcd" (4) turns
                    // the validating text red_reopn_open, and "abcde" (5) turns it black.
                    if (s.toString().length() % 2 == 0) {
                        textViewErrorMessages.setTextColor(getResources().getColor(R.color.red_reopn_open));
                        sendPassword.setVisibility(View.GONE);
                    } else {
                        textViewErrorMessages.setTextColor(getResources().getColor(R.color.black));
                        sendPassword.setVisibility(View.GONE);
                    }
                    textViewErrorMessages.setText(getResources().getString(R.string.validating));
                } else if (s.toString().trim().length() == 0) {
                    // Empty or all-space input hides both the message and the button.
                    textViewErrorMessages.setVisibility(View.GONE);
                    sendPassword.setVisibility(View.GONE);
                }

                // This runs after every branch above and overrides their button visibility. Codes
                // 10 and 11 from validateEmailIDorMobileNumber show the button and clear the
                // password field; any other value, as for input shorter than 10 trimmed
                // characters, hides it.
                if (VALIDATION_TYPE == 10 || VALIDATION_TYPE == 11) {
                    sendPassword.setVisibility(View.VISIBLE);
                    password.setText("");
                } else {

                sendPassword.setVisibility(View.GONE);
                }
            }
        });



        sendPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Checks run in order. Empty input raises the first alert. Exactly 10 trimmed
                // characters whose untrimmed text is all digits are refused as a mobile number.
                // Anything left must match the email pattern. For example, "9876543210" gets the
                // mobile alert, while " 9876543210" has a leading space that fails [0-9]+ and so
                // falls through to the email check and its alert.
                if (emailormobile.getText().toString().trim().length() == 0) {

                    AppController.showAlert(activity, "", getResources().getString(R.string.emailidcannotempty), false, new OnButtonClick() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialog) {

                        }

                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialog) {

                        }
                    });

                }else if (emailormobile.getText().toString().trim().length() == 10 && emailormobile.getText().toString().matches("[0-9]+")) {
                    AppController.showAlert(activity, "", getResources().getString(R.string.youcantabletologin), false, new OnButtonClick() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialog) {

                        }

                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialog) {

                        }
                    });

                } else if (!emailormobile.getText().toString().trim().matches(emailPattern)) {
                    AppController.showAlert(activity, "", getResources().getString(R.string.validemailaddress), false, new OnButtonClick() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialog) {

                        }

                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialog) {

                        }
                    });

                }
                else {

                    // Only reached for input that matched the email pattern after trimming.
                    onRequestForgotPassword();
                }
            }
        });

        // Full width, wrapped height and a transparent window background, so only the dialog
        // layout's own drawing shows. These are set before the dialog is first shown.
        customDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }


    /**
     * setSupportActionBar must come first, or the getSupportActionBar calls that follow have no
     * action bar to return. The navigation icon finishes the activity instead of going up a level.
     */
    private void setToolbarAndCustomizeTitle(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();

            }
        });

        Drawable back = getResources().getDrawable(R.mipmap.back);
        // SRC_ATOP tints the opaque pixels of the back icon white and leaves transparent areas
        // unchanged.
        back.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(back);
    }


    public void onUpdatePassword() {
        String mURL = URLData.BASE_URL + "auth/password?" + URLData.EMAIL + "=" + Uri.encode(ICMyCPreferenceData.getPreferenceItem(activity, "profileloginid", "")) + "&mac_address=" + ICMyCPreferenceData.getPreferenceItem(activity, "deviceUniqueID", "") + "&device_token=" + ICMyCPreferenceData.getPreferenceItem(activity, "deviceToken", "N/A");
        // Captured once at call time, so edits made to the field while the request is in flight do
        // not change what is sent.
        final String newPassword = password.getText().toString().trim();


        AppController.showProgressDialog(activity, getString(R.string.loading));
        StringRequest stringRequest = new StringRequest(Request.Method.PATCH, mURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JSONObject object = null;
                        try {
                            AppController.hideProgressDialog(activity);

                            object = new JSONObject(response);


                            // 200 or 201 hands the body to UpdatePasswordResponse. Among other
                            // codes, only 401 shows an alert, and the rest leave the screen silent
                            // with the spinner already hidden.
                            if (object.optInt("httpCode") == 200
                                    || object.optInt("httpCode") == 201) {

                                new UpdatePasswordResponse(response).execute();

                            } else {
                                try {
                                    JSONObject jo = new JSONObject(response);
                                    if (jo.optInt("httpCode") == 401) {
                                        AppController.showAlert(activity, "", jo.optString("message"), false, new OnButtonClick() {
                                            @Override
                                            public void onPositiveButtonClicked(DialogInterface dialog) {

                                            }

                                            @Override
                                            public void onNegativeButtonClicked(DialogInterface dialog) {

                                            }
                                        });
                                    }
                                } catch (Exception e) {

                                }
                            }

                        } catch (JSONException e) {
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

                Map<String, String> params = new HashMap<String, String>();
                params.putAll(URLData.getParams());
                // Put after URLData.getParams, so the new password replaces any password key from
                // that map. This is the opposite precedence to the login body.
                params.put("password", newPassword);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return URLData.getHeaders(activity);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppController.MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(stringRequest, AppController.TAG);

    }

    /**
     * Sends a PATCH to auth/ + URLData.GENERATEOTP, passing the trimmed, encoded dialog input as
     * login_id. Body and headers come from URLData. Success runs ForgotPasswordResponse, and
     * failure collects messages into one alert.
     */
    public void onRequestForgotPassword() {
        String mURL = URLData.BASE_URL + "auth/" + URLData.GENERATEOTP + "?login_id=" + Uri.encode(emailormobile.getText().toString().trim());

        AppController.showProgressDialog(activity, getString(R.string.loading));
        StringRequest stringRequest = new StringRequest(Request.Method.PATCH, mURL,
                new Response.Listener<String>() {
                    // A field of this listener, which is created fresh for each request. Its
                    // messages therefore start empty for every reply and are appended to only by
                    // the failure branch.
                    String messages = "";

                    @Override
                    public void onResponse(String response) {

                        try {
                            AppController.hideProgressDialog(activity);

                            if (new JSONObject(response).optInt("httpCode") == 200 || new JSONObject(response).optInt("httpCode") == 201) {

                                // Written before the task starts. doInBackground later overwrites
                                // Mobile_No with the profile's mobile number, and onPostExecute
                                // writes the typed id back into both keys, so the typed id is what
                                // finally remains.
                                ICMyCPreferenceData.setPreference(activity, "profileloginid", emailormobile.getText().toString().trim());
                                ICMyCPreferenceData.setPreference(activity, "Mobile_No", emailormobile.getText().toString().trim());

                                new ForgotPasswordResponse(response).execute();

                            } else {

                                try {

                                    final JSONObject object = new JSONObject(response);

                                    // Volley delivers listener callbacks on the main thread, so
                                    // runOnUiThread runs this Runnable at once rather than posting
                                    // it later.
                                    runOnUiThread(new Runnable() {
                                        JSONArray jsonArray = null;

                                        @Override
                                        public void run() {

                                            // With a data array, each element's message is added
                                            // with a trailing newline, so
                                            // [{"message":"a"},{"message":"b"}] gives "a\nb\n".
                                            // Without data, the top-level message is used alone.
                                            if (object.has("data")) {


                                                try {
                                                    jsonArray = object.getJSONArray("data");
                                                } catch (JSONException e1) {
                                                    e1.printStackTrace();
                                                }

                                                for (int counter = 0; counter < jsonArray.length(); counter++) {
                                                    // Shadows the outer object only inside the loop. The
                                                    // alert after the loop reads the outer reply again.
                                                    JSONObject object = null;
                                                    try {
                                                        object = jsonArray.getJSONObject(counter);

                                                        messages = messages + object.optString("message") + "\n";
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            } else {

                                                messages = object.optString("message");
                                            }

                                            // The top-level message serves as the title, and the
                                            // collected messages form the body.
                                            AppController.showAlert(activity, object.optString("message"), messages, false, new OnButtonClick() {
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

                return URLData.getParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return URLData.getHeaders(activity);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppController.MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(stringRequest, AppController.TAG);

    }


    /**
     * onPreExecute shows a spinner on the main thread, doInBackground copies the reply's profile
     * into preferences on a worker thread, and onPostExecute hides the spinner and moves on to
     * code verification. Unlike the other two success paths, it stores the picture only under
     * profilepicture.
     */
    class ForgotPasswordResponse extends AsyncTask<String, Void, String> {
        /**
         * Assigned in doInBackground and read in onPostExecute for the toast text.
         */
        public JSONObject jsonObject;
        public String reponse;

        public ForgotPasswordResponse(String mReponse) {
            this.reponse = mReponse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AppController.showProgressDialog(activity, getResources().getString(R.string.loading));

        }

        @Override
        protected String doInBackground(String... arg0) {

            try {
                // Any missing object or parse failure stops the copy at that point. Values already
                // written stay, and onPostExecute still runs.
                jsonObject = new JSONObject(reponse);

                JSONObject jsonObjectForgotPassword = jsonObject.getJSONObject("data");
                JSONObject profileObject = jsonObjectForgotPassword.getJSONObject("profile");
                JSONObject locationObject = jsonObjectForgotPassword.getJSONObject("location");
                JSONObject countsObject = jsonObjectForgotPassword.getJSONObject("counts");
                ICMyCPreferenceData.setPreference(activity, "token", jsonObjectForgotPassword.optString("apiToken"));

                ICMyCPreferenceData.setPreference(activity, "id", jsonObjectForgotPassword.optString("id"));

                ICMyCPreferenceData.setPreference(activity, "Mobile_No", profileObject.optString("mobileNumber"));
                ICMyCPreferenceData.setPreference(activity, "Email", profileObject.optString("email"));
                ICMyCPreferenceData.setPreference(activity, "name", profileObject.optString("fullName"));
                ICMyCPreferenceData.setPreference(activity, "passwordSet", profileObject.optString("passwordSet"));
                ICMyCPreferenceData.setPreference(activity, "emailVerified", profileObject.optString("emailVerified"));
                ICMyCPreferenceData.setPreference(activity, "mobileVerified", profileObject.optString("mobileVerified"));
                ICMyCPreferenceData.setPreference(activity, "nameUpdated", profileObject.optString("nameUpdated"));
                ICMyCPreferenceData.setPreference(activity, "profilepicture", profileObject.optString("picture"));


                ICMyCPreferenceData.setPreference(activity, "profilesocialuser", profileObject.optString("socialUser"));
                ICMyCPreferenceData.setPreference(activity, "profilestatus", profileObject.optString("status"));
                ICMyCPreferenceData.setPreference(activity, "profileisonline", profileObject.optString("isOnline"));

                ICMyCPreferenceData.setPreference(activity, "signedUpWith", profileObject.optString("signedUpWith"));

                ICMyCPreferenceData.setPreference(activity, "location", locationObject.optString("location"));
                ICMyCPreferenceData.setPreference(activity, "longitude", locationObject.optString("longitude"));
                ICMyCPreferenceData.setPreference(activity, "latitude", locationObject.optString("latitude"));
                ICMyCPreferenceData.setPreference(activity, "ward", locationObject.optString("ward"));
                ICMyCPreferenceData.setPreference(activity, "wardid", locationObject.optString("wardId"));
                ICMyCPreferenceData.setPreference(activity, "city", locationObject.optString("city"));
                ICMyCPreferenceData.setPreference(activity, "cityid", locationObject.optString("cityId"));

                ICMyCPreferenceData.setPreference(activity, "postedComplaints", countsObject.optString("postedComplaints"));
                ICMyCPreferenceData.setPreference(activity, "voteups", countsObject.optString("voteups"));
                ICMyCPreferenceData.setPreference(activity, "complaintsShared", countsObject.optString("complaintsShared"));
                ICMyCPreferenceData.setPreference(activity, "following", countsObject.optString("following"));
                ICMyCPreferenceData.setPreference(activity, "followerslogin", countsObject.optString("followers"));

            } catch (Exception e) {

            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Toast.makeText(activity,
                    jsonObject.optString("message"),
                    Toast.LENGTH_SHORT).show();

            AppController.hideProgressDialog(activity);

            // Sets the flags that later screens read. isfromforgotpage set to "1" makes this
            // activity show the create-new-password title the next time it is created.
            ICMyCPreferenceData.setPreference(activity, "isLoggedIn", "1");
            ICMyCPreferenceData.setPreference(activity, "isfromforgotpage", "1");
            ICMyCPreferenceData.setPreference(activity, "isfromprofilesetting", "0");
            ICMyCPreferenceData.setPreference(activity, "isFromLoginpage", "0");
            activity.startActivity(new Intent(activity, UserOTPVerification.class));

            ICMyCPreferenceData.setPreference(activity, "profileloginid", emailormobile.getText().toString().trim());
            ICMyCPreferenceData.setPreference(activity, "Mobile_No", emailormobile.getText().toString().trim());

            // Clearing the dialog field triggers the text watcher's empty branch, which hides the
            // Send button and the message and resets VALIDATION_TYPE to 0.
            emailormobile.setText("");

        }

    }

    /**
     * Runs after a 200 or 201 update-password reply. It copies data.profile, data.location and
     * data.counts into preferences off the main thread, then picks the next screen from the stored
     * location in onPostExecute.
     */
    class UpdatePasswordResponse extends AsyncTask<String, Void, String> {

        private String mResponse;
        JSONObject object;

        public UpdatePasswordResponse(String reponse) {
            this.mResponse = reponse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... arg0) {

            try {
                object = new JSONObject(mResponse);

                // optJSONObject returns null rather than throwing. If data is missing, the call on
                // the next line throws, nothing is written, and onPostExecute routes on whatever
                // location was stored earlier. If only profile is missing, token and id are saved
                // and the rest is not.
                JSONObject mData = object.optJSONObject("data");
                JSONObject mProfile = mData.optJSONObject("profile");

                JSONObject mLocation = mData.optJSONObject("location");
                JSONObject mCounts = mData.optJSONObject("counts");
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
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Mirrors the routing in parseSuccessResponse. An empty location opens the map screen
            // without finishing this activity. Otherwise MainActivity is opened with
            // FLAG_ACTIVITY_CLEAR_TOP, and isLoggedIn is written only after finish and
            // startActivity have been called.
            if (ICMyCPreferenceData.getPreferenceItem(activity, "location", "").isEmpty()) {
                ICMyCPreferenceData.setPreference(activity, "onborading_location", "Yes");
                activity.startActivity(new Intent(activity, LocationPreviewMapActivity.class));
            } else {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.finish();
                activity.startActivity(intent);
                ICMyCPreferenceData.setPreference(activity, "isLoggedIn", "1");
            }
        }
    }
}
