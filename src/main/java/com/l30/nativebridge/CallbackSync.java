package com.l30.nativebridge;

import org.json.JSONObject;

/**
 * Stores each outcome in the API's own result slot, where FunctionApiSync.invoke picks it up as
 * its return value.
 */
public class CallbackSync extends BaseCallback<FunctionApiSync> implements ICallback {

    public CallbackSync(Event event, ApiManager apiManager, INativeBridge bridge, FunctionApiSync api) {
        super(event, apiManager, bridge, api);
    }

    @Override
    public void onSuccess(JSONObject result) {
        // Only results stored before FunctionApiSync.invoke returns are seen. A later call fills
        // the slot for the next invoke.
        api.setResult(event, assembleResult(result, event.getName(), "ok"));
    }

    @Override
    public void onFail(int errorCode, String desc) {
        api.setResult(event, assembleResult(event.getName(), "fail", desc, errorCode));
    }

    @Override
    public void onCancel() {
        // Cancel carries only errMsg, with no result field.
        api.setResult(event, assembleResult(event.getName(), "cancel"));
    }
}
