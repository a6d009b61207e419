/*
 * Static entry points that start crash handling for an activity, attach project, user and version
 * details to crash reports, and send script dumps, messages and user info through the handler's
 * network utilities. Every method reaches the handler through AndroidCrashHandler.getInstance().
 * The setters write into the entity returned by getDefaultPostEntity() or into the handler itself,
 * so what they set is shared by later posts built from that entity. Both start overloads pass true
 * to startCrashHandle.
 */
package com.netease.crashhunter;

import android.app.Activity;
import android.util.Log;

import com.netease.androidcrashhandler.AndroidCrashHandler;
import com.netease.androidcrashhandler.MyCrashCallBack;
import com.netease.androidcrashhandler.MyNetworkUtils;
import com.netease.androidcrashhandler.MyPostEntity;

public class CrashHunter4U3D {
    public static void start(Activity activity) {
        AndroidCrashHandler handler = AndroidCrashHandler.getInstance();
        handler.startCrashHandle(activity, true);
    }

    /**
     * A null callback is skipped, so a callback set earlier stays in place; startCrashHandle runs
     * in either case.
     */
    public static void start(Activity activity, MyCrashCallBack callback) {
        AndroidCrashHandler handler = AndroidCrashHandler.getInstance();
        if (callback != null) {
            handler.setCallBack(callback);
        }
        handler.startCrashHandle(activity, true);
    }

    /**
     * Sets the URL on the shared default post entity, so it applies to reports built from that
     * entity afterwards.
     */
    public static void setURL(String appendURL) {
        MyPostEntity postEntity = AndroidCrashHandler.getInstance().getNetworkUtils().getDefaultPostEntity();
        postEntity.setURL(appendURL);
    }

    public static void setProjectInfo(String projectName, String appKey) {
        MyPostEntity postEntity = AndroidCrashHandler.getInstance().getNetworkUtils().getDefaultPostEntity();
        postEntity.setParam("project", projectName);
        postEntity.setParam("appkey", appKey);
    }

    public static void setVersion(String engineVersion, String resVersion) {
        AndroidCrashHandler handler = AndroidCrashHandler.getInstance();
        handler.setEngineVersion(engineVersion);
        handler.setResVersion(resVersion);
    }

    public static void setUserInfo(String severName, String uid, String username) {
        MyPostEntity postEntity = AndroidCrashHandler.getInstance().getNetworkUtils().getDefaultPostEntity();
        postEntity.setParam("server_name", severName);
        postEntity.setParam("uid", uid);
        postEntity.setParam("username", username);
    }

    /**
     * Both postUserInfo overloads forward to the network utilities, log under tag CHU3D and return
     * the constant "ok", which says nothing about the post's outcome.
     */
    public static String postUserInfo(String server_name, String uid, String username, String comment) {
        AndroidCrashHandler.getInstance().getNetworkUtils().postUserInfo(server_name, uid, username, comment);
        Log.v("CHU3D", "postUserInfo");
        return "ok";
    }

    public static String postUserInfo(String server_name, String uid, String username) {
        AndroidCrashHandler.getInstance().getNetworkUtils().postUserInfo(server_name, uid, username);
        Log.v("CHU3D", "postUserInfo");
        return "ok";
    }

    /**
     * The params are set on a new entity constructed from the default one, not on the default
     * entity itself. The dump text becomes a text/plain file named after msg, e.g. msg "boom"
     * gives "boom.u3d". It is sent with postErrorWithDeviceInfo.
     */
    public static String postScriptDump(String msg, String dumpContent) {
        AndroidCrashHandler handler = AndroidCrashHandler.getInstance();
        MyNetworkUtils networkUtils = handler.getNetworkUtils();
        MyPostEntity postEntity = new MyPostEntity(networkUtils.getDefaultPostEntity());
        postEntity.setParam("identify", msg);
        postEntity.setParam("error_type", "U3D_ERROR");
        postEntity.setFile(dumpContent, msg + ".u3d", "text/plain");

        networkUtils.postErrorWithDeviceInfo(postEntity);
        return "ok";
    }

    /**
     * Same shape as postScriptDump, but error_type is OTHER, the file is named identify +
     * ".other", and it is sent with plain post.
     */
    public static  String postMessage(String identify, String dumpContent){
        AndroidCrashHandler handler = AndroidCrashHandler.getInstance();
        MyNetworkUtils networkUtils = handler.getNetworkUtils();
        MyPostEntity postEntity = new MyPostEntity(networkUtils.getDefaultPostEntity());
        postEntity.setParam("identify", identify);
        postEntity.setParam("error_type", "OTHER");
        postEntity.setFile(dumpContent, identify + ".other", "text/plain");

        networkUtils.post(postEntity);
        return "ok";
    }
}
