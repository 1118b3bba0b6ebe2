package com.quadatix.android.gatasdkbase.util.game;

/**
 * Session times: start of the session and accumulated foreground time.
 */
public class f {
    private static final f INSTANCE = new f();

    private long startTime;
    private long resumeTime;
    private long foregroundTime;

    public static f a() {
        return INSTANCE;
    }

    /** Sets the session start time (ms). */
    public synchronized void b(long time) {
        startTime = time;
    }

    /** Session start time (ms), 0 before init. */
    public synchronized long c() {
        return startTime;
    }

    /** Marks the moment the game came to the foreground. */
    public synchronized void d(long time) {
        resumeTime = time;
    }

    /** Adds the time since the last d call to the foreground total. */
    public synchronized void e(long time) {
        if (resumeTime > 0 && time > resumeTime) {
            foregroundTime += time - resumeTime;
        }
        resumeTime = 0;
    }

    /** Foreground time (ms) including the current stretch. */
    public synchronized long f() {
        long t = foregroundTime;
        if (resumeTime > 0) {
            t += System.currentTimeMillis() - resumeTime;
        }
        return t;
    }
}
