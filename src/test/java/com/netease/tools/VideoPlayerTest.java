/*
 * Robolectric tests of VideoPlayer's full-screen player and RoleVideoPlayer's margin player, both
 * of which add a view over the activity's content. shown() takes the last child of
 * android.R.id.content as the newest player view, and stops() counts the Unity stop lines that
 * tell the game playback has ended. end() closes both players after every test so no view or
 * player state is left for the next one.
 */
package com.netease.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.l30.nativebridge.NativeBridgeTestUnityActivity;
import com.netease.idol2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    Activity act;

    @Before
    public void start() {
        act = Robolectric.buildActivity(NativeBridgeTestUnityActivity.class).setup().get();
    }

    @After
    public void end() { // nothing stays up for the next test, even after a failure
        VideoPlayer.CloseVideoReal();
        RoleVideoPlayer.StopVideo();
    }

    /** The newest view put over the game. */
    View shown() {
        ViewGroup content = act.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    int stops() {
        return (int) ShadowLog.getLogsForTag("Unity").stream()
                .filter(l -> l.msg.equals("UIPlayVideoPanel OnStopPlayVideo ")).count();
    }

    @Test
    public void skipButtonTapToSkipAndNoSkip() {
        VideoPlayer.PlayVideo("/sdcard/op.mp4");
        View v = shown(), skip = v.findViewById(R.id.jump_button);
        VideoView video = v.findViewById(R.id.video_view);
        // A plain path must reach the VideoView as a file URI.
        assertEquals("file:///sdcard/op.mp4", shadowOf(video).getVideoURIString());
        video.pause();
        // OnResume must restart a paused video.
        VideoPlayer.OnResume();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // A transient focus loss pauses, and a later gain resumes the same video.
        VideoPlayer.afChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        VideoPlayer.afChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN); // goes on, not reopened
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // The skip button stays hidden until the first tap on the fullscreen button, and a tap on
        // it sends exactly one stop.
        assertEquals(View.INVISIBLE, skip.getVisibility());
        v.findViewById(R.id.fullscreen_button).performClick();
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertEquals(1, stops());
        VideoPlayer.CloseVideoReal();
        // CloseVideoReal hides the view without a stop line, and StopVideo after it adds none.
        assertEquals(View.GONE, v.getVisibility());
        VideoPlayer.StopVideo(); // nothing left to stop
        assertEquals(1, stops());

        VideoPlayer.PlayClickJumpVideo("/sdcard/op.mp4");
        v = shown();
        // This variant has no skip button, and a single tap on the fullscreen button stops at
        // once.
        assertNull(v.findViewById(R.id.jump_button));
        v.findViewById(R.id.fullscreen_button).performClick();
        assertEquals(2, stops());
        VideoPlayer.CloseVideoReal();

        VideoPlayer.PlayNeverJumpVideo("/sdcard/op.mp4");
        v = shown();
        // This variant ignores the tap, so the stop count stays at 2.
        assertNull(v.findViewById(R.id.jump_button));
        v.findViewById(R.id.fullscreen_button).performClick();
        assertEquals(2, stops());
        VideoPlayer.CloseVideoReal();
        assertEquals(View.GONE, v.getVisibility());
    }

    @Test
    public void roleVideoInMarginsSwapsAndStops() throws Exception {
        RoleVideoPlayer.PlayVideo("/sdcard/a.mp4", 1, 2, 3, 4);
        View v = shown();
        VideoView video = v.findViewById(R.id.video_view);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) video.getLayoutParams();
        // The four arguments are top, left, bottom and right margins.
        assertArrayEquals(new int[] {1, 2, 3, 4}, new int[] {p.topMargin, p.leftMargin, p.bottomMargin, p.rightMargin});
        // An empty path leaves the current video in place.
        RoleVideoPlayer.PlayVideo("", 0, 0, 0, 0);
        assertEquals("file:///sdcard/a.mp4", shadowOf(video).getVideoURIString());
        // A new path swaps the video inside the same VideoView.
        RoleVideoPlayer.PlayVideo("/sdcard/b.mp4", 0, 0, 0, 0);
        assertEquals("file:///sdcard/b.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        video.pause();
        // The same path again must not restart a paused video.
        RoleVideoPlayer.PlayVideo("/sdcard/b.mp4", 0, 0, 0, 0); // not restarted
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        RoleVideoPlayer.OnResume();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        video.pause();
        // A focus gain restarts a paused role video.
        RoleVideoPlayer.afChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // Swaps reuse the view rather than adding a new one.
        assertSame(v, shown());
        RoleVideoPlayer.StopVideo();
        assertEquals(View.GONE, v.getVisibility());

        // A swap that Unity's thread queued, then a stop that the UI thread runs first.
        RoleVideoPlayer.PlayVideo("/sdcard/a.mp4", 0, 0, 0, 0);
        // PlayVideo is called from a thread that is not the UI thread and joined before the stop.
        Thread unity = new Thread(() -> RoleVideoPlayer.PlayVideo("/sdcard/c.mp4", 0, 0, 0, 0));
        unity.start();
        unity.join();
        RoleVideoPlayer.StopVideo();
        // No assertion follows: the test passes if running the queued swap after the stop throws
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
