/*
 * Handles push SDK callbacks on top of PushClientReceiver. A new device id is logged, and when it
 * contains "oppo" a notification channel group and channel are created through PushManager.
 * Notification clicks are only logged. Incoming notifications get a drawable icon looked up by
 * name, are forced to show even in the foreground, and are then passed to the base receiver to
 * display.
 */
package com.netease.pushclient;

import android.content.Context;
import android.util.Log;

import com.netease.push.utils.NotifyMessage;

import java.util.Random;

public class MyPushClientReceiver extends PushClientReceiver {
    public static final String TAG = "NGPush_" + MyPushClientReceiver.class.getSimpleName();
    private static final Random random = new Random(System.currentTimeMillis());

    @Override
    public void onGetNewDevId(Context context, String devId) {
        Log.d(TAG, "onGetNewDevId");
        Log.d(TAG, "regid:" + devId);
        // The id text alone picks the vendor path; an id without that substring creates no channel
        // here.
        if (devId.contains("oppo")) {
            final String oppoGroupChannelId = "oppo_group_id";
            final String oppoGroupChannelName = "oppo_group_name";
            final String oppoChannelId = "oppo_channel_id";
            final String oppoChannelName = "oppo_channel_name";
            final boolean isPlaySound = true;
            final boolean isVibrate = true;
            final boolean isShowBadge = true;
            final String customizedSoundUri = null;
            // Sound, vibration and badge are all turned on, and the custom sound URI is passed as
            // null unchanged.
            PushManager.createPushChannel(oppoGroupChannelId, oppoGroupChannelName, oppoChannelId, oppoChannelName, isPlaySound, isVibrate, isShowBadge, customizedSoundUri);
        }
    }

    @Override
    public void onChannelNotiClickMessage(Context context, NotifyMessage notifyMessage) {
        Log.d(TAG, "onChannelNotiClickMessage");
        Log.d(TAG, "notifyMessage:" + notifyMessage);
    }

    @Override
    public void onReceiveNotifyMessage(Context context, NotifyMessage notifyMessage) {
        Log.i(TAG, "onReceiveNotifyMessage");
        Log.d(TAG, "notifyMessage=" + notifyMessage.toString());
        //消息定制的图标，res/drawable目录下的图标R资源id
        int msgIcon = context.getResources().getIdentifier("ic_alarm_on_black_24dp", "drawable", context.getPackageName());
        // getIdentifier returns 0 when the package has no drawable with that name, and that 0 is
        // what gets set as the icon.
        notifyMessage.setIcon(msgIcon);

        // The background state is only logged; the force-show flag below is set either way.
        boolean isBackground = isBackground(context);
        Log.d(TAG, "isBackground:" + isBackground);

        Log.d(TAG, "notifyMessage passJsonString:" + notifyMessage.getPassJsonString());
        //无论程序处于前后台都显示消息
        setForceShowMsgOnFront(true);
        // Order matters: the icon and the force-show flag are set before the base handler runs, so
        // it sees both.
        super.onReceiveNotifyMessage(context, notifyMessage);

    }

}
