/*
 * Outcome reports an API implementation makes; each becomes JSON in the callback.
 */
package com.l30.nativebridge;

import org.json.JSONObject;

public interface ICallback {
    public void onSuccess(JSONObject result);

    public void onFail(int errno, String desc);

    public void onCancel();

    public void notifySubscribeHandler(String eventName, JSONObject result);
}
