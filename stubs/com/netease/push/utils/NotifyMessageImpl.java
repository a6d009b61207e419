/*
 * Small replacement of NetEase's push SDK message, written from its callers: a NotifyMessage made
 * from a push message's fields, written to JSON to travel in a broadcast and read back from it.
 */
package com.netease.push.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyMessageImpl extends NotifyMessage {

    public NotifyMessageImpl(String title, String msg, String ext, int notifyid, String reqid,
            String reserved, String channel, String passJsonString) {
        this.title = title;
        this.msg = msg;
        this.ext = ext;
        this.notifyid = notifyid;
        this.reqid = reqid;
        this.reserved = reserved;
        this.channel = channel;
        this.passJsonString = passJsonString;
    }

    public NotifyMessageImpl(String title, String msg, String ext, int notifyid, String reqid,
            String reserved, String channel, String passJsonString, JSONObject ngpush) {
        this(title, msg, ext, notifyid, reqid, reserved, channel, passJsonString);
        this.ngpush = ngpush;
    }

    @Override
    public String writeToJsonString() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("title", title);
        jo.put("msg", msg);
        jo.put("ext", ext);
        jo.put("notifyid", notifyid);
        jo.put("reqid", reqid);
        jo.put("reserved", reserved);
        jo.put("channel", channel);
        jo.put("passJsonString", passJsonString);
        jo.put("ngpush", ngpush);
        jo.put("icon", icon);
        return jo.toString();
    }

    public static NotifyMessageImpl readFromJsonString(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        NotifyMessageImpl message = new NotifyMessageImpl(jo.optString("title", null),
                jo.optString("msg", null), jo.optString("ext", null), jo.optInt("notifyid"),
                jo.optString("reqid", null), jo.optString("reserved", null),
                jo.optString("channel", null), jo.optString("passJsonString", null),
                jo.optJSONObject("ngpush"));
        message.icon = jo.optInt("icon");
        return message;
    }
}
