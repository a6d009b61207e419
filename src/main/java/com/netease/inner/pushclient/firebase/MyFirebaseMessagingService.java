/*
 * Handles Firebase Cloud Messaging callbacks. On a new token it fetches the current token, stores
 * it with PushManager as the "fcm" registration ID, and broadcasts it. On a message it first
 * reports a receive event to the upload service, in one of two JSON formats chosen by
 * PushSetting.getVerCode. It then turns the data map into a NotifyMessageImpl JSON string and
 * broadcasts it through PushClientReceiver's message intent. Both broadcasts are limited to the
 * app's own package and need the permission <package>.permission.ngpush.
 */
package com.netease.inner.pushclient.firebase;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.netease.inner.pushclient.PushClientReceiver;
import com.netease.inner.pushclient.PushManager;
import com.netease.push.utils.Crypto;
import com.netease.push.utils.NotifyMessageImpl;
import com.netease.push.utils.PushLog;
import com.netease.push.utils.PushSetting;
import com.netease.pushclient.PushManagerImpl;
import com.netease.pushclient.UnisdkDeviceUtil;
import com.netease.pushclient.UploadUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "NGPush_firebase_"+MyFirebaseMessagingService.class.getSimpleName();

	/**
	 * The token passed in is only logged. The value actually registered comes from a fresh
	 * getToken() task, and a failed fetch is logged and dropped without retry.
	 */
	@Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        try{
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if(!task.isSuccessful()){
                                PushLog.w(TAG, "Fetching FCM registration token failed: "+task.getException());
                                return;
                            }
                            String token =task.getResult();
                            PushLog.d(TAG,"FirebaseMessaging.getInstance().getToken()="+token);
                            sendRegistrationToServer(token);
                        }
                    });
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());


        Map<String, String> normalData = remoteMessage.getData();
        String reqId = normalData.get("reqid");
        String data=normalData.get("data");
        String ngpush=normalData.get("ngpush");
        // Version 300 and above uses the plan_id/push_id event format, and 31 to 299 uses the
        // reqId/ngpush format. Below 31 no receive event is sent, but the message is still handled
        // below.
        if(PushSetting.getVerCode(this, getPackageName())>=300) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("event_type", "receive");
                jo.put("receive_channel", "fcm");
                jo.put("regid", PushSetting.getVaule(this, "regid"));
                jo.put("account", PushManagerImpl.subscriber);
                // If data is missing or not valid JSON, or has no system_content, the exception is
                // caught and jo is sent with only the fields put before it.
                JSONObject obj= new JSONObject(data);
                JSONObject system_content=obj.optJSONObject("system_content");
                jo.put("plan_id", system_content.opt("plan_id"));
                jo.put("push_id", system_content.opt("push_id"));


            } catch (Throwable e) {
                e.printStackTrace();
            }

            UploadUtil.SendRequest(jo,this);
        }else if(PushSetting.getVerCode(this, getPackageName())>=31) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("eventType", "receiveMsg");
                jo.put("project", PushManagerImpl.project);
                jo.put("reqId", reqId);
                jo.put("packageName", getPackageName());
                jo.put("notificationState", PushManagerImpl.checkNotifySetting());
                jo.put("msgType", "2");
                jo.put("channelType", "fcm");
                jo.put("platform", "ad");
                jo.put("timezone", UnisdkDeviceUtil.getTimeZone());
                jo.put("sdkversion", "1.4.8");
                // Seconds since the epoch, narrowed to int.
                jo.put("timestamp", (int) (System.currentTimeMillis() / 1000));
                // ngpush is embedded as a parsed object. If it is not valid JSON, the rest of the
                // try is skipped and subscriber is left out of the event.
                if(normalData.get("ngpush")!=null){
                    JSONObject jsonObject=new JSONObject(ngpush);
                    Log.d(TAG,"ngpushJson: "+jsonObject);
                    jo.put("ngpush", jsonObject);
                }
                jo.put("subscriber",PushManagerImpl.subscriber);

            } catch (Throwable e) {
                e.printStackTrace();
            }

            UploadUtil.SendRequest(jo);
        }

        // A message carrying af-uinstall-tracking is dropped here, after its receive event was
        // already reported. An empty data map skips handling and leaves only the notification log.
        if (normalData != null && normalData.size()>0) {
            Log.d(TAG, "Message data payload: " + normalData);
            if(normalData.containsKey("af-uinstall-tracking")){
                return;
            }

            handleMessage(this, normalData, remoteMessage);
        }

        if(remoteMessage.getNotification()!=null){
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }



    /**
     * Builds one JSON object from the notification fields plus every data entry. It wraps that
     * with title, msg, ext, the notify id and reqid in a NotifyMessageImpl, then broadcasts the
     * serialized result.
     */
    private void handleMessage(Context context, Map<String, String> normalData, RemoteMessage remoteMessage){
        PushLog.i(TAG, "handleMessage");
        PushLog.d(TAG, "message="+normalData);

        JSONObject jsonObject=new JSONObject();

        RemoteMessage.Notification notification=remoteMessage.getNotification();
        String title=normalData.get("title");
        String msg=normalData.get("msg");
        String ext=normalData.get("ext");
        String notifyid_str=normalData.get("notify_id");
        // notifyid stays 0 when notify_id is missing or empty. A non-numeric value such as "abc"
        // makes parseInt throw, and the value is then mapped through Crypto.getUniqueInteger.
        int notifyid =0;
        if(!TextUtils.isEmpty(notifyid_str)){
            try {
                notifyid = Integer.parseInt(notifyid_str);

                // Notification fields are copied only after notify_id parses, and only when the
                // message has a notification part.
                if (notification != null) {
                    jsonObject.put("click_action", notification.getClickAction());
                    jsonObject.put("color", notification.getColor());
                    jsonObject.put("tag", notification.getTag());
                    jsonObject.put("icon", notification.getIcon());
                    jsonObject.put("link", notification.getLink());
                    jsonObject.put("sound", notification.getSound());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                PushLog.e(TAG, "parseInt exception:" + ex.toString());
                notifyid = Crypto.getUniqueInteger(notifyid_str);
            }
        }
        String reqid=normalData.get("reqid");
        PushLog.d(TAG, "title="+title);
        PushLog.d(TAG, "msg="+msg);
        PushLog.d(TAG, "ext="+ext);
        PushLog.d(TAG, "notifyid="+notifyid);
        PushLog.d(TAG, "reqid=" + reqid);



        JSONObject ngpushJson=null;

        // Data entries are put after the notification fields, so a data key such as "icon" or
        // "tag" overwrites the notification value of the same name. An ngpush value that is not
        // valid JSON is still stored as a string but leaves ngpushJson null.
        for (Iterator<String> iterator = normalData.keySet().iterator(); iterator.hasNext();) {
            String key = iterator.next();
            PushLog.d(TAG, "FirebasePushMessage key="+key+ "FirebasePushMessage value=" + normalData.get(key));
            try {
                jsonObject.put(key, normalData.get(key));
                if("ngpush".equals(key)) {
                    ngpushJson = new JSONObject(normalData.get(key));
                    PushLog.d(TAG, "ngpushJson=" + ngpushJson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        NotifyMessageImpl entity=null;
        // The ngpushJson constructor is used only when an ngpush entry parsed; otherwise the
        // shorter one is used with the same other arguments.
        if(ngpushJson!=null) {
            entity = new NotifyMessageImpl(title, msg, ext, notifyid, reqid, "", "fcm",
                jsonObject.toString(), ngpushJson);
        }else {
            entity = new NotifyMessageImpl(title, msg, ext, notifyid, reqid, "", "fcm",
                    jsonObject.toString());
        }

        // If serialization fails, nothing is broadcast for this message.
        String strJson="";
        try {
            strJson=entity.writeToJsonString();
        } catch (Exception e) {
            PushLog.e(TAG, "writeToJsonString exception:"+e);
            e.printStackTrace();
            return;
        }

        // setPackage keeps the broadcast inside this app, and the permission argument limits it to
        // receivers holding <package>.permission.ngpush. lasttime is in seconds since the epoch.
        Intent msgintent = PushClientReceiver.createMessageIntent();
        msgintent.putExtra("message", strJson);
        msgintent.putExtra("lasttime", System.currentTimeMillis() / 1000);
        msgintent.setPackage(context.getPackageName());

        PushLog.d(TAG, "handleMessage, sendBroadcast");
        context.sendBroadcast(msgintent, context.getPackageName() + ".permission.ngpush");
    }

    /**
     * The ID is stored with PushManager before the broadcast goes out.
     */
    private void sendRegistrationToServer(String devid) {
        PushLog.d(TAG, "mRegId="+devid);
        PushManager.getInstance().setRegistrationID(this, "fcm", devid);
        broadcastRegid(this, devid);
    }

    private void broadcastRegid(Context context, String regid) {
        Intent intent = PushClientReceiver.createNewIDIntent();
        intent.putExtra("devid", regid);
        intent.setPackage(context.getPackageName());
        PushLog.d(TAG, "broadcast regid:"+regid);
        context.sendBroadcast(intent, context.getPackageName() + ".permission.ngpush");
    }

    @Override
    public void onDeletedMessages() {
    }
}
