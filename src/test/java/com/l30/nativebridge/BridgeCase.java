package com.l30.nativebridge;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the test screen, and with it the bridge, as a fresh app start does, and reads what Unity
 * receives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeCase {
    protected NativeBridgeTestUnityActivity activity;

    @Before
    public void startBridge() throws Exception {
        // The bridge is started once per process; each test is a new process to it.
        Field instance = NativeBridge.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(NativeBridgeTestUnityActivity.class).setup().get();
    }

    protected static JSONObject call(String api, String param) throws Exception {
        String result = NativeBridge.DoInvokeBridgeApi("cb", api, param);
        return result == null ? null : new JSONObject(result);
    }

    /**
     * Runs the posted work, then returns the last result Unity received under callback id "cb".
     */
    protected static JSONObject received() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith("NativeBridge cb ")) {
                return new JSONObject(logs.get(i).msg.substring("NativeBridge cb ".length()));
            }
        }
        return null;
    }
}
