package com.quadatix.android.gatasdkbase.b;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Custom event records (type "event"); timed events report "event_end" with the duration.
 */
public class EventReporter {
    private static final Map<String, Long> BEGIN = new ConcurrentHashMap<>();

    /** Event with a name only. */
    public void event(Context context, String name) throws Exception {
        new Reporter(context).send("event", new JSONObject().put("event_name", name));
    }

    /** Event with a value. */
    public void event(Context context, String name, String value) throws Exception {
        new Reporter(context).send("event", new JSONObject().put("event_name", name).put("event_value", value));
    }

    /** Event with parameters. */
    public void event(Context context, String name, Map<String, String> params) throws Exception {
        new Reporter(context).send("event", new JSONObject().put("event_name", name)
                .put("params", new JSONObject(params)));
    }

    /** Begin of a timed event: remembers the start time. */
    public void begin(String name) {
        BEGIN.put(name, System.currentTimeMillis());
    }

    /** End of a timed event: duration in ms since begin, -1 when begin was not called. */
    public void end(Context context, String name, Map<String, String> params) throws Exception {
        Long begin = BEGIN.remove(name);
        long duration = begin == null ? -1 : System.currentTimeMillis() - begin;
        new Reporter(context).send("event_end", new JSONObject().put("event_name", name)
                .put("params", new JSONObject(params)).put("duration", duration));
    }
}
