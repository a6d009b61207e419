/*
 * Small replacement of NetEase's push SDK class of the same name, written from its callers: the
 * device's time zone id.
 */
package com.netease.pushclient;

import java.util.TimeZone;

public class UnisdkDeviceUtil {

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
