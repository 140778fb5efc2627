package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

/**
 * This interface corresponds with the following queres:
 *
 * • /web_config: /web_config/list /web_config/my_config
 *
 * It provides a high level interaction with server remote configuration.
 * Given settings depending on server app run mode.
 */
public interface IWebSettings {
    /**
     * Fetch settings given field name as String key from global configuration
     *
     */
    void loadGlobal(AsyncCallback listener);

    /**
     * Fetch settings given field name as String key for logged user
     *
     */
    void loadUser(AsyncCallback listener);

    /**
     * Get boolean value from global configuration
     *
     * @param key          field name
     * @param defaultValue value returned if key doesn't exist in the field map
     * @return boolean value fetched from the settings or defaultValue.
     */
    boolean getBoolean(String key, boolean defaultValue);

    /**
     * Get boolean value for logged in user from local configuration
     *
     * @param key          field name
     * @param defaultValue value returned if key doesn't exist in the field map
     * @return boolean value fetched from the settings or defaultValue.
     */
    boolean getUserBoolean(String key, boolean defaultValue);

    /**
     * Get float value from global configuration
     *
     * @param key          field name
     * @param defaultValue value returned if key doesn't exist in the field map
     * @return float value fetched from the settings or defaultValue.
     */
    float getFloat(String key, float defaultValue);

    /**
     * Get float value for logged user from local configuration
     *
     * @param key          field name
     * @param defaultValue value returned if key doesn't exist in the field map
     * @return float value fetched from the settings or defaultValue.
     */
    float getUserFloat(String key, float defaultValue);

    /**
     * Get int value from global configuration
     *
     * @param key          field name
     * @param defaultValue value returned if key doesn't exist in the field map
     * @return int value as fetched from the settings or defaultValue.
     */
    int getInt(String key, int defaultValue);

    /**
     * Get int value for u logged user from local configuration
     *
     * @param key          field name
     * @param defaultValue value returned if key doesn't exist in the field map
     * @return int value as fetched from the settings or defaultValue.
     */
    int getUserInt(String key, int defaultValue);

    /**
     * Get string value from global configuration
     *
     * @param key          field name
     * @param defaultValue value returned if key doesn't exist in the field map
     * @return String value fetched from the settings or defaultValue.
     */
    String getString(String key, String defaultValue);

    /**
     * Get string value for logged user from local configuration
     *
     * @param key          field name
     * @param defaultValue value returned if key doesn't exist in the field map
     * @return String value fetched from the settings or defaultValue.
     */
    String getUserString(String key, String defaultValue);
}
