/*
 * Plays keypad tones and switches call audio between speaker and earpiece through the API's audio
 * and sound-effect objects. Both operations catch and log every exception, so callers never see a
 * failure. When the API device switch throws, speaker switching falls back to the system
 * AudioManager.
 */
package com.mimevan.android;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.mimevan.api.Dtmf;
import com.mimevan.api.IAudioControl;
import com.mimevan.api.ISoundEffects;

public class CallAudioController {

    private final String tag = getClass().getName();

    private final AudioManager audioManager;
    private final IAudioControl audioControl;
    private final ISoundEffects soundEffects;

    /**
     * Both collaborators are required up front, and the AudioManager comes from the application
     * object, so that object must exist before construction.
     */
    public CallAudioController(IAudioControl audioControl, ISoundEffects soundEffects) {
        if (audioControl == null || soundEffects == null) {
            throw new IllegalArgumentException("AudioControl and SoundEffects instances cannot be null");
        }
        this.audioControl = audioControl;
        this.soundEffects = soundEffects;
        audioManager = (AudioManager) MimevanApplication.getApp().getSystemService(Context.AUDIO_SERVICE);
    }

    public void playDtmf(Dtmf dtmf) {
        try {
            // A tone plays only when the user's sounds preference is on and the ringer is not
            // silent, so vibrate mode still plays tones.
            if (UserPrefs.getInstance4().isSounds()) {
                if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT)
                    soundEffects.playDtmfTone(dtmf);
            }
        } catch (Exception e) {
            Log.e(tag, "Error on playDTMF", e);
        }
    }

    public void setSpeakerOn(boolean speakerOn) {
        try {
            // device id ...0002 routes to the speaker, ...0001 back to the earpiece
            audioControl.selectDevice(speakerOn ? "00000000-0000-0000-0000-000000000002" : "00000000-0000-0000-0000-000000000001");
        } catch (Exception e) {
            Log.e(tag, "Error on toggleSpeaker", e);
            // On the fallback path the platform speakerphone flag is set directly to the requested
            // state.
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(speakerOn);
            }
        }
    }

}
