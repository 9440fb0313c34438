/*
 * Collects the pieces used to build web-service requests: base URLs, endpoint paths, query
 * fragments and form-parameter names. It also builds the common headers and base parameters.
 * getHeaders reads the saved login token from preferences to form a bearer Authorization header.
 * getParams starts each parameter map with the device OS entry. Both return a new HashMap on each
 * call, so callers can add entries freely.
 */
package com.galnero.webservice;

import android.app.Activity;

import com.galnero.appdata.ICMyCPreferenceData;

import java.util.HashMap;

public class URLData {

    public static final String CONTENT_TYPE = "application/json";
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Read once when the class loads. A system property set later has no effect, and the default
     * is used when it is unset.
     */
    public static final String BASE_URL = System.getProperty("app.base_url", "https://api.civic-service.example/api/v1/");
    public static final String MAPS_URL = System.getProperty("app.maps_url", "https://maps.googleapis.com/maps/api/");
    /**
     * Starts with "&", so it is appended after a query that already exists, such as one begun with
     * TYPE.
     */
    public static final String APP_NAME = "&app_name=public_eye";

    public static final String COMPLAINT_TYPE_POSTED = "posted";
    public static final String URL_AUTH = "auth";
    public static final String COMPLAINTS_DETAILS = "complaints";
    /**
     * Ends with "=", so the value is concatenated directly. For example, COMPLAINTS_DETAILS + TYPE
     * + COMPLAINT_TYPE_POSTED gives "complaints?type=posted".
     */
    public static final String TYPE = "?type=";
    public static final String PAGE = "page";
    public static final String URL_GET_PROFILE_DETAILS = "user/";
    public static final String URL_LOGIN_ID = "login_id";
    public static final String URL_LOGIN_PASSWORD = "password";
    public static final String URL_LOGIN_MACADDRESS = "mac_address";
    public static final String URL_LOGIN_DEVICETOKEN = "device_token";
    public static final String URL_PAGE = "page";
    public static final String COMPLAINT_DETAILS = "complaint";
    public static String URL_POST_COMPLAINT_IMAGE = "upload/files";
    public static String EMAIL = "email";
    public static String OTP = "otp";
    public static String VERIFYOTP = "verify-otp";

    public static String DEVICE_OS = "device_os";
    public static String ANDROID = "androidpubliceye-meerut";

    public static String PROVIDER = "provider";
    public static String SOCIALAUTH = "social-auth";
    public static String SOCIALUSERID = "social_user_id";
    public static String CATEGORY_ID = "category_id";
    public static String DESCRIPTION = "description";
    public static String CATEGORIES = "categories";
    public static String SERACHIN = "searchIn=subCategory&search=";
    public static String LOCATION = "location";
    public static String LONGITUDE = "longitude";
    public static String LATITUDE = "latitude";
    public static String GENERATEOTP = "generate-otp";

    public static String USER = "user";
    public static String MAP_AUTO_SUGGESTION_API = "";

    public static HashMap<String, String> getHeaders(Activity activity) {
        // If no token has been saved, the Authorization header is still sent with only the "Bearer
        // " prefix.
        String accessToken = ICMyCPreferenceData.getPreferenceItem(activity, "token", "");

        String token = "Bearer " + accessToken;

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", URLData.CONTENT_TYPE);
        headers.put("Authorization", token);
        return headers;
    }

    public static HashMap<String, String> getParams() {
        HashMap<String, String> param = new HashMap<>();
        param.put(URLData.DEVICE_OS, URLData.ANDROID);
        return param;
    }
}
