/*
 * Exposes the XG push library to the Unity side as static calls for account binding, tag
 * management, notification channels, token reads and clearing notifications. Every method first
 * checks GameActivity.XGIsOpen. When it is false, void methods do nothing, token getters return an
 * empty string and the two setters return true. Otherwise each call is forwarded with the
 * application context of UnityPlayer.currentActivity, so a current activity must exist when the
 * call is made. No state is kept here; whatever the calls change lives in the push library.
 */
package com.cyvodex.aotu;

import android.app.NotificationManager;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.HashSet;

public class XGNotification {

    public static void unregisterPush() {
        if (!GameActivity.XGIsOpen) return;
        XGPushManager.unregisterPush(UnityPlayer.currentActivity.getApplicationContext());
    }

    public static void bindAccount(String account) {
        if (!GameActivity.XGIsOpen) return;
        XGPushManager.bindAccount(UnityPlayer.currentActivity.getApplicationContext(), account);
    }

    public static void appendAccount(String account) {
        if (!GameActivity.XGIsOpen) return;
        XGPushManager.appendAccount(UnityPlayer.currentActivity.getApplicationContext(), account);
    }

    public static void delAccount(String account) {
        if (!GameActivity.XGIsOpen) return;
        XGPushManager.delAccount(UnityPlayer.currentActivity.getApplicationContext(), account);
    }

    //--------------------------Tags Start-----------------------------

    public static void setTag(String tag) {
        if (!GameActivity.XGIsOpen) return;
        // Both callbacks are empty, so success or failure of the tag operation never reaches the
        // caller.
        XGPushManager.setTag(UnityPlayer.currentActivity.getApplicationContext(), tag, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {

            }

            @Override
            public void onFail(Object data, int errCode, String msg) {

            }
        });
    }

    public static void setTags(String tags) {
        if (!GameActivity.XGIsOpen) return;
        if (tags == null) return;

        // Tags arrive as one comma-separated string: "vip,cn,vip" splits into three entries and
        // the set keeps two, vip and cn. Spaces around commas stay part of the tag.
        String[] tagArray = tags.split(",");
        HashSet set = new HashSet(Arrays.asList(tagArray));

        // The current time in milliseconds, as a string, is passed as the operation name, so each
        // call gets its own label.
        XGPushManager.setTags(UnityPlayer.currentActivity.getApplicationContext(), System.currentTimeMillis() + "", set);
    }

    public static void deleteTag(String tag) {
        if (!GameActivity.XGIsOpen) return;
        XGPushManager.deleteTag(UnityPlayer.currentActivity.getApplicationContext(), tag);
    }

    public static void deleteTags(String tags) {
        if (!GameActivity.XGIsOpen) return;
        if (tags == null) return;

        // Same splitting and de-duplication as setTags, so repeated names are deleted only once.
        String[] tagArray = tags.split(",");
        HashSet set = new HashSet(Arrays.asList(tagArray));

        XGPushManager.deleteTags(UnityPlayer.currentActivity.getApplicationContext(), System.currentTimeMillis() + "", set);
    }

    //--------------------------Tags End-----------------------------

    public static void cleanTags(String accessKey) {
        if (!GameActivity.XGIsOpen) return;
        XGPushManager.cleanTags(UnityPlayer.currentActivity.getApplicationContext(), accessKey);
    }

    public static void createNotificationChannel(String channelID, String channelName, boolean playSound, boolean playVibrate, boolean playLights) {
        if (!GameActivity.XGIsOpen) return;
        // The three flags pass through unchanged and null is given as the final argument of the
        // library's channel call.
        XGPushManager.createNotificationChannel(UnityPlayer.currentActivity.getApplicationContext(), channelID, channelName, playSound, playVibrate, playLights, null);
    }

    public static String getToken() {
        if (!GameActivity.XGIsOpen) return "";
        return XGPushConfig.getToken(UnityPlayer.currentActivity.getApplicationContext());
    }

    public static String getOtherPushToken() {
        if (!GameActivity.XGIsOpen) return "";
        return XGPushConfig.getOtherPushToken(UnityPlayer.currentActivity.getApplicationContext());
    }

    public static boolean setAccessId(long accessId) {
        // True is returned on both paths, so the result does not show whether the id was stored;
        // setAccessKey behaves the same way.
        if (!GameActivity.XGIsOpen) return true;
        XGPushConfig.setAccessId(UnityPlayer.currentActivity.getApplicationContext(), accessId);
        return true;
    }

    public static boolean setAccessKey(String accessKey) {
        if (!GameActivity.XGIsOpen) return true;
        XGPushConfig.setAccessKey(UnityPlayer.currentActivity.getApplicationContext(), accessKey);
        return true;
    }

    public static String GetXGPushDeviceToken() {
        // Returns the same XGPushConfig.getToken value as getToken and GetXGPushTPNsToken.
        if (!GameActivity.XGIsOpen) return "";
        return XGPushConfig.getToken(UnityPlayer.currentActivity.getApplicationContext());
    }

    public static String GetXGPushTPNsToken() {
        if (!GameActivity.XGIsOpen) return "";
        return XGPushConfig.getToken(UnityPlayer.currentActivity.getApplicationContext());
    }

    public static void clearAllNotification() {
        if (!GameActivity.XGIsOpen) return;
        ((NotificationManager)UnityPlayer.currentActivity.getSystemService(UnityPlayer.currentActivity.NOTIFICATION_SERVICE)).cancelAll();
        // After every notification has been cancelled through the system NotificationManager, the
        // push library's own cancel runs too, and it is given the activity itself rather than its
        // application context.
        XGPushManager.cancelAllNotifaction(UnityPlayer.currentActivity);
    }

}
