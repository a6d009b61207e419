package com.l30.api.emulator;

import android.content.Context;
import android.os.Build;

/**
 * Tells an emulator from a real device by the device's build properties.
 */
public final class YJEmulatorChecker {
    private static final String[] EMULATOR_HARDWARE = {"goldfish", "ranchu", "vbox86"};
    private static final String[] EMULATOR_PRODUCTS = {"sdk", "google_sdk", "vbox86p", "emulator", "simulator"};

    /**
     * Returns true on an emulator; the callback hears the property that gave it away, or
     * "real device".
     */
    public static boolean check(Context context, EmulatorCheckCallback callback) {
        String found = null;
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")) {
            found = "fingerprint:" + Build.FINGERPRINT;
        } else if (contains(Build.HARDWARE, EMULATOR_HARDWARE)) {
            found = "hardware:" + Build.HARDWARE;
        } else if (isOneOf(Build.PRODUCT, EMULATOR_PRODUCTS)) {
            found = "product:" + Build.PRODUCT;
        } else if (Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")) {
            found = "model:" + Build.MODEL;
        }

        if (callback != null) {
            callback.invoke(found == null ? "real device" : found);
        }
        return found != null;
    }

    private static boolean contains(String value, String[] names) {
        for (String name : names) {
            if (value.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A product is one of the names, or one of them followed by "_" and a variant.
     */
    private static boolean isOneOf(String value, String[] names) {
        for (String name : names) {
            if (value.equals(name) || value.startsWith(name + "_")) {
                return true;
            }
        }
        return false;
    }
}
