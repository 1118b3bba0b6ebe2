package com.quadatix.android.gatasdkbase;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quadatix.android.gatasdkbase.util.GATALogger;
import com.quadatix.android.gatasdkbase.util.game.f;

/**
 * Lifecycle callbacks that add up foreground time in f. The activity passed at init is already
 * in the foreground, so timing starts at construction.
 */
public class a_2 implements Application.ActivityLifecycleCallbacks {

    public a_2(Activity activity) {
        GATALogger.d("lifecycle start:" + activity);
        f.a().d(System.currentTimeMillis());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        f.a().d(System.currentTimeMillis());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        f.a().e(System.currentTimeMillis());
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
