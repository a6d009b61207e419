package com.netease.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.*;
import android.widget.*;
import com.l30.nativebridge.NativeBridgeTestUnityActivity;
import com.netease.idol2.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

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
        assertEquals("file:///sdcard/op.mp4", shadowOf((VideoView) v.findViewById(R.id.video_view)).getVideoURIString());
        assertEquals(View.INVISIBLE, skip.getVisibility());
        v.findViewById(R.id.fullscreen_button).performClick();
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertEquals(1, stops());
        VideoPlayer.CloseVideoReal();
        assertEquals(View.GONE, v.getVisibility());
        VideoPlayer.StopVideo(); // nothing left to stop
        assertEquals(1, stops());

        VideoPlayer.PlayClickJumpVideo("/sdcard/op.mp4");
        v = shown();
        assertNull(v.findViewById(R.id.jump_button));
        v.findViewById(R.id.fullscreen_button).performClick();
        assertEquals(2, stops());
        VideoPlayer.CloseVideoReal();

        VideoPlayer.PlayNeverJumpVideo("/sdcard/op.mp4");
        v = shown();
        assertNull(v.findViewById(R.id.jump_button));
        v.findViewById(R.id.fullscreen_button).performClick();
        assertEquals(2, stops());
        VideoPlayer.CloseVideoReal();
        assertEquals(View.GONE, v.getVisibility());
    }

    @Test
    public void roleVideoInMarginsSwapsAndStops() {
        RoleVideoPlayer.PlayVideo("/sdcard/a.mp4", 1, 2, 3, 4);
        View v = shown();
        VideoView video = v.findViewById(R.id.video_view);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) video.getLayoutParams();
        assertArrayEquals(new int[] {1, 2, 3, 4}, new int[] {p.topMargin, p.leftMargin, p.bottomMargin, p.rightMargin});
        RoleVideoPlayer.PlayVideo("", 0, 0, 0, 0);
        assertEquals("file:///sdcard/a.mp4", shadowOf(video).getVideoURIString());
        RoleVideoPlayer.PlayVideo("/sdcard/b.mp4", 0, 0, 0, 0);
        assertEquals("file:///sdcard/b.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        video.pause();
        RoleVideoPlayer.PlayVideo("/sdcard/b.mp4", 0, 0, 0, 0); // not restarted
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        assertSame(v, shown());
        RoleVideoPlayer.StopVideo();
        assertEquals(View.GONE, v.getVisibility());
    }
}
