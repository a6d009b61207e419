/*
 * Robolectric tests that drive BlowDetector's microphone loop through a scripted ShadowAudioRecord
 * source and watch it only from outside. The source fills every read with the current level byte
 * and counts reads, so a test can wait on read progress, and micFails makes reads throw. A blow is
 * seen only as an exact "Unity" log line once the main looper has run what was posted to it. Live
 * loops are counted as running BlowDetector.RecordThread threads. Both tests install the source
 * before starting detection and stop detection in finally, so no loop outlives a test.
 */
package com.netease.l12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.l30.nativebridge.NativeBridgeTestUnityActivity;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BlowDetectorTest {
    /**
     * Set by the test thread and read by whichever thread calls the source, so volatile makes a
     * new level visible to the next read.
     */
    volatile byte level = 0;
    final AtomicInteger reads = new AtomicInteger();

    /**
     * True once any "Unity" log message equals the blow line exactly, checked only after the main
     * looper has been idled.
     */
    boolean blown() {
        shadowOf(Looper.getMainLooper()).idle(); // runs what the loop posted
        return ShadowLog.getLogsForTag("Unity").stream().anyMatch(l -> l.msg.equals("GameBase OnDetectBlow "));
    }

    /** Waits, at most 3 s, for a blow or n more microphone reads. */
    boolean blowAfter(int n) throws InterruptedException {
        // The target is relative to the reads done so far, so earlier reads do not count toward n.
        int until = reads.get() + n;
        // At most 300 sleeps of 10 ms, about 3 s, and a timeout returns false instead of throwing.
        for (int i = 0; i < 300 && reads.get() < until && !blown(); i++) Thread.sleep(10);
        return blown();
    }

    volatile boolean micFails = false;

    void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                // A throwing read stands for a microphone that cannot record, after which the test
                // expects no loop to remain.
                if (micFails) throw new IllegalStateException("microphone busy");
                Arrays.fill(b, off, off + len, level);
                reads.incrementAndGet();
                return len;
            }
        });
    }

    /** Waits, at most 3 s, until n detection loops run. */
    long loopsAfter(long n) throws InterruptedException {
        // Starting at -1 forces at least one sleep and count, even when n is 0.
        long loops = -1;
        for (int i = 0; i < 300 && loops != n; i++) {
            Thread.sleep(10);
            // Counts every live thread whose class is RecordThread, so a loop that has not yet
            // seen a stop still counts.
            loops = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof BlowDetector.RecordThread).count();
        }
        return loops;
    }

    @Test
    public void quickRestartRunsOneLoopAndAFailedMicrophoneCanStartAgain() throws Exception {
        microphone();
        try {
            BlowDetector.StartDetectBlow();
            BlowDetector.StopDetectBlow();
            // Exactly one loop must remain even though the first may still be running.
            BlowDetector.StartDetectBlow(); // before the first loop has seen the stop
            assertEquals(1, loopsAfter(1));
            BlowDetector.StopDetectBlow();
            assertEquals(0, loopsAfter(0));

            micFails = true;
            BlowDetector.StartDetectBlow();
            // A start whose reads fail must leave no loop running.
            assertEquals(0, loopsAfter(0));
            micFails = false;
            BlowDetector.StartDetectBlow();
            assertEquals(1, loopsAfter(1));
        } finally {
            BlowDetector.StopDetectBlow();
        }
    }

    @Test
    public void loudInputBlowsQuietDoesNotAndStopEndsTheLoop() throws Exception {
        Robolectric.buildActivity(NativeBridgeTestUnityActivity.class).setup();
        microphone();
        BlowDetector.StartDetectBlow();
        try {
            assertFalse(blowAfter(5));
            // With level 0 every sample is silent, so the amplitude is exactly 0.
            assertEquals(0f, BlowDetector.GetCurrentVoiceAmplitude(), 0);
            level = 100;
            assertTrue(blowAfter(100));
            assertEquals(1f, BlowDetector.GetCurrentVoiceAmplitude(), 0); // clamped
        } finally {
            BlowDetector.StopDetectBlow();
        }
        // Polls every 100 ms, up to 30 times, until the read count stays the same across one
        // interval.
        int n = -1;
        for (int i = 0; i < 30 && n != reads.get(); i++) {
            n = reads.get();
            Thread.sleep(100);
        }
        assertEquals(n, reads.get()); // no read for 100 ms: the loop has ended
    }
}
