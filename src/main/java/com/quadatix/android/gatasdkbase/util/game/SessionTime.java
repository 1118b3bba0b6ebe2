package com.quadatix.android.gatasdkbase.util.game;

/**
 * Session times: start of the session and accumulated foreground time.
 */
public class SessionTime {
    private static final SessionTime INSTANCE = new SessionTime();

    private long startTime;
    private long resumeTime;
    private long foregroundTime;

    public static SessionTime getInstance() {
        return INSTANCE;
    }

    /** Sets the session start time (ms). */
    public synchronized void setStartTime(long time) {
        startTime = time;
    }

    /** Session start time (ms), 0 before init. */
    public synchronized long getStartTime() {
        return startTime;
    }

    /** Marks the moment the game came to the foreground. */
    public synchronized void onResume(long time) {
        resumeTime = time;
    }

    /** Adds the time since the last onResume call to the foreground total. */
    public synchronized void onPause(long time) {
        if (resumeTime > 0 && time > resumeTime) {
            foregroundTime += time - resumeTime;
        }
        resumeTime = 0;
    }

    /** Foreground time (ms) including the current stretch. */
    public synchronized long getForegroundTime() {
        long t = foregroundTime;
        if (resumeTime > 0) {
            t += System.currentTimeMillis() - resumeTime;
        }
        return t;
    }
}
