/*
 * Bridges a Unity game to a shared audio recorder and player. Static methods start, stop or cancel
 * a recording, or play a file, and each recorder or player event is forwarded to the GameBase
 * object through UnitySendMessage. The recorder and the player are each built lazily on first use
 * with the application context, then reused by every later call. Starting a recording also stops
 * any running playback, and starting playback stops the current clip before the new path is
 * loaded.
 */
package com.netease.l12;

import android.app.Activity;
import android.media.AudioManager;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class VoiceService {
	static AudioRecorder recorder;
	static AudioPlayer player;
	/**
	 * Recording length limit, passed to the recorder only when the recorder is first built, so
	 * SetMaxAudioLength must run before the first StartRecord to take effect.
	 */
	static int MAX_AUDIO_LEN = 30 * 1000;

	public static void SetMaxAudioLength(int len) {
		// Zero or negative input restores the default of 30 * 1000.
		if (len <= 0) { len = 30 * 1000; }
		MAX_AUDIO_LEN = len;
	}
	public static void StartRecord(Activity act) {
		if (recorder == null) {
			recorder = new AudioRecorder(act.getApplicationContext(), MAX_AUDIO_LEN, audioRecordCallback);
		}
		String path = Util.GenerateFilePath(act.getApplicationContext());
		// A false result is only reported to Unity as a log line; playback is still stopped below.
		if(!recorder.startRecord(path))
		{
			UnityPlayer.UnitySendMessage("GameBase", "LogMsg", "start failed");
		}
		if (IsPlaying()) {
			StopPlay();
		}

	}

	public static void StopRecord() {
		if (recorder != null) {
			recorder.completeRecord(false);
			UnityPlayer.UnitySendMessage("GameBase", "LogMsg", "API Call StopRecord");
		}
	}

	public static void CancelRecord() {
		if (recorder != null) {
			recorder.cancelRecord(false, true);
			UnityPlayer.UnitySendMessage("GameBase", "LogMsg", "API Call CancelRecord");
		}
	}

	public static void StartPlay(String path, Activity act) {
		IAudioPlayCallback playCallback = new IAudioPlayCallback() {
			@Override
			public void onPlaying(String filePath, long currentPosition) {
			}

			@Override
			public void onPrepared(String filePath) {
				UnityPlayer.UnitySendMessage("GameBase", "OnPlayPrepare", filePath);
			}

			@Override
			public void onCompletion(String filePath) {
				UnityPlayer.UnitySendMessage("GameBase", "OnPlayCompletion", filePath);
			}

			@Override
			public void onInterrupt(String filePath) {
				UnityPlayer.UnitySendMessage("GameBase", "OnPlayInterrupt", filePath);
			}

			@Override
			public void onError(String filePath, String tips) {
				UnityPlayer.UnitySendMessage("GameBase", "OnPlayError", filePath);
				UnityPlayer.UnitySendMessage("GameBase", "LogMsg", tips);
			}
		};
		// The player keeps the callback from the call that created it; callbacks built on later
		// calls are not attached to it.
		if (player==null) {
			player = new AudioPlayer(act.getApplicationContext(), playCallback);
		}
		if (player.isPlaying()) {
			player.stop();
		}
		player.setDataSource(path);
		player.start(AudioManager.STREAM_MUSIC);
	}

	public static void StopPlay() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
		}
	}

	public static boolean IsPlaying(){
		return player != null && player.isPlaying();
	}

	static IAudioRecordCallback audioRecordCallback = new IAudioRecordCallback() {

		@Override
		public void onRecordReady() {
			UnityPlayer.UnitySendMessage("GameBase", "LogMsg", "onRecordReady");
		}

		@Override
		public void onRecordStart(String audioFilePath) {
			long end = System.currentTimeMillis();
			System.out.println("end:" + end);
			UnityPlayer.UnitySendMessage("GameBase", "OnRecordStart", "onRecordStart");
		}

		@Override
		public void onRecordSuccess(File audioFile, long audioLength) {
			// The payload is the file path and the length divided by 1000 as a float, joined by a
			// comma; a length of 4500 gives "<path>,4.5".
			String msg = audioFile.getPath()+","+audioLength/1000.0f;
			UnityPlayer.UnitySendMessage("GameBase", "OnRecordSuccess", msg);
		}

		@Override
		public void onRecordFail() {
			UnityPlayer.UnitySendMessage("GameBase", "OnRecordFailed", "onRecordFail");
		}

		@Override
		public void onRecordCancel() {
			UnityPlayer.UnitySendMessage("GameBase", "OnRecordCancel", "onRecordCancel");
		}


		@Override
		public void onRecordReachedMaxTime(int maxTime) {
			UnityPlayer.UnitySendMessage("GameBase", "OnRecordReachedMaxTime", "onRecordReachedMaxTime");
		}
	};
}
