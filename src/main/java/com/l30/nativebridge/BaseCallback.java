/*
 * Holds the event, manager, bridge and API for one call and turns an outcome into the JSON text
 * sent back, with errMsg made of the event name, a colon and ok, fail or cancel.
 */
package com.l30.nativebridge;

import org.json.JSONObject;

public class BaseCallback<T extends IApi> {
    public BaseCallback(Event event, ApiManager apiManager, INativeBridge bridge, T api) {
        this.api = api;
        this.event = event;
        this.manager = apiManager;
        this.bridge = bridge;
    }

    /**
     * Pushes a named event to the subscriber side through the bridge; result must not be null,
     * since its text form is what gets sent.
     */
    public void notifySubscribeHandler(String eventName, JSONObject result) {
        bridge.notifySubscribeHandler(eventName, result.toString());
    }

    /**
     * With a result this gives, for example, {"errMsg":"vibrate:ok","result":{...}}; a null result
     * or a parse failure gives the same errMsg with an empty string as result.
     */
    protected String assembleResult(String element, String sub, JSONObject result) {
        if (result != null) {
            try {
                String baseString = String.format("{\"errMsg\":\"%s:%s\"}", element, sub);
                JSONObject baseJson = new JSONObject(baseString);
                baseJson.put("result", result);
                return baseJson.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return String.format("{\"errMsg\":\"%s:%s\",\"result\":\"\"}", element, sub);
    }

    /**
     * Example: vibrate, fail, "busy", 3 gives
     * {"errMsg":"vibrate:fail","result":"busy","errCode":3}; the format string below is reached
     * only if building the JSONObject throws.
     */
    protected String assembleResult(String element, String sub, String desc, int errorCode) {
        try {
            JSONObject result = new JSONObject();
            result.put("errMsg", String.format("%s:%s", element, sub));
            result.put("result", desc);
            result.put("errCode", errorCode);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return String.format("{\"errMsg\":\"%s:%s\",\"result\":\"%s\",\"errCode\":%s}", element, sub, desc, errorCode);
    }

    protected String assembleResult(String element, String sub) {
        return String.format("{\"errMsg\":\"%s:%s\"}", element, sub);
    }

    /**
     * Same as the three-argument form with the JSON result first; the callbacks call this one.
     */
    protected String assembleResult(JSONObject result, String element, String sub) {
        return assembleResult(element, sub, result);
    }

    protected T api;
    protected Event event;
    protected INativeBridge bridge;
    protected ApiManager manager;
}
