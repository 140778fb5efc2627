/*
 * Keeps four settings switches in step with the UserPrefs instance held in settings.
 * loadSwitchStates copies the stored auto-login, sounds, vibration and notification flags into the
 * switches, and each toggle handler writes one switch's new state back. A subclass assigns the
 * switch fields before loadSwitchStates runs.
 */
package com.mimevan.android.fragments;

import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.UserPrefs;

public class AccountSettingsFragment extends MimevanFragment
{
    private UserPrefs settings = UserPrefs.getInstance4();

    protected SwitchCompat autoLoginSwitch;

    protected SwitchCompat soundsSwitch;

    protected SwitchCompat vibrationSwitch;

    protected SwitchCompat notificationSwitch;

    protected AccountSettingsFragment()
    {
    }

    /**
     * All four switch fields must be non-null here; a null one throws before the later switches or
     * the onLogin call are reached.
     */
    protected void loadSwitchStates()
    {
        autoLoginSwitch.setChecked(settings.isAutologin());
        soundsSwitch.setChecked(settings.isSounds());
        vibrationSwitch.setChecked(settings.isVibration());
        notificationSwitch.setChecked(settings.hasNotification());

        // Passes the "ScreenSettings" name to the application's onLogin each time the switch
        // states are loaded.
        MimevanApplication.getApp().onLogin("ScreenSettings");
    }


    protected void onAutoLoginToggled(CompoundButton switchCompat, boolean isChecked)
    {
        settings.setAutologin(isChecked);
    }

    protected void onSoundsToggled(CompoundButton switchCompat, boolean isChecked)
    {
        settings.setSounds(isChecked);
    }

    protected void onVibrationToggled(CompoundButton switchCompat, boolean isChecked)
    {
        settings.setVibration(isChecked);
    }

    protected void onNotificationToggled(CompoundButton switchCompat, boolean isChecked)
    {
        settings.setHasNotification(isChecked);
    }


    @NonNull
    @Override
    protected String getScreenName()
    {
        return "screen.account.settings";
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setScreenTitle(R.string.settings);
    }

}
