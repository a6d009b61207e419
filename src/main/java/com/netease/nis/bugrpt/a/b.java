/*
 * Keeps the watcher's counter equal to the onActivityStarted calls minus the onActivityStopped
 * calls seen since this listener was registered; it ignores every other lifecycle event.
 */
package com.netease.nis.bugrpt.a;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities in the watcher's counter.
 */
final class b implements Application.ActivityLifecycleCallbacks {
    private final ActivityWatcher watcher;

    b(ActivityWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Lifecycle callbacks arrive on the main thread, so these plain increments and decrements
        // do not interleave.
        watcher.counter++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        watcher.counter--;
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
