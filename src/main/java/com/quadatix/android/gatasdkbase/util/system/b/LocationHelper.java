/*
 * Keeps the newest last-known location from the enabled providers in one static field shared by
 * every instance. Instances only hold the context used for reading. read and refresh do nothing
 * unless canLocation is set, the context is non-null and fine or coarse location is granted.
 * getLastLocation hands the stored fix to any caller.
 */
package com.quadatix.android.gatasdkbase.util.system.b;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;

import com.quadatix.android.gatasdkbase.util.GATALogger;

/**
 * Last known location for records, read only when canLocation is on and permission granted.
 */
public class LocationHelper {
    /** Whether the game allows location. */
    public static boolean canLocation = false;

    /**
     * Static and volatile, so a fix read through one instance is seen by getLastLocation on any
     * thread. A read that finds no fix keeps the older value rather than clearing it.
     */
    private static volatile Location last;
    private final Context context;

    private LocationHelper(Context context) {
        this.context = context;
    }

    public static LocationHelper of(Context context) {
        return new LocationHelper(context);
    }

    /** Reads the last known location (at init). */
    public void read() {
        if (!canLocation || context == null || !granted()) {
            return;
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // getProviders(true) lists only enabled providers. The loop keeps the fix with the
            // largest getTime, so 1000 wins over 900.
            for (String provider : lm.getProviders(true)) {
                Location loc = lm.getLastKnownLocation(provider);
                if (loc != null && (best == null || loc.getTime() > best.getTime())) {
                    best = loc;
                }
            }
            if (best != null) {
                last = best;
            }
        } catch (Exception e) {
            // Failures, including a NullPointerException from a null LocationManager, are logged
            // and leave last unchanged.
            GATALogger.exception(e);
        }
    }

    /** Refreshes the location (after role create / login). */
    public void refresh() {
        read();
    }

    /** Last location read, null if none. */
    public static Location getLastLocation() {
        return last;
    }

    private boolean granted() {
        int pid = Process.myPid();
        int uid = Process.myUid();
        // Either permission is enough. Coarse is checked only when fine is denied.
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid)
                == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid)
                == PackageManager.PERMISSION_GRANTED;
    }
}
