/*
 * Sends SDK log output to Android's Log under the single HJSDK tag. The exception helpers use
 * String.valueOf(e) as the message and pass the throwable along for its stack trace.
 */
package com.soltaza.wrapper.util;

import android.util.Log;

/**
 * SDK日志
 */
public class HJLog {
    private static final String TAG = "HJSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    public static void e(Exception e) {
        exception(e);
    }

    public static void exception(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
