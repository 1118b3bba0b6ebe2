package com.quadatix.android.gatasdkbase.util.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Current network type ("WIFI", "MOBILE", other type names, "NONE", or "UNKNOWN" on error).
 */
public class NetworkType {
    private static volatile String type;
    private final Context context;

    private NetworkType(Context context) {
        this.context = context;
    }

    public static NetworkType of(Context context) {
        return new NetworkType(context);
    }

    /** Reads and remembers the current network type. */
    public String read() {
        String t;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            t = info == null || !info.isConnected() ? "NONE" : info.getTypeName().toUpperCase();
        } catch (Exception e) {
            t = "UNKNOWN";
        }
        type = t;
        return t;
    }

    /** Last network type read, null before the first read. */
    public static String getLast() {
        return type;
    }
}
