/*
 * Lazily created shared holder that copies the AppsFlyer UID into secure preferences and later
 * reads it back to register it as the AppsFlyer customer user ID.
 */
package com.galnero.model;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.galnero.appdata.ICMyCPreferenceData;

public class AppsFlyerModel {
    static AppsFlyerModel model;
    String appsFlyerUId;
    String AppsFlyerCustomerId;

    public static AppsFlyerModel getInstance() {
        if (model == null)
            model = new AppsFlyerModel();
        return model;
    }
    public void setAppsFlyerUId(Activity act) {
        appsFlyerUId = AppsFlyerLib.getAppsFlyerUID(act);
        ICMyCPreferenceData.setPreference(act, ICMyCPreferenceData.APPSFLYER_UID, appsFlyerUId);
    }
    public void setAppsFlyerCustomerId(Activity act) {
        // Reads the stored copy, so setAppsFlyerUId must run first; otherwise this gets the empty
        // default, or "NA" if the read throws.
        AppsFlyerCustomerId= ICMyCPreferenceData.getPreferenceItem(act, ICMyCPreferenceData.APPSFLYER_UID, "");
        AppsFlyerLib.setCustomerUserId(AppsFlyerCustomerId);
    }

}
