/*
 * A process-wide singleton sends crash and error records through Reporter. init stores a context
 * and places the handler in front of the previous default handler. On a crash it sends the stack
 * trace and thread name, waits a bounded time for delivery, then passes the exception on.
 */
package com.quadatix.android.gatasdkbase;

import android.content.Context;

import com.quadatix.android.gatasdkbase.b.Reporter;
import com.quadatix.android.gatasdkbase.util.GATALogger;

import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Reports uncaught exceptions ("crash") and game-supplied errors ("error").
 */
public class GATACrashHandler implements Thread.UncaughtExceptionHandler {
    private static final GATACrashHandler INSTANCE = new GATACrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    public static GATACrashHandler getInstance() {
        return INSTANCE;
    }

    /** Installs this handler in front of the current default handler. */
    public synchronized void init(Context ctx) {
        // The application context is kept because the singleton outlives any activity, with ctx as
        // the fallback.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Repeating init must not chain the handler to itself, which would make it call itself
        // without end.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /** Reports an error string; with a null context (before init) it is only logged. */
    public void initBaseData(Context ctx, String error) {
        // Uses the passed context, not the one stored by init.
        if (ctx == null) {
            GATALogger.d("error before init:" + error);
            return;
        }
        try {
            new Reporter(ctx).send("error", new JSONObject().put("error", error == null ? JSONObject.NULL : error));
        } catch (Exception e) {
            GATALogger.exception(e);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            Future<?> sent = new Reporter(context).send("crash", new JSONObject()
                    .put("error", sw.toString()).put("thread", thread.getName()));
            // Give the report a moment before the process goes down.
            if (sent != null) {
                // A slow network delays the crash by at most three seconds, and a timeout just
                // lands in the catch.
                sent.get(3, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            GATALogger.exception(e);
        }
        // Still reached when reporting throws, so the previous handler gets the crash either way.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
