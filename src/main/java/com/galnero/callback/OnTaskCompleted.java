/*
 * Callback for a finished request: the JSON reply, or Volley's error.
 */
package com.galnero.callback;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface OnTaskCompleted {

    void onTaskSuccess(JSONObject jsonObject);

    void onTaskFailure(VolleyError error);
}
