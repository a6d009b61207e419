/*
 * On API 14 and above, registers an activity lifecycle callback on the application and reports
 * whether the app seems to be in the background. The callback is held statically: it is built once
 * from the first watcher and shared by later ones, and unregister removes it from the application.
 * isBackground combines the counter with a scan of the current thread's stack.
 */
package com.netease.nis.bugrpt.a;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;

public final class ActivityWatcher {
    /**
     * isBackground reads this field; only a value of zero lets it report background.
     */
    int counter = 0;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public ActivityWatcher(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {


            Application app = null;
            // Registration is skipped when the application context is not an Application, and any
            // exception during registration is swallowed.
            if (this.context.getApplicationContext() instanceof Application) {
                app = (Application) this.context.getApplicationContext();
            }

            if (app != null) {
                try {
                    // The static callback is created only once, from the first watcher, and each
                    // constructor call registers that same instance.
                    if (lifecycleCallbacks == null) {
                        lifecycleCallbacks = new b(this);
                    }
                    app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                } catch (Exception e) {
                }
            }
        }
    }

    private Context context = null;
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Repeats the constructor's registration steps using the stored context.
     */
    private void registerCallbacks() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Application app = null;
            if (context.getApplicationContext() instanceof Application) {
                app = (Application) context.getApplicationContext();
            }

            if (app != null) {
                try {
                    if (lifecycleCallbacks == null) {
                        lifecycleCallbacks = new b(this);
                    }
                    app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                } catch (Exception e) {
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void unregister(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Application app = null;
            if (context.getApplicationContext() instanceof Application) {
                app = (Application) context.getApplicationContext();
            }
            try {
                if (app != null) {
                    if (lifecycleCallbacks != null) {
                        app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private static boolean hasActivityOnStack() {
        boolean activityOnStack = false;
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // The whole stack is scanned, and only frames whose class is exactly android.app.Activity
        // count; frames from its subclasses do not.
        for (int i = 0; i < elements.length; i++) {
            if (elements[i].getClassName().equals("android.app.Activity")) {
                activityOnStack = true;
            }
        }
        return activityOnStack;
    }

    // True only when the counter is zero and no android.app.Activity frame is on the current stack.
    public final boolean isBackground() {
        boolean activityOnStack = false;
        if (counter == 0) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            for (int i = 0; i < elements.length; i++) {
                if (elements[i].getClassName().equals("android.app.Activity")) {
                    activityOnStack = true;
                }
            }
            if (!activityOnStack) {
                return true;
            }
        }
        return false;
    }



}
