/*
 * Wraps each call into an Event for the ApiManager built from the context, and hands answers and
 * subscribed events to the native methods invokeUnity and handleUnity.
 */
package com.l30.nativebridge;

import android.content.Context;
import android.os.Handler;

public class NativeBridgeImpl implements INativeBridge {

    public NativeBridgeImpl(Context context) {
        apiManager = new ApiManager(context);
    }

    @Override
    public String invoke(String apiName, String param, String callbackId) {
        // Async APIs return null here and answer later through callback; sync APIs return their
        // JSON directly.
        Event event = new Event(apiName, param, callbackId);
        return apiManager.invoke(event, this);
    }

    @Override
    public void callback(final String callbackId, final String result) {
        invokeUnity(callbackId, result);
    }

    @Override
    public void notifySubscribeHandler(String eventName, String result) {
        handleUnity(eventName, result);
    }

    @Override
    public void bindHandler(Handler handler) {
        apiHandler = handler;
    }

    public native void initNative();

    public native void invokeUnity(String callbackId, String result);

    public native void handleUnity(String eventName, String result);

    private ApiManager apiManager;
    private Handler apiHandler;
}
