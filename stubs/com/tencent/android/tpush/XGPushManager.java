/*
 * Stand-in for the XG push library (com.tencent.android.tpush), which no registry serves. Tokens,
 * accounts and tags live in the SharedPreferences file "xg_push"; channels and cancelling go
 * through the system NotificationManager.
 */
package com.tencent.android.tpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

/**
 * Every operation reads or writes the "xg_push" preferences through XGPushConfig, or calls the
 * NotificationManager, and returns at once; any callback runs synchronously on the calling thread.
 * Account and tag sets are copied on read and on write, so a stored set is never changed in place.
 */
public class XGPushManager {
    static final String KEY_ACCOUNTS = "accounts";
    static final String KEY_TAGS = "tags";

    /**
     * The token is computed locally as the MD5 of device id plus package name and success is
     * reported at once, whereas the real library gets its token by registering with its push
     * server.
     */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        try {
            SharedPreferences sp = XGPushConfig.prefs(context);
            String base = XGPushConfig.deviceId(context) + context.getPackageName();
            String token = XGPushConfig.md5Hex(base);
            SharedPreferences.Editor editor = sp.edit().putString(XGPushConfig.KEY_TOKEN, token);
            String miAppId = sp.getString(XGPushConfig.KEY_MI_APP_ID, "");
            if (sp.getBoolean(XGPushConfig.KEY_OTHER_PUSH, false) && miAppId.length() > 0) {
                editor.putString(XGPushConfig.KEY_OTHER_TOKEN, XGPushConfig.md5Hex(base + miAppId));
            } else {
                editor.remove(XGPushConfig.KEY_OTHER_TOKEN);
            }
            editor.apply();
            if (callback != null) callback.onSuccess(token, 0);
        } catch (Exception e) {
            if (callback != null) callback.onFail(null, -1, e.toString());
        }
    }

    public static void unregisterPush(Context context) {
        XGPushConfig.prefs(context).edit()
                .remove(XGPushConfig.KEY_TOKEN)
                .remove(XGPushConfig.KEY_OTHER_TOKEN)
                .apply();
    }

    public static void bindAccount(Context context, String account) {
        Set<String> set = new HashSet<String>();
        set.add(account);
        writeSet(context, KEY_ACCOUNTS, set);
    }

    public static void appendAccount(Context context, String account) {
        Set<String> set = readSet(context, KEY_ACCOUNTS);
        set.add(account);
        writeSet(context, KEY_ACCOUNTS, set);
    }

    public static void delAccount(Context context, String account) {
        Set<String> set = readSet(context, KEY_ACCOUNTS);
        set.remove(account);
        writeSet(context, KEY_ACCOUNTS, set);
    }

    public static void setTag(Context context, String tag, XGIOperateCallback callback) {
        if (tag == null) {
            if (callback != null) callback.onFail(null, -1, "tag is null");
            return;
        }
        Set<String> set = readSet(context, KEY_TAGS);
        set.add(tag);
        writeSet(context, KEY_TAGS, set);
        if (callback != null) callback.onSuccess(tag, 0);
    }

    public static void setTags(Context context, String operateName, Set<String> tags) {
        if (tags == null) return;
        Set<String> set = readSet(context, KEY_TAGS);
        set.addAll(tags);
        writeSet(context, KEY_TAGS, set);
    }

    public static void deleteTag(Context context, String tag) {
        Set<String> set = readSet(context, KEY_TAGS);
        set.remove(tag);
        writeSet(context, KEY_TAGS, set);
    }

    public static void deleteTags(Context context, String operateName, Set<String> tags) {
        if (tags == null) return;
        Set<String> set = readSet(context, KEY_TAGS);
        set.removeAll(tags);
        writeSet(context, KEY_TAGS, set);
    }

    public static void cleanTags(Context context, String operateName) {
        writeSet(context, KEY_TAGS, new HashSet<String>());
    }

    public static void createNotificationChannel(Context context, String channelId, String channelName,
                                                 boolean enableSound, boolean enableVibration,
                                                 boolean enableLights, String soundUri) {
        if (Build.VERSION.SDK_INT < 26) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        if (!enableSound) {
            channel.setSound(null, null);
        } else if (soundUri != null && soundUri.length() > 0) {
            channel.setSound(Uri.parse(soundUri), new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        }
        channel.enableVibration(enableVibration);
        channel.enableLights(enableLights);
        manager.createNotificationChannel(channel);
    }

    public static void cancelAllNotifaction(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancelAll();
    }

    static Set<String> readSet(Context context, String key) {
        return new HashSet<String>(XGPushConfig.prefs(context).getStringSet(key, new HashSet<String>()));
    }

    static void writeSet(Context context, String key, Set<String> set) {
        XGPushConfig.prefs(context).edit().putStringSet(key, new HashSet<String>(set)).apply();
    }
}
