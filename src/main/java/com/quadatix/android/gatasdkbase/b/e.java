package com.quadatix.android.gatasdkbase.b;

import android.content.Context;

import org.json.JSONObject;

/**
 * Push records: message opened, message received, device token.
 */
public class e {

    public void a(Context context, String message) throws Exception {
        new j(context).a("push_open", new JSONObject().put("message", message == null ? JSONObject.NULL : message));
    }

    public void b(Context context, String message) throws Exception {
        new j(context).a("push_receive", new JSONObject().put("message", message == null ? JSONObject.NULL : message));
    }

    public void c(Context context, String deviceToken) throws Exception {
        new j(context).a("device_token", new JSONObject().put("device_token", deviceToken));
    }
}
