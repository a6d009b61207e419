/*
 * Small replacement of NetEase's push SDK class of the same name, written from its callers: creates
 * a notification channel and its group, in the application context last handed to the SDK.
 */
package com.netease.pushclient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.netease.push.utils.PushSetting;

public class PushManager {

    public static void createPushChannel(String groupId, String groupName, String channelId, String channelName,
            boolean sound, boolean vibrate, boolean badge, String soundUri) {
        // Notification channels exist from API 26.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        NotificationManager nm = (NotificationManager) PushSetting.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannelGroup(new NotificationChannelGroup(groupId, groupName));
        NotificationChannel channel = new NotificationChannel(channelId, channelName,
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setGroup(groupId);
        channel.enableVibration(vibrate);
        channel.setShowBadge(badge);
        if (!sound) {
            channel.setSound(null, null);
        } else if (soundUri != null) {
            channel.setSound(Uri.parse(soundUri), Notification.AUDIO_ATTRIBUTES_DEFAULT);
        }
        nm.createNotificationChannel(channel);
    }
}
