package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

/**
 * Public interface related to phone actions like playing mic, ringtone etc.
 *
 */
public interface IPhone {
    /**
     * Register listener responsible to react on the configuration loaded.
     *
     * @param listener listener the configuration loaded
     */
    void setConfigLoadedListener(AsyncCallback listener);

    /**
     * Initialize phone and audio module by using application settings and
     * current device configuration, like header constants etc.
     *
     * After initialization complete IBroadcast.INITIALIZE_FINISHED will
     * be broadcasted.
     *
     * @param config configuration
     */
    void initialize(AppSettings config);

    /**
     * Stop and finish services, audio playing etc.
     */
    void pause();

    /**
     * Resume services, audio playing etc.
     */
    void resume();

    /**
     * Clear mimevan phone module configuration and release audio devices.
     */
    void release();

    /**
     * Get mimevan speakers audio control.
     *
     * @return SIP API for interaction with speakers, e.g. volume up and down etc
     */
    IAudioControl speakers();

    /**
     * Get mimevan microphone audio control.
     *
     * @return SIP API for interaction with microphone, e.g. mute on and off etc
     */
    IAudioControl microphone();

    /**
     * Version of the lib and API interface.
     *
     * @return version string
     */
    String version();
}
