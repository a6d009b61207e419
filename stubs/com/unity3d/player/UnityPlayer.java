/*
 * Stand-in for Unity's player, the host engine that loads this plug-in. Unity is not rebuilt
 * here: this class holds only what the project's code calls, and logs every message sent to
 * Unity's scripts under the tag "Unity", so a run or a test reads what Unity would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    public static Activity currentActivity;

    /** Read by NativeBridge.bindUnityPlayer through reflection. */
    private final MainThread m_MainThread = new MainThread();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + " " + method + " " + message);
    }

    static class MainThread extends Thread {
        final Handler a = new Handler(Looper.getMainLooper());
    }
}
