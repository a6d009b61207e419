/*
 * Small replacement of NetEase's push SDK class of the same name, written from its callers: the
 * game's push settings, whether this app may show notifications, and the registered push id.
 */
package com.netease.pushclient;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.netease.push.utils.PushSetting;
import com.unity3d.player.UnityPlayer;

public class PushManagerImpl {
    public static String subscriber;
    public static String project;

    public static boolean checkNotifySetting() {
        return NotificationManagerCompat.from(PushSetting.getContext()).areNotificationsEnabled();
    }

    public static String getDevId() {
        // Unity may ask before any push event of this run has handed the SDK a context.
        Context context = PushSetting.getContext() != null ? PushSetting.getContext() : UnityPlayer.currentActivity;
        return PushSetting.getVaule(context, "regid");
    }
}
