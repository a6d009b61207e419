/*
 * Small replacement of NetEase's push SDK settings, written from its callers: values kept in this
 * app's shared preferences, and the application context last handed to the SDK, for its static
 * members that take none.
 */
package com.netease.push.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class PushSetting {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static int getVerCode(Context ctx, String packageName) {
        context = ctx.getApplicationContext();
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVaule(Context ctx, String key) {
        return prefs(ctx).getString(key, "");
    }

    public static void setVaule(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context ctx) {
        context = ctx.getApplicationContext();
        return context.getSharedPreferences("ngpush", Context.MODE_PRIVATE);
    }
}
