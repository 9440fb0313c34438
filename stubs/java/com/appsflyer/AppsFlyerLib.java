package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the AppsFlyer attribution SDK (an ad-attribution service, not served here). It
 * reports nothing anywhere: the install id is made once per install and kept, and the customer
 * user id is only held in memory.
 */
public class AppsFlyerLib {
    private static final String FILE_NAME = "AppsFlyerLib";
    private static final String KEY_UID = "uid";
    private static String customerUserId;

    public static String getAppsFlyerUID(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String uid = preferences.getString(KEY_UID, null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_UID, uid).commit();
        }
        return uid;
    }

    public static void setCustomerUserId(String id) {
        customerUserId = id;
    }
}
