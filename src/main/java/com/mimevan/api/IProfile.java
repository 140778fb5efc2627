package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

/**
 * This interface corresponds with the following queries:
 *
 * • /profile: /profile/update /profile/load_profile
 *
 * It provides high level interaction to manipulate User Profile actions.
 */
public interface IProfile {
    /**
     * Local cached User Profile information.
     *
     * @return User Profile info if cached response exists otherwise null.
     */
    UserInfo getUserInfo();

    /**
     * Reload User Profile info from the server.
     *
     * Please note the response will be cached and refetched unless
     * added with cachePolicy with value mimevanWaitOnlyForServer flag.
     *
     * Use IBroadcast.PROFILE_LOADED to handle event and
     * #getUserInfo to handle result.
     */
    void loadUserInfo();


    /**
     * Register listener responsible to react on loaded user info status update.
     *
     * @param listener callback on the given event.
     */
    void setLoadUserInfoListener(AsyncCallback listener);

    /**
     * Save User Profile entry.
     *
     * Please note that you can provide only changed info as userInfo entry.
     * When you provide only one field changed only that field will be saved.
     * If response will be successful and save flag by default it will update
     * local cache with userInfo changes.
     *
     * Use IBroadcast.PROFILE_UPDATED to handle event.
     *
     * @param userInfo User Profile entry.
     */
    void saveUserInfo(UserInfo userInfo);

    /**
     * Register listener responsible to react on save user info status update.
     *
     * @param listener callback on the given event.
     */
    void setSaveUserInfoListener(AsyncCallback listener);

    /**
     * Get last error message produced by saveUserInfo method call.
     *
     * @return last error message
     */
    ProfileErrorMessage getLastError();

}
