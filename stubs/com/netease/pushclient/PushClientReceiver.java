/*
 * Small replacement of NetEase's push SDK receiver, written from its callers: hands the SDK's
 * broadcasts to the game's subclass, and shows a message as a notification whose tap comes back
 * to this receiver.
 */
package com.netease.pushclient;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.netease.push.utils.NotifyMessage;
import com.netease.push.utils.NotifyMessageImpl;

import java.util.List;

import org.json.JSONException;

public class PushClientReceiver extends BroadcastReceiver {
    private static final String ACTION_NOTIFY_CLICK = "com.netease.push.action.NOTIFY_CLICK";
    private static final String CHANNEL_ID = "ngpush";

    private boolean forceShowMsgOnFront;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        try {
            if (com.netease.inner.pushclient.PushClientReceiver.ACTION_NEW_ID.equals(action)) {
                onGetNewDevId(context, intent.getStringExtra("devid"));
            } else if (com.netease.inner.pushclient.PushClientReceiver.ACTION_MESSAGE.equals(action)) {
                onReceiveNotifyMessage(context, NotifyMessageImpl.readFromJsonString(intent.getStringExtra("message")));
            } else if (ACTION_NOTIFY_CLICK.equals(action)) {
                onChannelNotiClickMessage(context, NotifyMessageImpl.readFromJsonString(intent.getStringExtra("message")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onGetNewDevId(Context context, String devId) {
    }

    public void onChannelNotiClickMessage(Context context, NotifyMessage notifyMessage) {
    }

    /** Shows the message as a notification when the app is in the background or showing is forced. */
    public void onReceiveNotifyMessage(Context context, NotifyMessage notifyMessage) {
        if (!forceShowMsgOnFront && !isBackground(context)) {
            return;
        }
        Intent click = new Intent(ACTION_NOTIFY_CLICK).setClass(context, getClass());
        try {
            click.putExtra("message", notifyMessage.writeToJsonString());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Notification channels exist from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, notifyMessage.getNotifyid(), click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(notifyMessage.getTitle())
                .setContentText(notifyMessage.getMsg())
                .setSmallIcon(notifyMessage.getIcon())
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(notifyMessage.getNotifyid(), builder.build());
    }

    public void setForceShowMsgOnFront(boolean force) {
        forceShowMsgOnFront = force;
    }

    /** Whether this app's process is not in the foreground. */
    public boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }
}
