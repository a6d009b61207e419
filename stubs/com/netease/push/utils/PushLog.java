/*
 * Small replacement of NetEase's push SDK log, written from its callers: android's Log.
 */
package com.netease.push.utils;

import android.util.Log;

public class PushLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
