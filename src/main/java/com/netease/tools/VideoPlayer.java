/*
 * Plays a full-screen local-file or http(s) video over the Unity activity through one shared
 * instance, in one of three skip modes chosen by the static Play methods. Closing takes two steps:
 * completion, the skip controls and StopVideo only send OnStopPlayVideo to the Unity object
 * UIPlayVideoPanel. The view is removed and the headset receiver unregistered only when
 * CloseVideoReal is called. All view work is posted to the UI thread.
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
import android.widget.Button;
import android.widget.VideoView;

import com.netease.idol2.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class VideoPlayer extends BroadcastReceiver {

    private VideoView video;
    private ViewGroup newView;
    private View currView;
    private Button jump_button;
    private Button fullscreen_button;
    /**
     * Mode 0 has a hidden skip button toggled by tapping, mode 1 closes on any tap, and 2 (or any
     * other value) offers no skipping.
     */
    private int click_to_jump = 0;
    /**
     * Shared instance used by every static entry point; the mode is written on it before each
     * ShowVideoView.
     */
    static VideoPlayer m_Inst=new VideoPlayer();

    /**
     * The runnable reads click_to_jump when it runs on the UI thread, not when this method is
     * called.
     */
    public void ShowVideoView(final String video_path){

        final Activity a=UnityPlayer.currentActivity;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currView = a.getCurrentFocus();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.HEADSET_PLUG");
                a.registerReceiver(VideoPlayer.this, filter);
                //选择合适的布局
                if (click_to_jump == 1) {
                    newView = (ViewGroup) View.inflate(a, R.layout.jump_video_2, null);
                } else if (click_to_jump == 0) {
                    newView = (ViewGroup) View.inflate(a, R.layout.jump_video, null);
                    jump_button = newView.findViewById(R.id.jump_button);
                    //跳过按钮初始隐藏，点击视频后切换显示
                    jump_button.setVisibility(View.INVISIBLE);

                    jump_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The skip button stops playback at once, then asks Unity to close.
                            if (video != null) {
                                video.stopPlayback();
                            }
                            removeNewView();
                        }
                    });
                } else {
                    newView = (ViewGroup) View.inflate(a, R.layout.jump_video_2, null);
                }
                a.addContentView(newView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                video = newView.findViewById(R.id.video_view);
                fullscreen_button = newView.findViewById(R.id.fullscreen_button);

                // Any path beginning with "http", https included, is parsed as a URL; anything
                // else is treated as a file path.
                if (video_path.startsWith("http"))
                    video.setVideoURI(Uri.parse(video_path));
                else {
                    File file = new File(video_path);
                    Uri uri = Uri.fromFile(file);
                    video.setVideoURI(uri);
                }
                video.requestFocus();
                // Playback is requested immediately rather than waiting for preparation, and there
                // is no looping.
                video.start();
                video.setZOrderOnTop(true);
                video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                  @Override
                                                  public void onCompletion(MediaPlayer mp) {
                                                      // Reaching the end only notifies Unity; the view
                                                      // stays until CloseVideoReal.
                                                      removeNewView();
                                                  }
                                              }
                );

                // The full-screen button covers the video: in mode 1 a tap closes, in mode 0 a tap
                // shows or hides the skip button, and in mode 2 it gets no listener.
                if(click_to_jump==1) {
                    fullscreen_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (video != null) {
                                video.stopPlayback();
                            }
                            removeNewView();
                        }
                    });
                }else if(click_to_jump==0){
                    fullscreen_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Guards against a tap arriving after removeNewViewReal has cleared
                            // the button.
                            if (jump_button == null) return;
                            if (jump_button.getVisibility() != View.VISIBLE) jump_button.setVisibility(View.VISIBLE);
                            else jump_button.setVisibility(View.INVISIBLE);

                        }
                    });
                }

            }
        });
    }

    /**
     * Removes nothing here, so newView stays set and the receiver stays registered until
     * CloseVideoReal runs; each call before that sends the message again.
     */
    public void removeNewView() {
        Activity a = UnityPlayer.currentActivity;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 通知Unity端关闭视频，实际移除由CloseVideoReal完成
                if (newView != null)
                {
                    // The message carries an empty string parameter.
                    UnityPlayer.UnitySendMessage("UIPlayVideoPanel", "OnStopPlayVideo", "");
                }
            }
        });

    }


    /**
     * Hides and removes the views, clears all references and unregisters the headset receiver;
     * does nothing when no view is shown.
     */
    public void removeNewViewReal() {

        Activity a = UnityPlayer.currentActivity;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (newView != null)
                {
                    if (video != null) video.setVisibility(View.GONE);
                    newView.setVisibility(View.GONE);
                    ((ViewGroup) newView.getParent()).removeView(newView);
                    newView = null;
                    video = null;
                    jump_button = null;
                    fullscreen_button = null;
                    a.unregisterReceiver(VideoPlayer.this);
                }
            }
        });
    }

    /**
     * Meant to be called from the Unity side once it has handled OnStopPlayVideo; it performs the
     * actual teardown.
     */
    public static void CloseVideoReal(){
        m_Inst.removeNewViewReal();

    }

    /**
     * Restarts the current video after the activity resumes; does nothing when no view is shown.
     */
    public static void OnResume(){
        if(m_Inst.video!=null) {
            m_Inst.video.requestFocus();
            m_Inst.video.start();
            m_Inst.video.setZOrderOnTop(true);
        }
    }



    /**
     * Mode 1: any tap on the video closes it.
     */
    public static void PlayClickJumpVideo(String final_path) {
        m_Inst.click_to_jump = 1;
        m_Inst.ShowVideoView(final_path);
    }

    /**
     * Mode 0: tapping toggles a skip button that closes the video.
     */
    public static void PlayVideo(String final_path) {
        m_Inst.click_to_jump = 0;
        m_Inst.ShowVideoView(final_path);
    }
    /**
     * Mode 2: no tap control; the video ends only on completion, StopVideo or focus loss.
     */
    public static void PlayNeverJumpVideo(String final_path) {
        m_Inst.click_to_jump = 2;
        m_Inst.ShowVideoView(final_path);
    }

    public static void StopVideo() {
        m_Inst.removeNewView();
    }

    /**
     * A transient loss pauses, a regained focus resumes on top, and a permanent loss gives up
     * focus and asks Unity to close.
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
