/*
 * Delivers an async API's outcome through bridge.callback, keyed by the event's callback id, so
 * the answer arrives after invoke has already returned null.
 */
package com.l30.nativebridge;

import org.json.JSONObject;

public class CallbackAsync extends BaseCallback<FunctionApiAsync> implements ICallback {

    public CallbackAsync(Event event, ApiManager apiManager, INativeBridge bridge, FunctionApiAsync api) {
        super(event, apiManager, bridge, api);
    }

    @Override
    public void onSuccess(JSONObject result) {
        bridge.callback(event.getCallbackId(), assembleResult(result, event.getName(), "ok"));
    }

    @Override
    public void onFail(int errorCode, String desc) {
        bridge.callback(event.getCallbackId(), assembleResult(event.getName(), "fail", desc, errorCode));
    }

    /**
     * Cancel carries only the errMsg, such as name:cancel, with no result field.
     */
    @Override
    public void onCancel() {
        bridge.callback(event.getCallbackId(), assembleResult(event.getName(), "cancel"));
    }
}
