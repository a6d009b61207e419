/*
 * Exposes static entry points for the Unity side that log their argument and forward to EnvManager
 * for SDK setup, log switching and nickname or text review. The review methods return EnvManager's
 * result strings unchanged.
 */
package com.netease.tools;

import android.util.Log;

import com.netease.environment.EnvManager;
import com.unity3d.player.UnityPlayer;

public class Environment {
    private static final String TAG = "AndroidPlugin";

    public static void initEnvironmentSDK(String appId, String appKey, String fpCount) {
        Log.i(TAG, "initEnvironmentSDK：" + fpCount);
        // Takes the base context of Unity's current activity, so this needs that activity to exist
        // when it is called.
        EnvManager.initSDK(UnityPlayer.currentActivity.getBaseContext(), appId, appKey, fpCount);
    }

    public static void enableEnvironmentLog(boolean enableLog) {
        Log.i(TAG, "enableEnvironmentLog：" + enableLog);
        EnvManager.enableLog(enableLog);
    }

    public static String reviewNickname(String nickname) {
        Log.i(TAG, "reviewNickname：" + nickname);
        return EnvManager.reviewNicknameV2(nickname);
    }

    public static String reviewWords(String dataId, String bizType, String text) {
        Log.i(TAG, "reviewWords：" + text);
        return EnvManager.reviewWordsV2(dataId, bizType, text);
    }
}
