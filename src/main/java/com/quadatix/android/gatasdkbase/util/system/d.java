package com.quadatix.android.gatasdkbase.util.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Current network type ("WIFI", "MOBILE", other type names, "NONE", or "UNKNOWN" on error).
 */
public class d {
    private static volatile String type;
    private final Context context;

    private d(Context context) {
        this.context = context;
    }

    public static d a(Context context) {
        return new d(context);
    }

    /** Reads and remembers the current network type. */
    public String a() {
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
    public static String b() {
        return type;
    }
}
