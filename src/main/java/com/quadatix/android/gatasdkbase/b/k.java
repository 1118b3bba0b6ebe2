package com.quadatix.android.gatasdkbase.b;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Custom event records (type "event"); timed events report "event_end" with the duration.
 */
public class k {
    private static final Map<String, Long> BEGIN = new ConcurrentHashMap<>();

    /** Event with a name only. */
    public void a(Context context, String name) throws Exception {
        new j(context).a("event", new JSONObject().put("event_name", name));
    }

    /** Event with a value. */
    public void a(Context context, String name, String value) throws Exception {
        new j(context).a("event", new JSONObject().put("event_name", name).put("event_value", value));
    }

    /** Event with parameters. */
    public void b(Context context, String name, Map<String, String> params) throws Exception {
        new j(context).a("event", new JSONObject().put("event_name", name)
                .put("params", new JSONObject(params)));
    }

    /** Begin of a timed event: remembers the start time. */
    public void d(String name) {
        BEGIN.put(name, System.currentTimeMillis());
    }

    /** End of a timed event: duration in ms since begin, -1 when begin was not called. */
    public void a(Context context, String name, Map<String, String> params) throws Exception {
        Long begin = BEGIN.remove(name);
        long duration = begin == null ? -1 : System.currentTimeMillis() - begin;
        new j(context).a("event_end", new JSONObject().put("event_name", name)
                .put("params", new JSONObject(params)).put("duration", duration));
    }
}
