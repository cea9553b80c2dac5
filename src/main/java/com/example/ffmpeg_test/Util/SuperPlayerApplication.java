/*
 * onCreate stores the instance and context in static fields and registers itself for activity
 * callbacks, of which only start and stop are used. The count goes up on each start and down on
 * each stop, and isForeground is true while it is above zero.
 */
package com.example.ffmpeg_test.Util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The application. It keeps the application context for code without an activity and counts the
 * started activities, so that the player can tell when the app went to the background.
 */
public final class SuperPlayerApplication extends Application implements Application.ActivityLifecycleCallbacks {
    public static SuperPlayerApplication instance;
    /**
     * Null until onCreate has run.
     */
    public static Context appContext;
    // Activities between onStart and onStop.
    public static int startedCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        startedCount = 0;
        registerActivityLifecycleCallbacks(this);
    }

    public static boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Never goes below zero, even for a stop without a matching start.
        if (startedCount > 0) startedCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
