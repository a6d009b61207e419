/*
 * Plain stand-in for NetEase's text-review SDK, whose service can't be had: it keeps initSDK's
 * arguments and answers each review with a JSON string built from the given text, or with an
 * error answer before initSDK. Written from the project's callers.
 */
package com.netease.environment;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class EnvManager {
    private static final String TAG = "EnvManager";
    private static final String NOT_INITIALIZED = "{\"code\":-1,\"message\":\"initSDK not called\"}";

    private static Context sContext;
    private static String sAppId;
    private static String sAppKey;
    private static String sFpCount;
    private static boolean sLogEnabled;

    public static void initSDK(Context context, String appId, String appKey, String fpCount) {
        sContext = context;
        sAppId = appId;
        sAppKey = appKey;
        sFpCount = fpCount;
        log("initSDK " + appId + " " + fpCount);
    }

    public static void enableLog(boolean enable) {
        sLogEnabled = enable;
    }

    public static String reviewNicknameV2(String nickname) {
        log("reviewNicknameV2 " + nickname);
        if (sContext == null) {
            return NOT_INITIALIZED;
        }
        return "{\"code\":200,\"message\":\"ok\",\"text\":" + JSONObject.quote(nickname) + "}";
    }

    public static String reviewWordsV2(String dataId, String bizType, String text) {
        log("reviewWordsV2 " + text);
        if (sContext == null) {
            return NOT_INITIALIZED;
        }
        return "{\"code\":200,\"message\":\"ok\",\"dataId\":" + JSONObject.quote(dataId)
                + ",\"bizType\":" + JSONObject.quote(bizType) + ",\"text\":" + JSONObject.quote(text) + "}";
    }

    private static void log(String message) {
        if (sLogEnabled) {
            Log.d(TAG, message);
        }
    }
}
