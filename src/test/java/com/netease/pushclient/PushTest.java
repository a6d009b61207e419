/*
 * Tests the push client by calling MyFirebaseMessagingService directly, as Firebase would, and
 * looking only at its effects: the stored setting, log lines under the receiver and upload tags,
 * notification channels and posted notifications. receive() turns alternating key and value
 * strings into a RemoteMessage, with or without a notification part, passes it to a freshly set-up
 * service and then idles the main looper so posted work ends before any assertion. log() joins
 * every message of one tag, each followed by a newline, so a test can look for a run of lines.
 */
package com.netease.pushclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.netease.inner.pushclient.firebase.MyFirebaseMessagingService;
import com.netease.push.utils.PushSetting;
import com.netease.tools.Utility;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** A new token, a received push, a tapped notification and the push token, driven from the service as Firebase calls it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Every field is null, so the title and text the tests expect come from the data entries.
     */
    private static final RemoteMessage.Notification NOTE =
            new RemoteMessage.Notification(null, null, null, null, null, null, null);
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String log(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    private static void receive(RemoteMessage.Notification note, String... keyValues) {
        Map<String, String> data = new HashMap<>();
        // Keys and values alternate, so an odd count makes keyValues[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("sender", data, note));
        idle();
    }

    private static String titleAndText(Notification n) {
        return shadowOf(n).getContentTitle() + "/" + shadowOf(n).getContentText();
    }

    @Test
    public void newTokenIsStoredUnderFcmAndReachesReceiverAndGetPushToken() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("refreshed");
        idle();
        // The stored value must equal what FirebaseMessaging.getToken returns, not the string
        // passed to onNewToken.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, PushSetting.getVaule(app, "fcm"));
        assertTrue(log(MyPushClientReceiver.TAG).contains("regid:" + token));
        assertEquals(token, Utility.GetPushToken());
    }

    @Test
    public void oppoIdCreatesTheOppoChannel() {
        // The new-id broadcast is limited to this package and its push permission, and a devid
        // starting with "oppo" must create the oppo channel in the oppo group.
        app.sendBroadcast(com.netease.inner.pushclient.PushClientReceiver.createNewIDIntent()
                .putExtra("devid", "oppo_123").setPackage(app.getPackageName()),
                app.getPackageName() + ".permission.ngpush");
        idle();
        assertEquals("oppo_group_id", nm.getNotificationChannel("oppo_channel_id").getGroup());
    }

    @Test
    public void dataMessageSendsReceiptOfItsVersionCodeAndShowsNotification() {
        // Each row pairs a versionCode with the receipt fragment expected in the upload log: 300
        // gives the event_type form and 31 the eventType form.
        String[][] branches = {{"300", "\"event_type\":\"receive\""}, {"31", "\"eventType\":\"receiveMsg\""}};
        for (String[] branch : branches) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .versionCode = Integer.parseInt(branch[0]);
            // Clearing stops the previous row's upload log from satisfying this row's check.
            ShadowLog.clear();
            receive(NOTE, "title", "Hello", "msg", "World", "notify_id", "7", "ngpush", "{}",
                    "data", "{\"system_content\":{\"plan_id\":\"p\"}}");
            assertTrue(log(UploadUtil.TAG), log(UploadUtil.TAG).contains(branch[1]));
            // The notify_id "7" becomes notification id 7.
            assertEquals("Hello/World", titleAndText(shadowOf(nm).getNotification(7)));
        }
    }

    @Test
    public void dataOnlyPushGivesNotificationUnderItsNotifyId() {
        // A notify_id that is not a number still posts exactly one notification; its id is not
        // checked.
        receive(null, "title", "Hello", "msg", "World", "notify_id", "abc");
        assertEquals(1, shadowOf(nm).size());
        assertEquals("Hello/World", titleAndText(shadowOf(nm).getAllNotifications().get(0)));
        receive(null, "title", "Data", "msg", "Only", "notify_id", "5");
        assertEquals("Data/Only", titleAndText(shadowOf(nm).getNotification(5)));
    }

    @Test
    public void uninstallTrackingMessageShowsNothing() {
        // The tracking flag suppresses any notification even though a title and id are given.
        receive(null, "af-uinstall-tracking", "true", "title", "Hello", "notify_id", "7");
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void tappingNotificationReachesOnChannelNotiClickMessage() throws Exception {
        receive(NOTE, "title", "Tap me", "msg", "World", "notify_id", "3");
        // Sending the content intent stands for a tap, and the idle lets the resulting broadcast
        // reach the receiver.
        shadowOf(nm).getNotification(3).contentIntent.send();
        idle();
        assertTrue(log(MyPushClientReceiver.TAG).contains("onChannelNotiClickMessage\nnotifyMessage:NotifyMessage{title=Tap me"));
    }
}
