/*
 * Static entry point holding one bridge: initBridge loads the native library and creates it once,
 * and DoInvokeBridgeApi forwards calls to it, so initBridge must run first.
 */
package com.l30.nativebridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.lang.reflect.Field;

public class NativeBridge {

    public static void initBridge(Context context) {
        if (instance != null) return;
        System.loadLibrary("nativebridge-lib");
        instance = new NativeBridgeImpl(context);
    }

    /**
     * Reads the field m_MainThread by reflection as a Thread, then that thread's field a as a
     * Handler, and binds it; any failure is printed and ignored.
     */
    public static void bindUnityPlayer(Object unityPlayer) {
        if (instance == null) return;

        try {
            final Field unityHandlerField = unityPlayer.getClass().getDeclaredField("m_MainThread");
            unityHandlerField.setAccessible(true);
            Thread currentHandlerRuntime = (Thread) unityHandlerField.get(unityPlayer);
            final Field currentHandlerField = currentHandlerRuntime.getClass().getDeclaredField("a");
            currentHandlerField.setAccessible(true);
            Handler currentHandler = (Handler) currentHandlerField.get(currentHandlerRuntime);
            instance.bindHandler(currentHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reorders the arguments to invoke(api, param, callbackId).
     */
    public static String DoInvokeBridgeApi(String callbackId, String api, String param) {
        return instance.invoke(api, param, callbackId);
    }

    public NativeBridge(Activity activity) {
        System.loadLibrary("nativebridge-lib");
    }

    private static INativeBridge instance;
}
