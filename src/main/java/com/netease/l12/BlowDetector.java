/*
 * Detects blowing into the microphone. A background thread samples 16-bit mono PCM at 8000 Hz and
 * measures loudness; when loudness crosses a threshold, OnDetectBlow is sent to the Unity object
 * GameBase on the main thread. The static mIsRunning flag and the mRecordThread field control the
 * loop: start launches a thread only when none is running, and stop clears the flag so the loop
 * exits at its next check. The loop writes mAverageAmplitude, which GetCurrentVoiceAmplitude reads
 * clamped to 0..1.
 */
package com.netease.l12;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

public class BlowDetector {
    public interface ChangeState {
        void change();
    }


    private static BlowDetector Inst = null;

    private static volatile boolean mIsRunning = false;
    /**
     * The loop that the last start began; an older loop ends after its current pass.
     */
    private static volatile RecordThread mRecordThread = null;

    /**
     * Fraction of MIN_VALUE that loudness must exceed; 0.5 gives a threshold of 6500 * 0.5 = 3250.
     */
    private static float mDetectFactor = 0.5f;
    private static float mAverageAmplitude = 0;

    public static void SetDetectFactor(float f)
    {
        mDetectFactor = f;
    }

    public static float GetCurrentVoiceAmplitude()
    {
        float ret = mAverageAmplitude;
        if (ret < 0) ret = 0;
        if (ret > 1) ret =1;

        return ret;
    }

    /**
     * Resets the amplitude before starting. While already running, that reset is all a call does.
     */
    public static void StartDetectBlow()
    {
        if (Inst == null)
        {
            Inst = new BlowDetector();
        }

        mAverageAmplitude = 0;
        Inst.StartDetect_IMP();
    }

    public static void StopDetectBlow()
    {
        if (Inst == null)
        {
            Inst = new BlowDetector();
        }

        mAverageAmplitude = 0;
        Inst.StopDetect_IMP();
    }

    /**
     * mRecordThread is set before the thread starts, so an older thread still finishing its pass
     * sees it is no longer current and exits.
     */
    public void StartDetect_IMP()
    {
        if (!mIsRunning) {
            mIsRunning = true;
            RecordThread task = new RecordThread(new ChangeState() {
                @Override
                public void change() {
                    UnityPlayer.UnitySendMessage("GameBase", "OnDetectBlow", "");
                }
            });
            mRecordThread = task;
            task.start();
        }
    }

    /**
     * Only clears the flag; the thread ends and releases the recorder itself after its current
     * sleep and read.
     */
    public void StopDetect_IMP()
    {
        mIsRunning = false;
    }

    public class RecordThread extends Thread {
        private AudioRecord mAudioRecord;
        /**
         * In Hz.
         */
        private static final int SAMPLE_RATE = 8000;

        private ChangeState mCallback;
        private Handler mHandler;

        private static final int MIN_VALUE = 6500;
        private int bufferSize = 100;



        /**
         * The main-looper Handler lets the loop deliver the callback on the main thread.
         * bufferSize is the platform minimum buffer size in bytes for this format.
         */
        public RecordThread(ChangeState callback){
            mCallback = callback;
            mHandler = new Handler (Looper.getMainLooper());
            //最小读取数据的大小
            bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize);
        }

        @Override
        public void run() {
            super.run();
            //每秒100次

            try {
                mAudioRecord.startRecording();

                byte[] data = new byte[bufferSize];
                // Ends when stopped or when a newer thread has replaced this one.
                while (BlowDetector.mIsRunning && mRecordThread == this){
                    try {
                        sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //读取音频数据到data缓冲区  返回读取的长度
                    int read = mAudioRecord.read(data, 0, bufferSize);
                    // A negative read is an error code; the pass is skipped and the loop tries
                    // again.
                    if (read < 0) continue;
                    // Squares individual bytes over the whole buffer, not 16-bit samples, and
                    // divides by read + 1 so a zero-length read cannot divide by zero. Example:
                    // 640 bytes each of magnitude 100 give v = 6 400 000; with read 640, f = 6 400
                    // 000 / 641 = 9984, and the amplitude 9984 / 6500 is about 1.54, clamped to 1
                    // when read.
                    int v = 0;
                    //获得流中的每个字节数据
                    for (int i = 0; i < data.length; i++) {
                        v += data[i] * data[i];
                    }

                    // 平方和除以数据总长度，得到音量大小。
                    int f = v / (read + 1);
                    mAverageAmplitude = 1.0f * f / MIN_VALUE;



                    // Each pass above the threshold posts its own callback, so a sustained blow
                    // sends OnDetectBlow once per loop pass.
                    if (f > MIN_VALUE * mDetectFactor){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.change();
                            }
                        });
                    }
                }
                //释放资源
                mAudioRecord.stop();
            } catch (Exception e) {
                // The microphone could not be used, e.g. no permission or busy; a later start
                // tries again.
                e.printStackTrace();
                if (mRecordThread == this) mIsRunning = false;
            } finally {
                // Runs on both normal exit and failure, so each thread frees its own AudioRecord.
                mAudioRecord.release();
            }
        }
    }
}
