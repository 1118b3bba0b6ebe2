package com.quadatix.android.gatasdkbase.util.system;

import android.content.Context;

import com.quadatix.android.gatasdkbase.util.d;

import java.util.UUID;

/**
 * Fills GATADevice.adId. No ad-id service is available, so a UUID kept in preferences is used.
 */
public class l {
    private static final l INSTANCE = new l();

    public static l a() {
        return INSTANCE;
    }

    public synchronized void b(Context context) {
        String id = d.a(context, d.KEY_AD_ID);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            d.a(context, d.KEY_AD_ID, id);
        }
        GATADevice.adId = id;
    }
}
