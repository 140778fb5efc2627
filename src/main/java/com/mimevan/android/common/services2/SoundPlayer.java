/*
 * Plays sound effects through the ISoundEffects interface, but only when the application is
 * initialised and the user has sounds enabled, logging any playback error instead of throwing. The
 * single instance also looks up the system vibrator when created and logs rather than fails if
 * that lookup throws.
 */
package com.mimevan.android.common.services2;

import android.content.Context;
import android.os.Vibrator;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.api.ISoundEffects;
import com.mimevan.api.phone.Phone;
import com.mimevan.api.phone.SoundEffects;

public class SoundPlayer {
    private static final Class<?> TAG = SoundPlayer.class;

    private static SoundPlayer instance = new SoundPlayer();
    public static int VIBRATE_MS = 80;
    private final UserPrefs settings;
    private Vibrator vibrator = null;
    private final ISoundEffects soundEffects = SoundEffects.getInterface(Phone.instance());

    public static SoundPlayer getInstance() {
        return instance;
    }

    private SoundPlayer() {
        settings = UserPrefs.getInstance();
        try {
            vibrator = (Vibrator) BaseApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            Logger.reportErrorWithException(TAG, "failed to get Vibrator,", e);
        }
    }

    /**
     * Both checks run on every call, so a change to the sounds setting takes effect on the next
     * sound.
     */
    public void playSound(int soundID) {
        if (BaseApplication.getInstance().isInitialized()
                && settings.isSounds()) {
            try {
                soundEffects.playSoundFile(soundID);
            } catch (Exception e) {
                Logger.logErrorWithException(TAG, "exception in playSound, ", e);
            }
        }
    }
}
