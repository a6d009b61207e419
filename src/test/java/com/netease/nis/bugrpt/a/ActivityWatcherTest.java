package com.netease.nis.bugrpt.a;

import static org.junit.Assert.*;

import com.l30.nativebridge.NativeBridgeTestUnityActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityWatcherTest {
    @Test
    public void backgroundOnlyOnceTheActivityStops() {
        ActivityWatcher watcher = new ActivityWatcher(RuntimeEnvironment.getApplication());
        ActivityController<NativeBridgeTestUnityActivity> c =
                Robolectric.buildActivity(NativeBridgeTestUnityActivity.class).setup();
        assertFalse(watcher.isBackground());
        c.pause().stop();
        assertTrue(watcher.isBackground());
    }
}
