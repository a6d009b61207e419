/*
 * Helpers for external storage state, cache file paths and audio focus. The focus helpers request
 * and abandon transient focus on the music stream for a given listener.
 */
package com.netease.l12;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;

import java.util.UUID;

public class Util {
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * "amr" is appended straight after the UUID with no dot, giving <cache>/<uuid>amr.
     */
    public static String GenerateFilePath(Context context){
        return context.getCacheDir() + "/" + UUID.randomUUID() + "amr";
    }

    /**
     * Returns false for a null context or listener without asking the system. Otherwise it returns
     * true only when the request is granted.
     */
    public static boolean requestAudioFocus(Context context,
                                            AudioManager.OnAudioFocusChangeListener listener) {
        if (null == context || null == listener) {
            return false;
        }

        AudioManager audioManager =
                (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ret = audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        if(ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
            return true;
        }

        return false;
    }

    /**
     * Pass the same listener instance that requested focus, since AudioManager matches on it.
     */
    public static void abandonAudioFocus(final Context context
            , AudioManager.OnAudioFocusChangeListener listener) {

        AudioManager audioManager =
                (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(listener);

    }
}
