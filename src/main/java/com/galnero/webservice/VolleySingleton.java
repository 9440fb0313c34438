/*
 * Passes requests to AppController's queue, grouped under AppController.TAG rather than under a
 * screen's name.
 */
package com.galnero.webservice;

import android.content.Context;

import com.android.volley.Request;
import com.galnero.appdata.AppController;

/**
 * Hands requests to the one queue of AppController.
 */
public class VolleySingleton {
    private static VolleySingleton mInstance;

    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            // Holds no state, so one shared instance is enough.
            mInstance = new VolleySingleton();
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        AppController.getInstance().addToRequestQueue(request, AppController.TAG);
    }
}
