/*
 * Callbacks an audio player reports to, each naming the file path concerned.
 */
package com.netease.l12;

interface IAudioPlayCallback {
    void onPrepared(String filepath);
    void onPlaying(String filepath, long time);
    void onError(String filepath, String error);
    void onCompletion(String filepath);
    void onInterrupt(String filepath);
}
