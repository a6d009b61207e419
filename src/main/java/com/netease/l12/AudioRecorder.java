/*
 * Records microphone audio to a file as mono AMR narrowband at 8000 Hz, capped at a maximum length
 * in milliseconds, and reports each stage to an IAudioRecordCallback. startRecord cancels any
 * recorder still open, takes transient audio focus, then configures, prepares and starts a new
 * MediaRecorder. completeRecord stops it and reports the file and its duration; cancelRecord
 * discards it and deletes the file. The recorder, curFilePath, recording and focused fields are
 * shared by these paths and the listeners. Each path sets recorder to null, so the next start
 * builds a fresh one.
 */
package com.netease.l12;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;

class AudioRecorder {
    private MediaRecorder recorder = null;
    private Context context = null;
    /**
     * Default cap: 30 * 1000 ms = 30 s, used when the maxLength given to the constructor is zero
     * or negative.
     */
    private final int MAX_RECORD_LENGTH = 30 * 1000;
    private int maxLength = 0;
    private IAudioRecordCallback callback;
    private boolean recording = false;
    private String curFilePath = null;
    private boolean focused = false;
    public AudioRecorder(Context context, int maxLength, IAudioRecordCallback listener) {
        this.context = context;
        this.maxLength = maxLength > 0 ? maxLength : MAX_RECORD_LENGTH;
        callback = listener;
    }

    /**
     * cancel chooses whether onRecordCancel fires, and release chooses whether audio focus is
     * given back. Returns true only when reset and release both succeeded; with no recorder it
     * only handles focus.
     */
    public boolean cancelRecord(boolean cancel, boolean release) {
        boolean ret = false;
        recording = false;
        if (null != recorder) {
            try {
                recorder.reset();
                recorder.release();
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                recorder = null;
            }

            // The partial file is deleted whether or not release succeeded, then curFilePath is
            // emptied.
            File file = new File(curFilePath);
            if (file.exists()) {
                file.delete();
            }
            curFilePath = "";

            if (null != callback && cancel) {
                callback.onRecordCancel();
            }
        }

        if (release) {
            releaseAudioFocus();
        }
        return ret;
    }

    /**
     * reachmax picks the reported duration: maxLength when the cap was hit, otherwise the file
     * length measured by getAudioDuration. The recorder is released in finally even if stop
     * throws, and onRecordSuccess is still called in that case.
     */
    public boolean completeRecord(boolean reachmax) {
        boolean ret = false;
        if (null != recorder) {
            try {
                recorder.stop();
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                recorder.release();
                recorder = null;
                recording = false;
            }

            if (null != callback) {
                callback.onRecordSuccess(new File(curFilePath),
                        reachmax ? maxLength : getAudioDuration());
            }

            curFilePath = "";
        }
        releaseAudioFocus();
        return ret;
    }

    /**
     * An open recorder is cancelled without a callback and without releasing focus, then focus is
     * requested again.
     */
    public boolean startRecord(String filepath) {
        if (null != recorder) {
            cancelRecord(false, false);
        }

        focused = Util.requestAudioFocus(context, mOnAudioFocusChangeListener);
        if (!focused) {
            return false;
        }

        recorder = new MediaRecorder();
        curFilePath = filepath;

        // The calls follow MediaRecorder's required order: audio source, then output format, then
        // encoder, then output file and prepare. Setting the encoder before the format throws.
        try {
            recorder.setOnErrorListener(errorListener);
            recorder.setOnInfoListener(infoListener);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setAudioChannels(1);
            // 8000 Hz mono at 5900 bit/s, a bitrate AMR-NB supports.
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(5900);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setMaxDuration(maxLength);
            recorder.setOutputFile(filepath);
            recorder.prepare();

            // onRecordReady fires after prepare succeeds, and onRecordStart only after start
            // succeeds.
            if (null != callback) {
                callback.onRecordReady();
            }
            recorder.start();
            if (null != callback) {
                callback.onRecordStart(curFilePath);
            }

            recording = true;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            releaseAudioFocus();

            File file = new File(curFilePath);
            if (file.exists()) {
                file.delete();
            }
            if (null != callback) {
                callback.onRecordFail();
            }
            return false;
        }
    }

    /**
     * A recorder error reports failure, then cancels without onRecordCancel but with focus
     * release.
     */
    private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            if (null != callback) {
                callback.onRecordFail();
            }
            cancelRecord(false, true);
        }
    };

    /**
     * Any info event ends the recording as a success. Only MAX_DURATION_REACHED sends
     * onRecordReachedMaxTime first and reports maxLength as the duration.
     */
    private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                if (null != callback) {
                    callback.onRecordReachedMaxTime(maxLength);
                }
                completeRecord(true);
            } else {
                completeRecord(false);
            }
        }
    };

    /**
     * Every focus change cancels the recording: the file is deleted, onRecordCancel is sent and
     * focus is released.
     */
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {

                @Override
                public void onAudioFocusChange(int focusChange) {

                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            cancelRecord(true, true);
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                            cancelRecord(true, true);
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            cancelRecord(true, true);
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            cancelRecord(true, true);
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            cancelRecord(true, true);
                            break;
                        default:
                            cancelRecord(true, true);
                            break;
                    }
                }
            };

    /**
     * Measures the finished file by preparing a separate MediaPlayer on it. Returns milliseconds,
     * or 0 if the file cannot be opened, and releases the player in every case.
     */
    private long getAudioDuration() {
        long ret = 0;
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(curFilePath);
            mp.prepare();
            ret = mp.getDuration();
            mp.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mp.release();
        }
        return ret;
    }

    private void releaseAudioFocus() {
        if (focused) {
            Util.abandonAudioFocus(context, mOnAudioFocusChangeListener);
            focused = false;
        }
    }
}
