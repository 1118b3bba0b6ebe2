package com.quadatix.android.gatasdkbase.e;

import android.content.Context;

import com.quadatix.android.gatasdkbase.util.d;

/**
 * Remembers the time of the last role login / create in preferences.
 */
public class b {
    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    public void a(Context context) {
        d.a(context, d.KEY_LAST_ROLE_LOGIN, String.valueOf(System.currentTimeMillis()));
    }
}
