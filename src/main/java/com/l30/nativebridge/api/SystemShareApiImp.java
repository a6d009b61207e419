/*
 * Exposes the sharing calls of SystemShareApi: systemShareSync runs shareSync on the calling
 * thread and returns its JSON, while systemShare posts share to the main thread and answers
 * through the bridge callback.
 */
package com.l30.nativebridge.api;

import com.l30.api.SystemShareApi;
import com.l30.nativebridge.FunctionApiAsync;
import com.l30.nativebridge.FunctionApiSync;
import com.l30.nativebridge.IApi;
import com.l30.nativebridge.ICallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class SystemShareApiImp extends SystemShareApi {
    @Override
    public Map<String, IApi> getApis() {
        // A fresh map and fresh wrappers are made on every getApis call.
        Map<String, IApi> apis = new HashMap<>();
        apis.put("systemShareSync", new FunctionApiSync() {
            @Override
            protected void invoke(JSONObject params, ICallback callback) {
                shareSync(params, callback);
            }
        });

        apis.put("systemShare", new FunctionApiAsync() {
            @Override
            protected void invoke(JSONObject params, ICallback callback) {
                share(params, callback);
            }
        });

        return apis;
    }
}
