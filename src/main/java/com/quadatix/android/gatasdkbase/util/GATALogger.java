package com.quadatix.android.gatasdkbase.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * SDK log under the "gaealog" tag; debug lines only when debug is on, exceptions always.
 */
public class GATALogger {
    private static final String TAG = "gaealog";
    private static volatile boolean debug = false;

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void exception(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void debug(boolean isDebug) {
        debug = isDebug;
    }

    /** Reads the boolean meta-data "gata_debug"; false when absent or unreadable. */
    public static boolean getDebugFlag(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean("gata_debug", false);
        } catch (Exception e) {
            return false;
        }
    }
}
