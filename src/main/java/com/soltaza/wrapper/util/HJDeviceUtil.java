/*
 * Gathers device and display facts from the Android platform for the SDK: a device id, the app's
 * version code, model and OS release, core count, total memory and screen metrics, plus a
 * dp-to-pixel conversion. The methods are static and keep no state of their own. The one exception
 * is getHJUDID, which persists a generated id under the hj_udid key through HJPreferenceHelper, so
 * later calls return the same id.
 */
package com.soltaza.wrapper.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.UUID;

public class HJDeviceUtil {

    /**
     * 设备标识：ANDROID_ID，取不到时生成一个并保存
     */
    public static String getHJUDID(Context context) {
        String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty ANDROID_ID is handled like a missing one, so both fall back to the stored id.
        if (udid == null || udid.isEmpty()) {
            udid = HJPreferenceHelper.getStringValue(context, "hj_udid");
            if (udid == null) {
                // This only runs when nothing is stored yet. Removing the four hyphens from a UUID
                // leaves 32 hex characters.
                udid = UUID.randomUUID().toString().replace("-", "");
                HJPreferenceHelper.setStringValue(context, "hj_udid", udid);
            }
        }
        return udid;
    }

    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            HJLog.exception(e);
            // Any failure, including an unknown package, gives "0" rather than null.
            return "0";
        }
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static long getTotalRAM(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // The value is in bytes.
        return info.totalMem;
    }

    public static DisplayMetrics getScreenSize(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context).heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive results to the nearest pixel. For example, 10
        // dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * getScreenSize(context).density + 0.5f);
    }
}
