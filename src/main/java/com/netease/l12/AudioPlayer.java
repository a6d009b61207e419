/*
 * Plays one audio file at a time through a single MediaPlayer and holds transient audio focus
 * while playing. setDataSource resets the player and records the path. start then requests focus,
 * prepares synchronously and plays. Focus is given back on stop, error, completion, info events or
 * a failed start. The focused flag makes releasing focus a no-op after the first time, so these
 * overlapping paths can each call it.
 */
package com.netease.l12;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

class AudioPlayer {
    private MediaPlayer player = null;
    private Context context = null;
    private String curFilePath = null;
    private boolean focused = false;

    /**
     * Every focus change, including a gain, stops playback, so any focus event ends the current
     * clip rather than pausing or ducking it.
     */
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    stop();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    stop();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    stop();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    stop();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    stop();
                    break;
                default:
                    stop();
                    break;
            }
        }
    };

    public AudioPlayer(Context context, final IAudioPlayCallback callback) {
        this.context = context;
        player = new MediaPlayer();
        // Listeners are attached only when a callback is given. Without one, errors and completion
        // report nothing and do not release focus here.
        if (callback != null) {
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    callback.onPrepared(curFilePath);
                }
            });

            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    callback.onError(curFilePath, String.valueOf(extra));
                    releaseAudioFocus();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    callback.onCompletion(curFilePath);
                    releaseAudioFocus();
                }
            });

            // Every info event is reported to the callback as an error carrying extra as text, and
            // focus is released. Returning false leaves the event otherwise unhandled.
            player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    callback.onError(curFilePath, String.valueOf(extra));
                    releaseAudioFocus();
                    return false;
                }
            });

        }
    }

    /**
     * reset returns the player to idle so a new source can be set after earlier playback. A bad
     * path is only logged; the later prepare in start then throws and start returns false.
     */
    public void setDataSource(String filepath) {
        player.reset();
        try {
            curFilePath = filepath;
            player.setDataSource(filepath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Focus is requested before prepare and released again if prepare or start throws. streamtype
     * must be an AudioManager stream constant.
     */
    public boolean start(int streamtype) {
        focused = Util.requestAudioFocus(context, mOnAudioFocusChangeListener);
        if (!focused) {
            return false;
        }

        try {
            player.setAudioStreamType(streamtype);
            player.prepare();
            player.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            releaseAudioFocus();
            return false;
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Acts only while playing, and releases focus together with the stop.
     */
    public void stop() {
        if (player.isPlaying()) {
            player.stop();
            releaseAudioFocus();
        }
    }

    private void releaseAudioFocus() {
        if (focused) {
            Util.abandonAudioFocus(context, mOnAudioFocusChangeListener);
            focused = false;
        }
    }
}
