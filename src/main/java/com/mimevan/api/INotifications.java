package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

/**
 * This interface corresponds with the following queries:
 *
 * • /notifications: /notifications/list
 *
 * It provides a high level interaction with push notifications.
 */
public interface INotifications {

    /**
     * Get list of notification messages stored locally. Notifications are loaded
     * automatically after opening the app, or can be loaded manually by calling
     * load function. After loading content will be available under this method.
     *
     * @return List of notification messages.
     */
    List<NotificationMessage> list();

    /**
     * Load list of notification messages.
     *
     * After loading notifications will be available by calling
     * #list method. Event IBroadcast.MESSAGES_LOADED will be broadcasted.
     */
    void load();

    /**
     * Save current device's token for enabling push notifications.
     * @param token device token which you can obtain from FCM at Android side
     */
    void saveToken(String token);

    /**
     * Register listener responsible to handle list of notification messages.
     *
     * @param listener handler of new notification messages.
     */
    void setLoadListener(AsyncCallback listener);

    /**
     * Register listener responsible to save token of the device.
     *
     * @param listener handler of the save token status update.
     */
    void setSaveTokenListener(AsyncCallback listener);
}
