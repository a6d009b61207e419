/*
 * Plays the engine's part in one Robolectric run. It starts the test screen, binds a UnityPlayer,
 * calls a few bridge APIs and tool methods as scripts would, then prints every message logged
 * under UnityPlayer.TAG. It asserts nothing; the printed output is for reading.
 */
package com.l30.nativebridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.netease.l12.VoiceService;
import com.netease.tools.Utility;
import com.netease.tools.VideoPlayer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part once: starts the app's screen, calls the bridge and a few tools as Unity's
 * scripts do, and prints what Unity received. Run it with: mvn -B -ntp test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(NativeBridgeTestUnityActivity.class).setup().get();
        NativeBridge.bindUnityPlayer(new UnityPlayer());

        // Each call gets its own callback id, so the printed Unity messages can be matched to
        // their call.
        System.out.println("checkIsEmulatorSync returned " + NativeBridge.DoInvokeBridgeApi("1", "checkIsEmulatorSync", "{}"));
        System.out.println("vibrate returned " + NativeBridge.DoInvokeBridgeApi("2", "vibrate", "{\"time\":100}"));
        System.out.println("takePhoto returned " + NativeBridge.DoInvokeBridgeApi("3", "takePhoto", "{}"));
        System.out.println("GetNetworkInfo returned " + Utility.GetNetworkInfo());
        System.out.println("isAppInstall(" + activity.getPackageName() + ") returned " + Utility.isAppInstall(activity.getPackageName()));

        VoiceService.StartRecord(activity);
        VoiceService.CancelRecord();
        VideoPlayer.PlayVideo("/sdcard/op.mp4");
        VideoPlayer.StopVideo();
        VideoPlayer.CloseVideoReal();
        // Idling runs the callbacks queued by the async calls and tools, so their messages are
        // logged before the loop below reads them.
        shadowOf(Looper.getMainLooper()).idle();

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println("Unity received: " + item.msg);
        }
    }
}
