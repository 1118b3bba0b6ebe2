package com.quadatix.android.gatasdkbase.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadatix.android.gatasdkbase.GATAConstant;

/**
 * SharedPreferences helper ("gata_prefs") for the region, device token and the reporting state
 * (gaea id, account, server, level) that later records carry.
 */
public class GATAPreferences {
    private static final String PREFS = "gata_prefs";
    public static final String KEY_COUNTRY = "gata_country";
    public static final String KEY_URL = "gata_url";
    public static final String KEY_DEVICE_TOKEN = "gata_device_token";
    public static final String KEY_GAEA_ID = "gata_gaea_id";
    public static final String KEY_ACCOUNT_ID = "gata_account_id";
    public static final String KEY_SERVER_ID = "gata_server_id";
    public static final String KEY_LEVEL = "gata_level";
    public static final String KEY_DEVICE_ID = "gata_device_id";
    public static final String KEY_OAID = "gata_oaid";
    public static final String KEY_AD_ID = "gata_ad_id";
    public static final String KEY_LAST_ROLE_LOGIN = "gata_last_role_login";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reads a stored string, null when absent. */
    public static String get(Context context, String key) {
        return sp(context).getString(key, null);
    }

    /** Stores a string; a null value removes the key. */
    public static void put(Context context, String key, String value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    /** Stores the region name and its URL. */
    public static void putCountry(Context context, GATAConstant.GATACountry country) {
        sp(context).edit().putString(KEY_COUNTRY, country.name())
                .putString(KEY_URL, country.getUrl()).apply();
    }

    /** Stored region name. */
    public static String getCountry(Context context) {
        return get(context, KEY_COUNTRY);
    }

    /** Stored region URL. */
    public static String getUrl(Context context) {
        return get(context, KEY_URL);
    }

    /** Stored device token. */
    public static String getDeviceToken(Context context) {
        return get(context, KEY_DEVICE_TOKEN);
    }

    /** Stores the device token. */
    public static void putDeviceToken(Context context, String token) {
        put(context, KEY_DEVICE_TOKEN, token);
    }
}
