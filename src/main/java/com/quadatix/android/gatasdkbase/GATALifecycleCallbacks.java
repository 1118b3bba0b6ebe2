/*
 * Tracks foreground time by passing the resume and pause timestamps of each activity to
 * SessionTime; other lifecycle events are ignored.
 */
package com.quadatix.android.gatasdkbase;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quadatix.android.gatasdkbase.util.GATALogger;
import com.quadatix.android.gatasdkbase.util.game.SessionTime;

/**
 * Lifecycle callbacks that add up foreground time in SessionTime. The activity passed at init is already
 * in the foreground, so timing starts at construction.
 */
public class GATALifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Counts as a resume for the activity already on screen, so the first interval has a start.
     */
    public GATALifecycleCallbacks(Activity activity) {
        GATALogger.d("lifecycle start:" + activity);
        SessionTime.getInstance().onResume(System.currentTimeMillis());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        SessionTime.getInstance().onResume(System.currentTimeMillis());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // On a switch between activities the old one pauses before the new one resumes, so
        // SessionTime sees a brief pause between them.
        SessionTime.getInstance().onPause(System.currentTimeMillis());
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
