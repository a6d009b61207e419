/*
 * Robolectric tests of VoiceService's record and play calls, judged by the messages it sends to
 * Unity. Each test sets up a fresh activity and clears the static recorder and player. unity()
 * idles the main looper for two seconds of fake time, drops "GameBase LogMsg" lines and cuts the
 * first 9 characters, the length of "GameBase ", from the rest, giving one message per line to
 * compare as a string. The recorder's MediaRecorder and current file path are read by reflection
 * through its fields "recorder" and "curFilePath".
 */
package com.netease.l12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;

import com.l30.nativebridge.NativeBridgeTestUnityActivity;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VoiceServiceTest {
    Activity act;

    @Before
    public void start() {
        act = Robolectric.buildActivity(NativeBridgeTestUnityActivity.class).setup().get();
        // Static fields are cleared so a recorder or player from an earlier test does not carry
        // over.
        VoiceService.recorder = null; // as at app start
        VoiceService.player = null;
    }

    /** What Unity received, without the log lines. */
    static String unity() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<String> l = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("Unity"))
            if (!i.msg.startsWith("GameBase LogMsg")) l.add(i.msg.substring(9));
        return String.join("\n", l);
    }

    @Test
    public void recordStopCancelAndMaxLength() {
        // Every data source reports 2500 ms, which the first stopped clip reports as 2.5 seconds.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new MediaInfo(2500, 0)); // the decoder's length
        VoiceService.SetMaxAudioLength(5000);
        VoiceService.StartRecord(act);
        VoiceService.StopRecord();
        VoiceService.StartRecord(act);
        // the recorder stands for the phone's: it reports the maximum length reached
        MediaRecorder mr = ReflectionHelpers.getField(VoiceService.recorder, "recorder");
        // The limit given to SetMaxAudioLength must reach the MediaRecorder unchanged.
        assertEquals(5000, shadowOf(mr).getMaxDuration());
        // Firing max-duration info should give OnRecordReachedMaxTime and then a success of 5.0 s,
        // the 5000 ms limit, not the decoder's 2.5 s.
        shadowOf(mr).getInfoListener().onInfo(mr, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        // A clip path is the cache directory, a 36-character name of hex digits and dashes, then
        // "amr" with no dot, then a comma before the seconds.
        String clip = "OnRecordSuccess " + Pattern.quote(act.getCacheDir().getPath()) + "/[-0-9a-f]{36}amr,";
        String u = unity();
        assertTrue(u, u.matches("OnRecordStart onRecordStart\n" + clip + "2\\.5\n"
                + "OnRecordStart onRecordStart\nOnRecordReachedMaxTime onRecordReachedMaxTime\n" + clip + "5\\.0"));
    }

    /** A clip as the phone's recorder writes it. */
    File recording() throws IOException {
        // The shadow recorder writes no file, so one is created at the recorder's current path to
        // let a test check that it gets deleted.
        File f = new File((String) ReflectionHelpers.getField(VoiceService.recorder, "curFilePath"));
        assertTrue(f.createNewFile());
        return f;
    }

    @Test
    public void cancelDropsTheClipAndFocusLossCancels() throws IOException {
        VoiceService.StartRecord(act);
        File clip = recording();
        VoiceService.CancelRecord();
        // Cancelling deletes the clip and sends Unity nothing beyond the earlier start, only a
        // LogMsg line.
        assertFalse(clip.exists());
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(i -> i.msg.equals("GameBase LogMsg API Call CancelRecord")));
        assertEquals("OnRecordStart onRecordStart", unity());
        // the phone takes the audio focus away from a recording
        VoiceService.StartRecord(act);
        clip = recording();
        AudioManager am = act.getApplicationContext().getSystemService(AudioManager.class);
        // The listener from the last focus request is called with a loss, which must delete the
        // clip and send OnRecordCancel.
        shadowOf(am).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(clip.exists());
        assertEquals("OnRecordStart onRecordStart\nOnRecordStart onRecordStart\nOnRecordCancel onRecordCancel", unity());
    }

    @Test
    public void playCompletionStopAndError() {
        MediaInfo bad = new MediaInfo(1000, 0);
        // This clip fails at 500 ms of its 1000 ms length.
        bad.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/a.amr"), new MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/b.amr"), bad);
        VoiceService.StartPlay("/a.amr", act);
        // Idling lets the prepare finish, so the player counts as playing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VoiceService.IsPlaying());
        VoiceService.StopPlay();
        assertFalse(VoiceService.IsPlaying());
        VoiceService.StartPlay("/a.amr", act);
        // Two seconds of idling outlasts the 1000 ms clip, so it completes and IsPlaying turns
        // false.
        unity();
        assertFalse(VoiceService.IsPlaying());
        // The closing unity() idles past 500 ms, so this clip reports OnPlayError after its
        // prepare.
        VoiceService.StartPlay("/b.amr", act);
        assertEquals("OnPlayPrepare /a.amr\nOnPlayPrepare /a.amr\nOnPlayCompletion /a.amr\n"
                + "OnPlayPrepare /b.amr\nOnPlayError /b.amr", unity());
    }
}
