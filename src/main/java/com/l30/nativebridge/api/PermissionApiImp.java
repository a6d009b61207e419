/*
 * Registers the permission calls from PermissionApi under bridge names. checkPermission and
 * requestPermission run later on the main thread and answer through the bridge callback.
 * checkPermissionSync runs on the calling thread and returns its JSON directly.
 */
package com.l30.nativebridge.api;

import com.l30.api.PermissionApi;
import com.l30.nativebridge.FunctionApiAsync;
import com.l30.nativebridge.FunctionApiSync;
import com.l30.nativebridge.IApi;
import com.l30.nativebridge.ICallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class PermissionApiImp extends PermissionApi {
    @Override
    public Map<String, IApi> getApis() {
        Map<String, IApi> apis = new HashMap<>();
        apis.put("checkPermission", new FunctionApiAsync() {
            @Override
            protected void invoke(JSONObject params, ICallback callback) {
                checkPermission(params, callback);
            }
        });

        // Unlike the vibrate pairs, the sync check calls its own method checkPermissionSync rather
        // than checkPermission.
        apis.put("checkPermissionSync", new FunctionApiSync() {
            @Override
            protected void invoke(JSONObject params, ICallback callback) {
                checkPermissionSync(params, callback);
            }
        });

        apis.put("requestPermission", new FunctionApiAsync() {
            @Override
            protected void invoke(JSONObject params, ICallback callback) {
                requestPermission(params, callback);
            }
        });

        return apis;
    }
}
