package com.quadatix.android.gatasdkbase.util.system;

import android.content.Context;

import com.quadatix.android.gatasdkbase.util.GATAPreferences;

import java.util.UUID;

/**
 * Fills GATADevice.adId. No ad-id service is available, so a UUID kept in preferences is used.
 */
public class AdIdHelper {
    private static final AdIdHelper INSTANCE = new AdIdHelper();

    public static AdIdHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        String id = GATAPreferences.get(context, GATAPreferences.KEY_AD_ID);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            GATAPreferences.put(context, GATAPreferences.KEY_AD_ID, id);
        }
        GATADevice.adId = id;
    }
}
