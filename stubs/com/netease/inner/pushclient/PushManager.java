/*
 * Small replacement of NetEase's push SDK class of the same name, written from its callers: keeps a
 * channel's push id as this install's registration id.
 */
package com.netease.inner.pushclient;

import android.content.Context;

import com.netease.push.utils.PushSetting;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void setRegistrationID(Context context, String channel, String id) {
        PushSetting.setVaule(context, channel, id);
        PushSetting.setVaule(context, "regid", id);
    }
}
