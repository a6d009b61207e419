/*
 * Small replacement of NetEase's push SDK class of the same name, written from its callers: the
 * SDK's two broadcasts, a new push id and a message, that com.netease.pushclient.PushClientReceiver
 * is registered for in the manifest.
 */
package com.netease.inner.pushclient;

import android.content.Intent;

public class PushClientReceiver {
    public static final String ACTION_NEW_ID = "com.netease.push.action.NEW_ID";
    public static final String ACTION_MESSAGE = "com.netease.push.action.MESSAGE";

    public static Intent createNewIDIntent() {
        return new Intent(ACTION_NEW_ID);
    }

    public static Intent createMessageIntent() {
        return new Intent(ACTION_MESSAGE);
    }
}
