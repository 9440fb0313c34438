/*
 * Stores app and user settings as string pairs through SecurePrefManager, using the constant
 * strings below as keys. setPreference writes a value and getPreferenceItem reads one back, so a
 * value is found again only under the exact same key string. Both methods pass the key and value
 * to AppController.traceLog after the library call returns. clearPreferences issues the library's
 * clear-and-confirm call on the store bound to the given context.
 */
package com.galnero.appdata;

import android.content.Context;

import com.prashantsolanki.secureprefmanager.SecurePrefManager;

public class ICMyCPreferenceData {

    public static final String preferenceName = "MyPref";
    /**
     * Each constant's string is the stored key itself; changing one leaves data saved under the
     * old string out of reach of the renamed key.
     */
    public static final String Email = "Email";
    public static final String Mobile_No = "Mobile_No";
    public static final String city = "city";
    public static final String cityid = "cityid";
    public static final String ward = "ward";
    public static final String wardid = "wardid";
    public static final String location = "location";
    public static final String latitude = "latitude";
    public static final String longitude = "longitude";
    public static final String CHOOSECAGEORYTITLE = "choosecageorytitle";
    public static final String COMPLAINTURL = "complainturl";
    public static final String description = "descripti";
    public static final String POSTACOMAPLINT_LOCATION = "postacomaplint_location";
    public static final String ONBORADING_LOCATION = "onborading_location";
    public static final String CATEGORYID = "categoryid";
    public static final String fsbid = "fsbid";
    public static final String FACEBOOK_ID = "facebookid";
    public static final String FACEBOOK_FIRSTNAME = "facebookfirstname";
    public static final String FACEBOOK_EMAIL = "facebookemail";
    public static final String FACEBOOK_GENDER = "facebookgender";
    public static final String PICTURE = "picture";
    public static final String followerslogin = "followerslogin";
    public static final String PROFILE_PICTURE = "profilepicture";
    public static final String PROFILE_ISONLINE = "profileisonline";
    public static final String PROFILE_LOGINID = "profileloginid";
    public static final String PROFILE_STATUS = "profilestatus";
    public static final String COMPLAINTVIEWID = "complaintviewid";
    public static final String otherProfileID = "otherprofileid";
    public static final String PROFILE_SOCIALUSER = "profilesocialuser";
    public static final String POSTCOMPLAINTID = "postcomplaintid";
    public static final String user_full_name = "user_full_name";
    public static final String posted_complaint_count = "posted_complaint_count";
    public static final String voteups = "voteups";
    public static final String complaintsShared = "complaintsShared";
    public static final String following = "following";
    public static final String follower_complaint_count = "follower_complaint_count";
    public static final String profile_ward_city = "profile_ward_city";
    public static final String REDIRECT_TYPE = "REDIRECT_TYPE";
    public static final String shareImage = "shareImage";
    public static final String postedComplaints = "postedComplaints";
    public static final String shared_complaint_count = "shared_complaint_count";
    public static final String following_complaint_count = "following_complaint_count";
    public static final String voteup_complaint_count = "voteup_complaint_count";
    public static final String isVideoComplaint = "isVideoComplaint";
    public static final String isToRedirectToOtherProfileID = "isToRedirectToOtherProfileID";
    public static final String commentUploadedImageFile = "commentUploadedImageFile";
    public static final String isDeeplinked = "isDeeplinked";
    public static final String APPSFLYER_UID = "appsflyer_uid";
    public static final String isFromProfileSetting = "isfromprofilesetting";
    public static final String isFromLoginpage = "isFromLoginpage";
    public static final String isFromForgotpage = "isfromforgotpage";
    public static final String userProfileImage = "userProfileImage";

    /**
     * The API stores only strings, so flags such as these are saved and compared as text, not as
     * booleans.
     */
    public static final String emailVerified = "emailVerified";
    public static final String nameUpdated = "nameUpdated";
    public static final String passwordSet = "passwordSet";
    public static final String otpVerified = "otpVerified";
    public static final String selectedLanguage = "selectedLanguage";

    public static final String isLoggedIn = "isLoggedIn";
    public static final String id = "id";
    public static final String name = "name";
    public static final String token = "token";
    public static final String deviceToken = "deviceToken";
    public static final String deviceUniqueID = "deviceUniqueID";
    public static final String PROFILE_SIGNEDUPWITH = "signedUpWith";
    public static final String PROFILE_MOBILEVERIFIED = "mobileVerified";
    public static final String API_KEY_AUTOCOMPLETE = "api_key_auto_complete";

    /**
     * Method to save data in secure preferences
     */
    public static void setPreference(Context act, String key, String value) {
        // There is no try here, so a failure from the library reaches the caller and the trace
        // call below is skipped.
        SecurePrefManager.with(act)
                .set(key)
                .value(value)
                .go();
        AppController.traceLog(key, value);
    }


    /**
     * Method to fetch data from secure preferences; returns "NA" if reading fails
     */
    public static String getPreferenceItem(Context act, String key, String defaultValue) {

        // Stays "NA" only when the lookup itself throws; otherwise it holds whatever the manager
        // returns for this key and the caller's default.
        String result = "NA";
        try {
            result = SecurePrefManager.with(act).get(key).defaultValue(defaultValue).go();
            // Runs after result is assigned, so if this call throws, the catch keeps the value
            // already read rather than "NA".
            AppController.traceLog(key, result);
        } catch (Exception e) {
            // The exception is swallowed, so a caller cannot tell a failed read from a stored
            // "NA"; for example getPreferenceItem(ctx, id, "0") yields "NA" on failure, not "0".
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Like setPreference, this has no try, so any exception from the library reaches the caller.
     */
    public static void clearPreferences(Context context) {
        SecurePrefManager.with(context)
                .clear()
                .confirm();
    }
}
