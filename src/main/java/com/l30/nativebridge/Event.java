package com.l30.nativebridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call from the native side: the API name, its JSON parameters and the id its callback answers
 * under.
 */
public class Event {
    public Event(String name, String param, String callbackId) {
        this.name = name;
        this.param = param;
        this.callbackId = callbackId;
    }

    public String getName() {
        return name;
    }

    public String getCallbackId() {
        return callbackId;
    }

    /**
     * An empty or malformed param string gives an empty object, so the APIs' defaults apply.
     */
    public JSONObject getParam() {
        try {
            return new JSONObject(param);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    private final String name;
    private final String param;
    private final String callbackId;
}
