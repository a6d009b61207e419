package com.l30.api.utils;

import android.content.Context;

public final class AppUtils {
    /**
     * The app's label as the launcher shows it.
     */
    public static String getApplicationName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
