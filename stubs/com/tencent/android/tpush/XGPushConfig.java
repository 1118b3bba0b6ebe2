/*
 * Stand-in for the XG push library (com.tencent.android.tpush), which no registry serves. Settings
 * and tokens are kept in the SharedPreferences file "xg_push".
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * Each setter stores one value with apply(), which commits in memory at once and to disk in the
 * background, and the boolean setters always return true. deviceId and md5Hex build
 * XGPushManager's token: deviceId falls back to a random UUID, kept in the preferences, when
 * ANDROID_ID is empty or unreadable; md5Hex gives lowercase hex.
 */
public class XGPushConfig {
    static final String PREFS = "xg_push";
    static final String KEY_TOKEN = "token";
    static final String KEY_OTHER_TOKEN = "other_push_token";
    static final String KEY_OTHER_PUSH = "enable_other_push";
    static final String KEY_MI_APP_ID = "mi_app_id";
    static final String KEY_MI_APP_KEY = "mi_app_key";
    static final String KEY_OPPO_ENABLED = "enable_oppo";
    static final String KEY_OPPO_APP_ID = "oppo_app_id";
    static final String KEY_OPPO_APP_KEY = "oppo_app_key";
    static final String KEY_ACCESS_ID = "access_id";
    static final String KEY_ACCESS_KEY = "access_key";
    static final String KEY_DEVICE_UUID = "device_uuid";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        prefs(context).edit().putBoolean(KEY_OTHER_PUSH, enable).apply();
    }

    public static void setMiPushAppId(Context context, String appId) {
        prefs(context).edit().putString(KEY_MI_APP_ID, appId).apply();
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        prefs(context).edit().putString(KEY_MI_APP_KEY, appKey).apply();
    }

    public static void enableOppoNotification(Context context, boolean enable) {
        prefs(context).edit().putBoolean(KEY_OPPO_ENABLED, enable).apply();
    }

    public static void setOppoPushAppId(Context context, String appId) {
        prefs(context).edit().putString(KEY_OPPO_APP_ID, appId).apply();
    }

    public static void setOppoPushAppKey(Context context, String appKey) {
        prefs(context).edit().putString(KEY_OPPO_APP_KEY, appKey).apply();
    }

    public static boolean setAccessId(Context context, long accessId) {
        prefs(context).edit().putLong(KEY_ACCESS_ID, accessId).apply();
        return true;
    }

    public static boolean setAccessKey(Context context, String accessKey) {
        prefs(context).edit().putString(KEY_ACCESS_KEY, accessKey).apply();
        return true;
    }

    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, "");
    }

    public static String getOtherPushToken(Context context) {
        return prefs(context).getString(KEY_OTHER_TOKEN, "");
    }

    static String deviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            id = null;
        }
        if (id == null || id.length() == 0) {
            SharedPreferences sp = prefs(context);
            id = sp.getString(KEY_DEVICE_UUID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                sp.edit().putString(KEY_DEVICE_UUID, id).apply();
            }
        }
        return id;
    }

    static String md5Hex(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
