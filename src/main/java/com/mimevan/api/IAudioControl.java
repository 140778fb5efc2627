package com.mimevan.api;

/**
 * Access to audio controls. Includes functionality for controlling audio route,
 * microphone mute and volume level.
 */
public interface IAudioControl {
    /**
     * Get instance of Current selected audio device.
     *
     * @return Current audio device or null.
     */
    AudioDevice currentSelected();

    /**
     * Get list of available device.
     *
     * @return List with available devices: headphones, speaker.
     */
    AudioDevice[] availableDevices();

    /**
     * Select audio device for major output audio stream(Speaker/Headphones).
     *
     * @param id ID of device for selection.
     */
    void selectDevice(String id);

    /**
     * Change output volume level.
     *
     * @param level new volume level or -1 of left unchanged.
     */
    void setVolume(float level);

    /**
     * Get current output volume level.
     *
     * @return Current volume level.
     */
    float volume();

    /**
     * Set mute state for microphone.
     *
     * @param state Mute state for microphone. If set to true then remote party can't hear you.
     */
    void setMute(boolean state);

    /**
     * Get microphone mute state.
     *
     * @return True if microphone is muted, False otherwise. If set to true then remote party can't hear you.
     */
    boolean isMute();
}
