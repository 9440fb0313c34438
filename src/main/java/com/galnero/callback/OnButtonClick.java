/*
 * Callback with separate handlers for a dialog's positive and negative buttons.
 */
package com.galnero.callback;

import android.content.DialogInterface;

public interface OnButtonClick {

    void onPositiveButtonClicked(DialogInterface dialog);

    void onNegativeButtonClicked(DialogInterface dialog);
}
