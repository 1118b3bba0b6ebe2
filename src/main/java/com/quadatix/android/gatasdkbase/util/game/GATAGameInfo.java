package com.quadatix.android.gatasdkbase.util.game;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Game info from the manifest: app id and channel meta-data and the package versionName.
 * All methods return null for a null context.
 */
public class GATAGameInfo {

    public static String getAppId(Context context) {
        return meta(context, "my_appId");
    }

    public static String getChannel(Context context) {
        return meta(context, "my_channel");
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    // Numeric meta-data values come back as numbers, so any value is turned into a string.
    private static String meta(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }
}
