/*
 * Runs the settings screen on top of AccountSettingsFragment. onCreateView falls back to the
 * activity_settings layout, and onViewCreated triggers onViewChanged. That method finds the
 * toolbar and the four switches, hooks each switch's change listener to the matching toggle
 * handler, and then calls setupToolbar and loadSwitchStates. onDestroyView drops all of these
 * references.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsFragment extends AccountSettingsFragment implements HasViews, OnViewChangedListener
{
    private View contentView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private void init(Bundle savedInstanceState)
    {
        // Only listener registration happens here; no arguments are read and no options menu is
        // requested.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews){
        // All lookups search contentView through findViewById below.
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar_view);
        autoLoginSwitch = (SwitchCompat) hasViews.findViewById(R.id.login_auto_switch);
        soundsSwitch = (SwitchCompat) hasViews.findViewById(R.id.sounds_switch);
        vibrationSwitch = (SwitchCompat) hasViews.findViewById(R.id.vibration_switch);
        notificationSwitch = (SwitchCompat) hasViews.findViewById(R.id.notification_switch);

        // A switch missing from the layout gets no listener; the other switches are still wired.
        if (autoLoginSwitch != null){
            autoLoginSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onAutoLoginToggled(buttonView, isChecked);
                }
            });
        }
        if (soundsSwitch != null){
            soundsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onSoundsToggled(buttonView, isChecked);
                }
            });
        }
        if (vibrationSwitch != null){
            vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onVibrationToggled(buttonView, isChecked);
                }
            });
        }
        if (notificationSwitch != null){
            notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onNotificationToggled(buttonView, isChecked);
                }
            });
        }
        setupToolbar();
        // Runs after the listeners are attached, so a setChecked that changes a switch also fires
        // its listener, which writes the same stored value back through the toggle handler.
        loadSwitchStates();
    }

    @Override
    public View findViewById(int id)
    {
        // Null before onCreateView and after onDestroyView, so lookups then find nothing.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The value returned here is handed back to replaceNotifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base view is used when present; activity_settings is inflated only when the base
        // returned null.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null)
        {
            contentView = inflater.inflate(R.layout.activity_settings, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Cleared so the fields never hold views of a destroyed layout; onViewChanged reassigns
        // them for the next view.
        contentView = null;
        toolbar = null;
        autoLoginSwitch = null;
        soundsSwitch = null;
        vibrationSwitch = null;
        notificationSwitch = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged through the notifier registered in onCreate, once the view exists.
        viewNotifier.notifyViewChanged(this);
    }

}
