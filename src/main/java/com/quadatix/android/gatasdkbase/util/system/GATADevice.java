package com.quadatix.android.gatasdkbase.util.system;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.quadatix.android.gatasdkbase.util.GATALogger;
import com.quadatix.android.gatasdkbase.util.GATAPreferences;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device identifiers. IMEI and Android ID are read only when the matching flag is on.
 */
public class GATADevice {
    public static boolean isGetAndroidId = false;
    public static boolean isGetDevice = false;
    /** Advertising id, filled by AdIdHelper.getInstance().init(context). */
    public static String adId;

    /** IMEI when device collection is on and READ_PHONE_STATE is granted, else null. */
    public static String getImei(Context context) {
        if (!isGetDevice || context == null) {
            return null;
        }
        try {
            if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(),
                    Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        } catch (Exception e) {
            GATALogger.exception(e);
            return null;
        }
    }

    /** No vendor OAID service here: the stored OAID if any, else null. */
    public static String getOAID(Context context) {
        return context == null ? null : GATAPreferences.get(context, GATAPreferences.KEY_OAID);
    }

    /** Settings.Secure.ANDROID_ID when Android ID collection is on, else null. */
    public static String getAndroidID(Context context) {
        if (!isGetAndroidId || context == null) {
            return null;
        }
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    /** GATA's own device id: a UUID created once and kept in preferences. */
    public static synchronized String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        String id = GATAPreferences.get(context, GATAPreferences.KEY_DEVICE_ID);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            GATAPreferences.put(context, GATAPreferences.KEY_DEVICE_ID, id);
        }
        return id;
    }

    /** Wi-Fi MAC address, null on error. */
    public static String getMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /** First non-loopback IPv4 address, "" if none. */
    public static String getIp(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            GATALogger.exception(e);
        }
        return "";
    }
}
