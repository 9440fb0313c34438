package com.galnero.callback;

import org.json.JSONObject;

/**
 * Answer of a WebserviceHelper request: the JSON reply, or the error as JSON.
 */
public interface OnResponseListener {

    void OnResponseSuccess(JSONObject response);

    void OnResponseFailure(JSONObject response);
}
