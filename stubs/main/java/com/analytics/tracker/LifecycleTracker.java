package com.analytics.tracker;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the analytics service's session tracker (no analytics here): it only logs.
 */
public final class LifecycleTracker {

    private LifecycleTracker() {
    }

    public static void onActivityPaused(Activity activity) {
        Log.d("LifecycleTracker", "paused " + activity.getLocalClassName());
    }

    public static void onActivityResumed(Activity activity) {
        Log.d("LifecycleTracker", "resumed " + activity.getLocalClassName());
    }
}
