/*
 * Shows a looping local video in a margin-sized box over the Unity activity, through one shared
 * instance driven by static calls. PlayVideo opens the view on first use and swaps the clip when
 * the path changes; StopVideo tears the view down. View work is posted to the UI thread. The
 * instance is also a receiver for headset-plug broadcasts, registered while the view is shown,
 * which restarts playback. OnResume and the audio-focus listener likewise restart or pause the
 * current clip.
 */
package com.netease.tools;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.netease.idol2.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;

/**
 * Acts as its own BroadcastReceiver so that a headset plug or unplug restarts the clip through
 * onReceive.
 */
public class RoleVideoPlayer extends BroadcastReceiver {

    private VideoView video;
    private ViewGroup newView;
    private View currView;
    /**
     * Last path handed to PlayVideo or ChangeVideo; PlayVideo compares against it to skip
     * reloading the same clip.
     */
    private String video_path;
    /**
     * Single instance that every static entry point works on; its video field being null means no
     * view is shown.
     */
    public static RoleVideoPlayer m_Inst = new RoleVideoPlayer();

    /**
     * Runs on the UI thread, so the fields are set only after the posted runnable executes, not
     * when this method returns.
     */
    public void ShowVideoView(final String path, final int marginTop, final int marginLeft, final int marginBottom, final int marginRight) {

        final Activity a=UnityPlayer.currentActivity;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currView = a.getCurrentFocus();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.HEADSET_PLUG");
                // Registered here and unregistered only in removeNewView, which keeps the pair
                // matched while a view exists.
                a.registerReceiver(RoleVideoPlayer.this, filter);
                newView = (ViewGroup)View.inflate(a,R.layout.video_left_top,null);
                // The inflated layout is added on top of the activity's existing content and fills
                // it; the margins below then shrink the video inside it.
                a.addContentView(newView,  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                video=newView.findViewById(R.id.video_view);
                //通过四边的边距调整视频的位置和大小
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.leftMargin = marginLeft;
                params.topMargin = marginTop;
                params.bottomMargin = marginBottom;
                params.rightMargin = marginRight;
                // Margins are in pixels, so with 100 on every side the video covers the parent
                // minus 100 px on each edge.
                video.setLayoutParams(params);
                File file = new File(path);
                Uri uri = Uri.fromFile(file);
                video.setVideoURI(uri);
                video.requestFocus();
                // Puts the video surface above other windows' surfaces so it is not hidden behind
                // Unity's rendering surface.
                video.setZOrderOnTop(true);
                video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        mediaPlayer.setLooping(true);
                    }
                });

            }
        });
    }

    /**
     * Hides and removes the views and drops the references on the UI thread; nothing happens when
     * no view is shown.
     */
    public void removeNewView() {
        Activity a = UnityPlayer.currentActivity;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (newView != null) {
                    if (video != null) video.setVisibility(View.GONE);
                    newView.setVisibility(View.GONE);
                    ((ViewGroup) newView.getParent()).removeView(newView);
                    newView = null;
                    video = null;
                    a.unregisterReceiver(RoleVideoPlayer.this);
                }
            }
        });
    }



    /**
     * Restarts the current clip after the activity resumes; does nothing when no view is shown.
     */
    public static void OnResume() {
        if (m_Inst.video != null) {
            m_Inst.video.requestFocus();
            m_Inst.video.start();
            m_Inst.video.setZOrderOnTop(true);
        }
    }

    /**
     * With video null the view is created; with video set and a different path the clip is
     * swapped; with the same path nothing happens. For example, PlayVideo("a") then PlayVideo("a")
     * shows once, while a later PlayVideo("b") calls ChangeVideo.
     */
    public static void PlayVideo(String final_path, int marginTop, int marginLeft, int marginBottom, int marginRight) {
        //如果为空字符串则直接退出
        if ("".equals(final_path)) return;

        if (m_Inst.video == null) {
            m_Inst.video_path = final_path;
            m_Inst.ShowVideoView(final_path, marginTop, marginLeft, marginBottom,  marginRight);
        } else if (!m_Inst.video_path.equals(final_path)) {
            m_Inst.ChangeVideo(final_path);
        }
    }


    /**
     * Keeps the existing view and margins and only replaces the source. The prepared listener from
     * ShowVideoView stays on the view, so the new clip also loops.
     */
    public void ChangeVideo(final String new_path) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // StopVideo may have run first and removed the view.
                if (m_Inst.video == null) return;
                m_Inst.video_path = new_path;
                File file = new File(m_Inst.video_path);
                Uri uri = Uri.fromFile(file);
                m_Inst.video.setVideoURI(uri);
                m_Inst.video.requestFocus();
                m_Inst.video.start();
            }
        });
    }



    /**
     * Removal is posted to the UI thread, so the view is still present right after this returns.
     */
    public static void StopVideo() {
        m_Inst.removeNewView();
    }

    /**
     * A transient loss pauses the clip, a regained focus resumes it on top, and a permanent loss
     * gives up focus and closes the view.
     */
    public static AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            AudioManager am = (AudioManager)UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE);
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                m_Inst.video.pause();
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                m_Inst.video.requestFocus();
                m_Inst.video.start();
                m_Inst.video.setZOrderOnTop(true);
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                am.abandonAudioFocus(afChangeListener);
                StopVideo();
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        if (video != null) {
            video.requestFocus();
            video.start();
            video.setZOrderOnTop(true);
        }
    }
}
