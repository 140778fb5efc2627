package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

/**
 * This interface corresponds with the following queries:
 *
 * • /profile: /profile/set_location
 *
 * It provides a high level interaction with the location.
 */
public interface ILocation {
    /**
     * Location detected from phone's GPS or IP address.
     *
     * @return location string as <country code>@<longitude>,<latitude>
     */
    String location();

    /**
     * Load location thought phone's GPS or IP address.
     *
     * Use IBroadcast.LOCATION_LOADED to handle location update.
     */
    void loadLocation();

    /**
     * Register listener responsible to react on location service status update.
     *
     * @param listener location status update handler.
     */
    void setLoadLocationListener(AsyncCallback listener);

    /**
     * Current country of the user.
     *
     * @return detected country ISO 3166 Alpha 2.
     */
    String country();

    /**
     * Save location.
     */
    void saveLocation();

    /**
     * Save location given user input at user address profile setup.
     *
     * @param latitude latitude of the user address
     * @param longitude longitude of the user address
     */
    void saveLocation(float latitude, float longitude);
}
