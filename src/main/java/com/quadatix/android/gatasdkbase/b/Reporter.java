/*
 * Builds analytics records and posts them as JSON. Each caller passes its own fields, and send
 * adds the type plus shared fields only where the caller hasn't set them. These are app, device,
 * stored player ids and level, network and last location. The HTTP POST is queued on one daemon
 * thread shared by all instances, so records go out one at a time in submit order. The returned
 * Future lets a caller wait for delivery, and it completes normally even when the POST fails,
 * since post only logs errors.
 */
package com.quadatix.android.gatasdkbase.b;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.quadatix.android.gatasdkbase.GATAAgent;
import com.quadatix.android.gatasdkbase.GATAConstant;
import com.quadatix.android.gatasdkbase.util.GATALogger;
import com.quadatix.android.gatasdkbase.util.GATAPreferences;
import com.quadatix.android.gatasdkbase.util.game.GATAGameInfo;
import com.quadatix.android.gatasdkbase.util.game.ScreenInfo;
import com.quadatix.android.gatasdkbase.util.game.SessionTime;
import com.quadatix.android.gatasdkbase.util.system.GATADevice;
import com.quadatix.android.gatasdkbase.util.system.NetworkType;
import com.quadatix.android.gatasdkbase.util.system.b.LocationHelper;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The one sender: fills the common record fields and POSTs the JSON record to the report URL
 * (GATAConstant.getReportUrl()) on a single background thread. Failures are only logged.
 */
public class Reporter {
    /**
     * One worker thread means posts never run in parallel and a slow server delays every later
     * record; as a daemon it won't keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "gata-report");
        t.setDaemon(true);
        return t;
    });

    private final Context context;

    public Reporter(Context context) {
        this.context = context;
    }

    /** Sends the start (launch) record with device and session info. */
    public Future<?> sendStart() {
        JSONObject fields = new JSONObject();
        // A failing lookup stops the remaining fields, but the record is still sent with what was
        // gathered.
        try {
            fields.put("session_start", SessionTime.getInstance().getStartTime());
            put(fields, "screen", ScreenInfo.getSize());
            put(fields, "imei", GATADevice.getImei(context));
            put(fields, "oaid", GATADevice.getOAID(context));
            put(fields, "android_id", GATADevice.getAndroidID(context));
            put(fields, "mac", GATADevice.getMac(context));
            put(fields, "ip", GATADevice.getIp(context));
            put(fields, "ad_id", GATADevice.adId);
            put(fields, "os_version", Build.VERSION.RELEASE);
            put(fields, "model", Build.MODEL);
        } catch (Exception ex) {
            GATALogger.exception(ex);
        }
        return send("start", fields);
    }

    /**
     * Adds the common fields (those not already in fields) and posts the record in the background.
     * Returns the pending send, or null if the record could not be built.
     */
    public Future<?> send(String type, JSONObject fields) {
        final JSONObject record;
        try {
            // The caller's JSONObject is filled in place, not copied.
            record = fields == null ? new JSONObject() : fields;
            // The plain put makes type replace any type in the caller's fields, unlike the common
            // fields below.
            record.put("type", type);
            put(record, "app_id", GATAGameInfo.getAppId(context));
            put(record, "channel", GATAGameInfo.getChannel(context));
            put(record, "version_name", GATAGameInfo.getVersionName(context));
            put(record, "sdk_version", GATAAgent.getVersionCode());
            put(record, "device_id", GATADevice.getDeviceId(context));
            put(record, "time", System.currentTimeMillis());
            put(record, "gaea_id", GATAPreferences.get(context, GATAPreferences.KEY_GAEA_ID));
            put(record, "account_id", GATAPreferences.get(context, GATAPreferences.KEY_ACCOUNT_ID));
            put(record, "server_id", GATAPreferences.get(context, GATAPreferences.KEY_SERVER_ID));
            // The level is stored as text, and level() restores a number where it parses, so "12"
            // is sent as 12 and "12a" as a string.
            put(record, "level", level(GATAPreferences.get(context, GATAPreferences.KEY_LEVEL)));
            put(record, "network", NetworkType.of(context).read());
            Location loc = LocationHelper.getLastLocation();
            if (loc != null) {
                put(record, "latitude", loc.getLatitude());
                put(record, "longitude", loc.getLongitude());
            }
        } catch (Exception ex) {
            GATALogger.exception(ex);
            // Null means nothing was queued, which the crash handler checks before waiting.
            return null;
        }
        // The URL is read on the calling thread, so a later region change doesn't affect records
        // already queued.
        final String url = GATAConstant.getReportUrl();
        // toString runs later on the worker thread, so the caller must not change fields after
        // send returns.
        return EXECUTOR.submit(() -> post(url, record.toString()));
    }

    private static void post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            GATALogger.d("report " + url + " " + body);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            // The body is written before getResponseCode completes the request. The code is only
            // logged, so a non-2xx answer is not retried.
            out.close();
            int code = conn.getResponseCode();
            GATALogger.d("report result " + code);
        } catch (Exception ex) {
            GATALogger.exception(ex);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // Puts a value (JSONObject.NULL for null) unless the key is already present.
    private static void put(JSONObject json, String key, Object value) throws Exception {
        // The first value wins, so caller fields take precedence over common ones, and a null
        // becomes JSON null rather than dropping the key.
        if (!json.has(key)) {
            json.put(key, value == null ? JSONObject.NULL : value);
        }
    }

    private static Object level(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            return value;
        }
    }
}
