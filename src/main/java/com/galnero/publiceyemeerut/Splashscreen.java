package com.galnero.publiceyemeerut;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galnero.appdata.ICMyCPreferenceData;
import com.galnero.base.BaseAppCompatActivity;
import com.galnero.model.AppsFlyerModel;

/**
 * The launcher: records the install's attribution id, then opens the home screen for a logged-in
 * user, else the sign-up screen.
 */
public class Splashscreen extends BaseAppCompatActivity {
    /** Push registration id; no push service is registered, so it stays empty. */
    public static String regid = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppsFlyerModel.getInstance().setAppsFlyerUId(this);
        AppsFlyerModel.getInstance().setAppsFlyerCustomerId(this);
        if (ICMyCPreferenceData.getPreferenceItem(this, ICMyCPreferenceData.isLoggedIn, "").equals("1")) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, UserSignUpEmailAddress.class));
        }
        finish();
    }
}
