/*
 * onCreate stores the running instance, so getInstance and addToRequestQueue work from then on,
 * and it initializes the Facebook SDK. The Volley queue is only created on the first request. The
 * static fields pass selections between screens: one screen writes them and the next one reads
 * them. A single static progress dialog is owned by one activity at a time. Network errors and
 * failed checks reach the user through showMessage, as a Snackbar on the given layout or as a
 * Toast when there is no layout.
 */
package com.galnero.appdata;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.galnero.callback.OnButtonClick;
import com.galnero.model.CommentsData;
import com.galnero.model.ComplaintData;
import com.galnero.model.FAQModel;
import com.galnero.model.SelectedImageModel;
import com.galnero.model.VotedUpData;
import com.galnero.publiceyemeerut.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The app's Application: one Volley queue for every request, the state the screens hand to each
 * other, and the dialogs, checks and messages they share.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();
    public static final int MY_SOCKET_TIMEOUT_MS = 30000;

    public static ComplaintData selectedComplaintData;
    public static FAQModel selectedFAQ;
    /**
     * CommentsFragment reads this list each time it builds its view, so it has to be filled before
     * that fragment is shown.
     */
    public static ArrayList<CommentsData> commentData = new ArrayList<>();
    public static ArrayList<VotedUpData> votedUpData = new ArrayList<>();
    /**
     * Starts as an empty model with no path. MainActivity replaces it after a photo is captured,
     * and PostComplaintDescription loads the image from its path.
     */
    public static SelectedImageModel mSelectedImageModels = new SelectedImageModel();
    /**
     * These four location fields are written together when a suggestion is tapped in
     * LocationSearchAutoCompleteActivity, which also sets isAnyLocationSuggestionClicked to true.
     */
    public static double latitude;
    public static double longitude;
    public static String location = "";
    public static boolean isAnyLocationSuggestionClicked;

    /**
     * Stays null until onCreate runs, so getInstance returns null before then.
     */
    private static AppController mInstance;
    private static ProgressDialog progressDialog;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    /**
     * The static lock is on the class. getRequestQueue locks on the instance, so two threads
     * cannot each create a queue.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // A null or empty tag falls back to TAG, so every request carries a tag that
        // RequestQueue.cancelAll can match.
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }

    public static void traceLog(String key, String value) {
        Log.d(TAG, key + " = " + value);
    }

    /** Analytics stand-in: the event is only logged. */
    public static void trackEvent(String category, String action, String label) {
        Log.i(TAG, "event " + category + " / " + action + " / " + label);
    }

    public static void showProgressDialog(Activity activity, String message) {
        // When this activity already shows the dialog, only the message changes, so repeated calls
        // never stack a second dialog.
        if (progressDialog != null && progressDialog.isShowing() && progressDialog.getOwnerActivity() == activity) {
            progressDialog.setMessage(message);
            return;
        }
        // Any dialog left over from another activity is dismissed first, so only one dialog is
        // referenced at a time.
        hideProgressDialog(activity);
        progressDialog = new ProgressDialog(activity);
        // The owner is recorded so the check above can tell which activity the dialog belongs to.
        progressDialog.setOwnerActivity(activity);
        progressDialog.setMessage(message);
        // Back cannot dismiss the dialog, so every show needs a matching hideProgressDialog call.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Dismisses the held dialog, whichever activity owns it, and clears the reference so the next
     * show builds a new one.
     */
    public static void hideProgressDialog(Activity activity) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * onButtonClick must not be null, because each button calls it. The dialog cannot be
     * cancelled, so the user has to press OK, or Cancel when withCancel adds it.
     */
    public static void showAlert(Activity activity, String title, String message, boolean withCancel, final OnButtonClick onButtonClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onButtonClick.onPositiveButtonClicked(dialog);
                    }
                });
        if (withCancel) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onButtonClick.onNegativeButtonClicked(dialog);
                }
            });
        }
        builder.show();
    }

    /**
     * The checks run in order: no connection, then timeout, then a "message" field in the server's
     * JSON body, with the generic text as the fallback. For example, a reply body
     * {"message":"Invalid number"} shows "Invalid number", while a body that is not JSON, or whose
     * message is empty, keeps the generic text.
     */
    public static void handleVolleyError(Activity activity, RelativeLayout layout, VolleyError error) {
        String message = activity.getString(R.string.something_went_wrong);
        if (error instanceof NoConnectionError) {
            message = activity.getString(R.string.no_internet);
        } else if (error instanceof TimeoutError) {
            message = activity.getString(R.string.timeout);
        } else if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            try {
                // A body that is not JSON throws here; the exception is caught below and logged,
                // and the message stays as it was.
                String serverMessage = new JSONObject(new String(error.networkResponse.data, "UTF-8")).optString("message");
                if (serverMessage.length() > 0) {
                    message = serverMessage;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showMessage(activity, layout, message);
    }

    /**
     * A Snackbar needs a view to attach to, so without a layout the message falls back to a Toast.
     */
    private static void showMessage(Activity activity, View layout, String message) {
        if (layout != null) {
            Snackbar.make(layout, message, Snackbar.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Null, blank or "NA" keeps the device locale. Any other value becomes the default locale and
     * updates this activity's resources. Views that were already inflated keep their old text, so
     * this call has to come before the layout is set.
     */
    public static void assignLanguage(Activity activity) {
        String language = ICMyCPreferenceData.getPreferenceItem(activity, ICMyCPreferenceData.selectedLanguage, "");
        if (language == null || language.trim().length() == 0 || language.equals("NA")) {
            return;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static boolean validateMobileNumber(Activity activity, RelativeLayout layout, String mobileNumber) {
        // Matches exactly ten ASCII digits after trimming. " 9876543210 " passes, but "98765
        // 43210" and a null value fail and show the message.
        if (mobileNumber != null && mobileNumber.trim().matches("[0-9]{10}")) {
            return true;
        }
        showMessage(activity, layout, activity.getString(R.string.valid_mobile_number));
        return false;
    }

    /**
     * Returns 10 for a valid e-mail address, 11 for a 10-digit mobile number, else 0 with the
     * reason shown in the error text.
     */
    public static int validateEmailIDorMobileNumber(Activity activity, String text, EditText editText, TextView errorText, Button button, LinearLayout layout) {
        // text must not be null. Input made only of digits is treated as a phone number: 10 digits
        // give 11, and any other length gives 0 with the mobile message, so "12345" gives 0. Any
        // other input is checked as an e-mail address.
        String value = text.trim();
        int type;
        if (value.matches("[0-9]+")) {
            type = value.length() == 10 ? 11 : 0;
            errorText.setText(type == 0 ? activity.getString(R.string.valid_mobile_number) : "");
        } else {
            type = Patterns.EMAIL_ADDRESS.matcher(value).matches() ? 10 : 0;
            errorText.setText(type == 0 ? activity.getString(R.string.validemailaddress) : "");
        }
        // The error text is shown only on failure and hidden on success, so an earlier error
        // disappears once the input becomes valid.
        errorText.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        return type;
    }
}
