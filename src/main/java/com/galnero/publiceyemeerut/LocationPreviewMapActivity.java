/*
 * Lets the user pick a home location and saves it to their account. Coordinates and address live
 * in shared AppController fields. They are filled either from the device position plus a
 * reverse-geocode lookup, once location permission is granted, or by the search screen, whose
 * result is shown when this activity resumes. Confirming through the ripple button sends the
 * values in a PATCH request. On a 200 or 201 reply, an AsyncTask copies the returned profile,
 * location and counts into ICMyCPreferenceData, then restarts MainActivity and marks the user as
 * logged in.
 */
package com.galnero.publiceyemeerut;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.galnero.appdata.AppController;
import com.galnero.appdata.ICMyCPreferenceData;
import com.galnero.base.BaseAppCompatActivity;
import com.galnero.callback.OnTaskCompleted;
import com.galnero.permission.GetPermissionResult;
import com.galnero.webservice.MyLocation;
import com.galnero.webservice.URLData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationPreviewMapActivity extends BaseAppCompatActivity {
    ImageView currentLocation;
    RippleView rippleView1;
    private Activity activity;
    private TextView selectedLocation;
    Toolbar toolbar;
    /**
     * Permission names passed to runtimePermissionManager; each call to checkForLocationPermission
     * appends both location permissions to this list.
     */
    List<String> permissionsRequired = new ArrayList<String>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.location);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        selectedLocation = (TextView) findViewById(R.id.selectedLocation);
        activity = this;
        currentLocation = (ImageView) findViewById(R.id.currentLocation);
        currentLocation.setColorFilter(Color.WHITE);
        currentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fetched only after permission is granted. The failure callback
                // does nothing here; checkForLocationPermission itself hides the icon and shows a
                // toast.
                checkForLocationPermission(new OnTaskCompleted() {
                    @Override
                    public void onTaskSuccess(JSONObject jsonObject) {
                        getCurrentLocation();
                    }

                    @Override
                    public void onTaskFailure(VolleyError error) {

                    }
                });
            }
        });
        selectedLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user comes back, onResume shows AppController.location if
                // isAnyLocationSuggestionClicked is set.
                activity.startActivity(new Intent(activity, LocationSearchAutoCompleteActivity.class));
            }
        });
        // A stored location counts only if both coordinates are non-zero and the address is
        // non-null, so a coordinate of exactly 0.0 is treated as unset. Non-zero coordinates with
        // a blank address leave the label as it is and start no lookup.
        if (AppController.latitude != 0.0 && AppController.longitude != 0.0 && AppController.location != null) {
            if (AppController.location.trim().length() > 0) {
                selectedLocation.setText(AppController.location);
            }

        }else{
            // With no usable stored location, the current-location path starts at once, just as if
            // the icon had been tapped.
            currentLocation.performClick();
        }
        rippleView1 = (RippleView) findViewById(R.id.rippleView1);
        rippleView1.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Both the coordinates and the address text must be set.
                if(AppController.latitude != 0.0 && AppController.longitude != 0.0 && AppController.location != null && AppController.location.trim().length() > 0) {
                    onUserSelectLocation();
                }else{
                    Toast.makeText(activity,activity.getResources().getString(R.string.location_address_cannot_be_empty),Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Shown unconditionally here; checkForLocationPermission hides it again if permission is
        // refused.
        currentLocation.setVisibility(View.VISIBLE);
        setToolbarAndCustomizeTitle(toolbar, getString(R.string.where_do_you_live));
    }

    private void onUserSelectLocation() {
        // The address is percent-encoded. For example, "Delhi Gate & Co" becomes "Delhi%20Gate%20%26%20Co".
        String mLocation = Uri.encode(AppController.location);
        // The path is BASE_URL, then user/, then the LOCATION segment. The same LOCATION name is
        // reused as the query key for the encoded address, and the coordinates are appended in
        // Java's default double format.
        String mURL = URLData.BASE_URL + "user/"+URLData.LOCATION + "?" + URLData.LATITUDE + "=" + AppController.latitude+"&"+
                URLData.LONGITUDE + "=" + AppController.longitude+"&"+URLData.LOCATION + "=" + mLocation;

        // Both the success listener and the error listener hide this dialog.
        AppController.showProgressDialog(activity, getString(R.string.loading));
        StringRequest stringRequest = new StringRequest(Request.Method.PATCH, mURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                AppController.hideProgressDialog(activity);
                try {
                    JSONObject responseJsonObject = new JSONObject(response);
                    // Only an httpCode of 200 or 201 in the body starts saving the profile and
                    // moving on. The server's message is toasted for any reply that parses,
                    // success or not. A body that is not JSON is caught and logged, and the screen
                    // stays as it is.
                    if (responseJsonObject.optInt("httpCode") == 200 || responseJsonObject.optInt("httpCode") == 201) {
                        new UploadLocationResponse(response).execute();
                    }
                    Toast.makeText(activity, responseJsonObject.optString("message"), Toast.LENGTH_SHORT).show();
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
            protected Map<String, String> getParams() throws AuthFailureError {
                return URLData.getParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return URLData.getHeaders(activity);
            }
        };

        // Uses the app's socket timeout together with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, AppController.TAG);

    }

    /**
     * Same toolbar setup as the title bar elsewhere, with the home icon also shown. The navigation
     * click finishes this activity.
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

        // add back arrow to toolbar
        final Drawable upArrow = getResources().getDrawable(R.mipmap.back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the label is updated, so each pick refreshes the label only
        // on the first resume after it.
        if (AppController.isAnyLocationSuggestionClicked) {
            AppController.isAnyLocationSuggestionClicked = false;
            selectedLocation.setText(AppController.location);
        }
    }


    /**
     * Shows the progress dialog, then asks MyLocation for a fix. When gotLocation runs, the
     * coordinates are stored in AppController and the reverse-geocode request starts; that
     * request's listeners hide the dialog.
     */
    private void getCurrentLocation() {
        try {
            AppController.showProgressDialog(activity,getString(R.string.loading));
            MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
                @Override
                public void gotLocation(Location location) {
                    AppController.latitude = location.getLatitude();
                    AppController.longitude = location.getLongitude();
                    getAddressFromLatLong();

                }
            };
            MyLocation myLocation = new MyLocation();
            myLocation.getLocation(activity, locationResult);
        } catch (Exception e) {

        }
    }




    /**
     * Reverse-geocodes the stored coordinates and shows the address. If results is missing or
     * empty, the exception is caught and logged after the dialog is hidden. AppController.location
     * then keeps its previous value and the label does not change.
     */
    public void getAddressFromLatLong() {
        String url = URLData.MAPS_URL + "geocode/json?latlng=" + AppController.latitude + "," + AppController.longitude +
                "&sensor=false&key=" + URLData.MAP_AUTO_SUGGESTION_API;

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(JsonObjectRequest.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    AppController.hideProgressDialog(activity);
                    // Only the first entry of results is used; the assignment happens before the
                    // label update, so both change together or not at all.
                    AppController.location = ((JSONArray) response.opt("results")).optJSONObject(0).getString("formatted_address");
                    selectedLocation.setText(AppController.location);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppController.hideProgressDialog(activity);
                AppController.handleVolleyError(activity, (RelativeLayout) activity.findViewById(R.id.parentLayout), volleyError);
            }
        });

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This request is tagged with the activity's simple class name, while the PATCH request
        // uses AppController.TAG.
        AppController.getInstance().addToRequestQueue(jsonObjReq, activity.getClass().getSimpleName());
    }

    /**
     * Appends both location permissions and passes the list to runtimePermissionManager. On
     * success it runs the caller's success callback and shows the current-location icon. On
     * revocation it runs the failure callback with null, hides the icon and shows a long toast.
     */
    public void checkForLocationPermission(final OnTaskCompleted onTaskCompleted) {
        permissionsRequired.add("android.permission.ACCESS_FINE_LOCATION");
        permissionsRequired.add("android.permission.ACCESS_COARSE_LOCATION");
        runtimePermissionManager(activity, permissionsRequired, new GetPermissionResult() {
            @Override
            public void resultPermissionSuccess() {
                onTaskCompleted.onTaskSuccess(null);
                currentLocation.setVisibility(View.VISIBLE);
            }

            @Override
            public void resultPermissionRevoked() {
                onTaskCompleted.onTaskFailure(null);
                currentLocation.setVisibility(View.INVISIBLE);
                Toast.makeText(activity, "We suggest to allow permissions to make app work as expected", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Parses the PATCH reply off the main thread and writes its fields into preferences.
     * onPostExecute then runs on the main thread and navigates to MainActivity.
     */
    class UploadLocationResponse extends AsyncTask<String, Void, String> {
        public JSONObject object;
        public String mResponse;

        public UploadLocationResponse(String response) {
            mResponse = response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // The data, profile, location and counts objects are read with opt calls, so a
                // missing object is null and the first field read from it throws. The catch stops
                // there: earlier preferences stay written, later ones are skipped, and
                // onPostExecute still runs.
                object = new JSONObject(mResponse);
                JSONObject mData = object.optJSONObject("data");
                JSONObject mProfile = mData.optJSONObject("profile");
                JSONObject mLocation = mData.optJSONObject("location");
                JSONObject mCounts = mData.optJSONObject("counts");
                // Each value is stored as a string; optString gives an empty string for a missing
                // key and the text form for numbers or booleans.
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
                ICMyCPreferenceData.setPreference(activity, "followerslogin", mCounts.optString("followerslogin"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result is unused, so onPostExecute receives null.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Intent intent = new Intent(activity, MainActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity is brought to the top and the
            // activities above it are closed. isLoggedIn is set to 1 after the navigation is
            // requested, whether or not the parsing succeeded.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.finish();
            startActivity(intent);
            ICMyCPreferenceData.setPreference(activity, "isLoggedIn", "1");

        }
    }

}
