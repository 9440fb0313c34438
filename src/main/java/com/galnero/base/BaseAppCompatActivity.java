/*
 * runtimePermissionManager checks each permission. When all are granted it answers at once;
 * otherwise it stores the callback and asks the system. onRequestPermissionsResult matches the
 * request code, takes and clears the stored callback, and reports success only when every result
 * is granted. Only one callback is held, so a second request made before the first is answered
 * replaces it.
 */
package com.galnero.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.galnero.permission.GetPermissionResult;

import java.util.List;

/**
 * Base of the app's screens: a log tag and the runtime-permission request.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
    /**
     * Lets onRequestPermissionsResult ignore answers to requests made with other codes.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;

    /**
     * getClass() is the runtime class, so each subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
    private GetPermissionResult permissionResult;

    /**
     * Answers at once when every permission is granted, else asks for them and answers from the
     * user's choice.
     */
    public void runtimePermissionManager(Activity activity, List<String> permissions, GetPermissionResult result) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            result.resultPermissionSuccess();
        } else {
            permissionResult = result;
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || permissionResult == null) {
            return;
        }
        GetPermissionResult result = permissionResult;
        // The callback is cleared before it is called, so a repeated answer is ignored and the
        // callback may start a new request.
        permissionResult = null;
        // An empty result array, as from an interrupted request, counts as refused.
        boolean allGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            result.resultPermissionSuccess();
        } else {
            result.resultPermissionRevoked();
        }
    }
}
