/*
 * Defines three distinct integer codes for error, info and success toasts.
 */
package com.galnero.appdata;

public class AppConstant {
    public static final int TOAST_TYPE_ERROR = 100;
    public static final int TOAST_TYPE_INFO = 101;
    public static final int TOAST_TYPE_SUCCESS = 200;
}
