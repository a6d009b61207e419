/*
 * Checks that an ActivityWatcher built on the application reports background only after the one
 * activity is paused and stopped, and not while it is resumed.
 */
package com.netease.nis.bugrpt.a;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.l30.nativebridge.NativeBridgeTestUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityWatcherTest {
    @Test
    public void backgroundOnlyOnceTheActivityStops() {
        // Built before the activity exists, so every lifecycle step of the activity happens after
        // the watcher is in place.
        ActivityWatcher watcher = new ActivityWatcher(RuntimeEnvironment.getApplication());
        ActivityController<NativeBridgeTestUnityActivity> c =
                Robolectric.buildActivity(NativeBridgeTestUnityActivity.class).setup();
        assertFalse(watcher.isBackground());
        // Only the state after stop is checked, not the state after pause alone.
        c.pause().stop();
        assertTrue(watcher.isBackground());
    }
}
