/*
 * Small replacement of NetEase's push SDK message, written from its callers: the fields of a push
 * message as the push receiver gets it.
 */
package com.netease.push.utils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotifyMessage {
    protected String title;
    protected String msg;
    protected String ext;
    protected int notifyid;
    protected String reqid;
    /** The sixth constructor argument; every caller passes "". */
    protected String reserved;
    protected String channel;
    protected String passJsonString;
    protected JSONObject ngpush;
    protected int icon;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public int getNotifyid() {
        return notifyid;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getPassJsonString() {
        return passJsonString;
    }

    public abstract String writeToJsonString() throws JSONException;

    @Override
    public String toString() {
        return "NotifyMessage{title=" + title + ", msg=" + msg + ", ext=" + ext + ", notifyid=" + notifyid
                + ", reqid=" + reqid + ", reserved=" + reserved + ", channel=" + channel + ", icon=" + icon
                + ", passJsonString=" + passJsonString + ", ngpush=" + ngpush + "}";
    }
}
