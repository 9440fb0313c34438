package com.galnero.webservice;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galnero.appdata.AppController;
import com.galnero.callback.OnResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends one JSON request as soon as it is made. Method 1 is a GET, any other a POST of body. With
 * withHeaders the Accept and Bearer headers of URLData.getHeaders go along. The JSON reply goes to
 * OnResponseSuccess; an error goes to OnResponseFailure as the server's JSON body, or as
 * {"message": the error} when there is none.
 */
public class WebserviceHelper {

    public WebserviceHelper(final Activity activity, int method, String url, JSONObject body, final OnResponseListener listener, final boolean withHeaders, int retries) {
        JsonObjectRequest request = new JsonObjectRequest(method == 1 ? Request.Method.GET : Request.Method.POST, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.OnResponseSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.OnResponseFailure(errorToJson(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return withHeaders ? URLData.getHeaders(activity) : new HashMap<String, String>();
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS, retries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request, activity.getClass().getSimpleName());
    }

    private static JSONObject errorToJson(VolleyError error) {
        try {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                return new JSONObject(new String(error.networkResponse.data, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("message", String.valueOf(error));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
