/*
 * Plays DTMF key tones and short sound resources. Tones go through a ToneGenerator on the DTMF
 * stream that is cached across instances and rebuilt when the wanted volume changes. Sound files
 * go through one shared MediaPlayer, released either when playback completes or when a new file
 * replaces it.
 */
package com.mimevan.api.phone.engine.jni.android;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.util.Log;

import com.mimevan.api.Dtmf;
import com.mimevan.api.ISoundEffects;
import com.mimevan.api.phone.engine.jni.JNISystem;

public class AndroidSoundEffects implements MediaPlayer.OnCompletionListener, ISoundEffects {

	/**
	 * Shared by all instances; volume records the level the cached generator was built with.
	 */
	private static ToneGenerator toneGenerator;
	private static int volume = 100;
	private static MediaPlayer mediaPlayer;
	private JNISystem jniSystem;

	/**
	 * Rebuilds the generator only when the level differs: a request at 48 after one at 60 releases
	 * the old generator, while a second request at 48 reuses it.
	 */
	private static ToneGenerator getToneGenerator(int volume) {
		if((AndroidSoundEffects.volume != volume) && (null != toneGenerator)){
			toneGenerator.release();
			toneGenerator = null;
		}
		AndroidSoundEffects.volume = volume;
		if (null == toneGenerator) {
			toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, volume);
		}
		return toneGenerator;
	}

	public AndroidSoundEffects() {
		jniSystem = new JNISystem();
	}

	@Override
	public synchronized void onCompletion(MediaPlayer mp) {
		try {
			if (mp != mediaPlayer) {
				return;
			}
			Log.i(getClass().getSimpleName(), "Releasing MediaPlayer instance");
			mp.reset();
			mp.release();
			mediaPlayer = null;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), e.getMessage(), e);
		}
	}

	@Override
	public void playDtmfTone(Dtmf tone) {
		AudioManager audioManager = jniSystem.getAudioManager();
		double maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + 0.0d;
		double currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 0.0d;
		// Tone volume follows the music stream level, scaled to 80%
		currentVolume = (currentVolume/maxVolume * 100.0d + 0.0d) * 0.80;
		Log.i(getClass().getSimpleName(), "Playing dtmf tone " + tone.toString() + " volume: " + (int)currentVolume);
		// The tone plays for 200 ms.
		getToneGenerator((int)currentVolume).startTone(tone.getKey(), 200);
	}

	@Override
	public synchronized void playSoundFile(int sound) {
		Log.i(getClass().getSimpleName(), "Playing sound file " + sound);
		try {
			if (null != mediaPlayer) {
				if (mediaPlayer.isPlaying()) {
					Log.i(getClass().getSimpleName(), "Stopping unfinished music");
					mediaPlayer.stop();
				}
				// The listener is cleared and onCompletion is called directly so the old player is
				// released now rather than by a later callback.
				mediaPlayer.setOnCompletionListener(null);
				onCompletion(mediaPlayer);
			}
			if (jniSystem.getContext() != null) {
				// create returns null when the resource cannot be played, and the check below logs
				// that case.
				mediaPlayer = MediaPlayer.create(jniSystem.getContext(), sound);
				if (null != mediaPlayer) {
					mediaPlayer.setOnCompletionListener(this);
					mediaPlayer.start();
				} else {
					Log.e(getClass().getSimpleName(), "Media player is null. Error trying to play sound");
				}
			} else {
				Log.e(getClass().getSimpleName(), "Android context not initialized");
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "Error playing sound file: ", e);
		}
	}

}
