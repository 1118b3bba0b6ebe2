package com.quadatix.android.gatasdkbase.e;

import android.content.Context;

import com.quadatix.android.gatasdkbase.util.GATAPreferences;

/**
 * Remembers the time of the last role login / create in preferences.
 */
public class RoleLoginTime {
    private static final RoleLoginTime INSTANCE = new RoleLoginTime();

    public static RoleLoginTime getInstance() {
        return INSTANCE;
    }

    public void save(Context context) {
        GATAPreferences.put(context, GATAPreferences.KEY_LAST_ROLE_LOGIN, String.valueOf(System.currentTimeMillis()));
    }
}
