/*
 * Link between callers and the API table: calls come in by name, while answers and subscribed
 * events go out.
 */
package com.l30.nativebridge;

import android.os.Handler;

public interface INativeBridge {
    String invoke(String apiName, String param, String callbackId);

    void callback(String callbackId, String result);

    void notifySubscribeHandler(String eventName, String result);

    void bindHandler(Handler handler);
}
