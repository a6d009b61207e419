/*
 * Small replacement of NetEase's push SDK class of the same name, written from its callers: turns a
 * text into a number, the same non-negative one for the same text.
 */
package com.netease.push.utils;

public class Crypto {

    public static int getUniqueInteger(String text) {
        return text.hashCode() & Integer.MAX_VALUE;
    }
}
