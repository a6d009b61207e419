/*
 * Stand-in for the client of NetEase's push statistics server, which can't be had here: each
 * report's JSON is logged under the tag "UploadUtil" instead of being sent.
 */
package com.netease.pushclient;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class UploadUtil {
    public static final String TAG = "UploadUtil";

    public static void SendRequest(JSONObject jo) {
        Log.i(TAG, jo.toString());
    }

    public static void SendRequest(JSONObject jo, Context context) {
        SendRequest(jo);
    }
}
