/*
 * Runs an API implementation later on the main thread and returns null at once; the outcome
 * reaches the caller only through CallbackAsync and the bridge.
 */
package com.l30.nativebridge;

import org.json.JSONObject;

public abstract class FunctionApiAsync extends FunctionApi implements IApi {
    @Override
    public String invoke(final ApiManager apiManager, final Event event, final INativeBridge bridge) {
        smHandler.post(new Runnable() {
            @Override
            public void run() {
                CallbackAsync callback = new CallbackAsync(event, apiManager, bridge, FunctionApiAsync.this);
                invoke(event.getParam(), callback);
            }
        });

        return null;
    }

    protected abstract void invoke(final JSONObject params, final ICallback callback);
}
