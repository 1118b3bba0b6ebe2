/*
 * Push events become records sent through Reporter: an opened message, a received message, and the
 * device token. A null message is kept as JSON null.
 */
package com.quadatix.android.gatasdkbase.b;

import android.content.Context;

import org.json.JSONObject;

/**
 * Push records: message opened, message received, device token.
 */
public class PushReporter {

    public void reportOpen(Context context, String message) throws Exception {
        new Reporter(context).send("push_open", new JSONObject().put("message", message == null ? JSONObject.NULL : message));
    }

    public void reportReceive(Context context, String message) throws Exception {
        new Reporter(context).send("push_receive", new JSONObject().put("message", message == null ? JSONObject.NULL : message));
    }

    /**
     * A null token leaves the key out, because org.json's put removes a key given a null value.
     */
    public void reportDeviceToken(Context context, String deviceToken) throws Exception {
        new Reporter(context).send("device_token", new JSONObject().put("device_token", deviceToken));
    }
}
