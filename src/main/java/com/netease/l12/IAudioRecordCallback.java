/*
 * Callbacks for each recording stage; AudioRecorder passes durations and max counts in
 * milliseconds.
 */
package com.netease.l12;

import java.io.File;

interface IAudioRecordCallback {
    void onRecordFail();
    void onRecordReady();
    void onRecordStart(String filepath);
    void onRecordCancel();
    void onRecordSuccess(File file, long duration);
    void onRecordReachedMaxTime(int maxcount);
}
