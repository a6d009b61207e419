/*
 * Builds one name-to-API table from three API collections at construction and routes each incoming
 * event to the API registered under its name. Unknown names get an immediate fail answer through
 * the bridge callback and a null return.
 */
package com.l30.nativebridge;

import android.content.Context;

import com.l30.nativebridge.api.NativeApiImp;
import com.l30.nativebridge.api.PermissionApiImp;
import com.l30.nativebridge.api.SystemShareApiImp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ApiManager {

    public ApiManager(Context context) {
        loadApis(context);
    }

    /**
     * Copies every entry into mApiMap; a null collection or a null or empty map adds nothing, and
     * a name already present is replaced by the later entry.
     */
    private void registerApiCollection(ApiCollection apiCollection) {
        if (apiCollection == null) {
            return;
        }

        Map<String, IApi> apis = apiCollection.getApis();
        if (apis != null && apis.size() != 0) {
            Iterator<Map.Entry<String, IApi>> iter = apis.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, IApi> entry = iter.next();
                mApiMap.put(entry.getKey(), entry.getValue());
            }
        }
    }

    private void loadApis(Context context) {
        registerApiCollection(new NativeApiImp().onCreate(context));
        registerApiCollection(new PermissionApiImp().onCreate(context));
        registerApiCollection(new SystemShareApiImp().onCreate(context));
    }

    public String invoke(Event event, INativeBridge bridge) {
        IApi api = mApiMap.get(event.getName());
        if (api != null) {
            return api.invoke(this, event, bridge);
        }

        // For an unknown name foo this sends {"errMsg":"foo api:fail" ,"result":"not implemented"}
        // to the callback id.
        bridge.callback(event.getCallbackId(), String.format("{\"errMsg\":\"%s api:fail\" ,\"result\":\"not implemented\"}", event.getName()));
        return null;
    }

    private final Map<String, IApi> mApiMap = new HashMap<>();
}
