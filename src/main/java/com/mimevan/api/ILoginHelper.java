package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

/**
 * This interface corresponds with the following queries:
 *
 * • /auth: /auth/check_device /auth/createauthtoken /auth/activate
 *            /auth/check_email /auth/add_user /auth/reset_password
 *            /auth/confirm_reset_password
 *
 * It provides high level interaction to manipulate User Profile actions.
 */
public interface ILoginHelper {
    /**
     * Check if username is not registered for some user.
     *
     * @param login username
     */
    @Deprecated
    void checkUsernameIsAvailable(String login);

    /**
     * Register listener responsible to react on check username is available status update.
     *
     * @param listener callback on the given event.
     */
    @Deprecated
    void setCheckUsernameIsAvailableListener(AsyncCallback listener);

    /**
     * Add new user account.
     * @param userInfo if userInfo doesnt have preset e-mail or password
     *                 parameters new user will be without email or password
     */
    void addUser(UserInfo userInfo, String userPassword, String cryptoPassword);

    /**
     * Add new user account.
     * @param userInfo if userInfo doesnt have preset e-mail or password
     *                 parameters new user will be without email or password
     * @param referral activation code, which will be added to the `promo_code` field
     */
    void addUser(UserInfo userInfo, String userPassword, String cryptoPassword, String referral);

    /**
     * Register listener responsible to react on add user status update.
     *
     * @param listener callback on the given event.
     */
    void setAddUserListener(AsyncCallback listener);

    /**
     * Creates authorization token if device is already registered.
     */
    void createAuthToken();

    /**
     * Get current auth token after succesfull createAuthToken query.
     */
    String getAuthToken();

    /**
     * Register listener responsible to react on create auth token status update.
     *
     * @param listener callback on the given event.
     */
    void setCreateAuthTokenListener(AsyncCallback listener);

    /**
     * Check if current device was registered.
     *
     * To handle result you can subscribe for IBroadcast.CHECK_DEVICE_ID
     */
    void checkDeviceId();

    /**
     * Register listener responsible to react on check device id status update.
     *
     * @param listener callback on the given event.
     */
    void setCheckDeviceIdListener(AsyncCallback listener);

    /**
     * Sends an activation code.
     *
     * @param code activation code
     */
    void activate(String code);

    /**
     * Register listener responsible to react on activation status update.
     *
     * @param listener callback on the given event.
     */
    void setActivateListener(AsyncCallback listener);

    /**
     * Check if email address is not registered for some user
     *
     * @param email email address
     */
    void checkEmailIsAvailable(String email);

    /**
     * Register listener responsible to react on check email is available status update.
     *
     * @param listener callback on the given event.
     */
    void setCheckEmailIsAvailableListener(AsyncCallback listener);

    /**
     * Reset user password.
     *
     * @param login username or email address
     * @param email is needed when user forget login
     */
    void resetPassword(String login, String email);

    /**
     * Register listener responsible to react on reset password status update.
     *
     * @param listener callback on the given event.
     */
    void setResetPasswordListener(AsyncCallback listener);

    /**
     * Enter new password after executing reset password.
     *
     * @param resetCode this shold be obtained after executing resetPassword,
     *                  it will be send in broadcast for IBroadcast.RESET_PASSWORD_SUCCESS event
     * @param newPassword should be a valid password
     */
    void confirmResetPassword(String resetCode, String newPassword);

    /**
     * Register listener responsible to react on confirm reset password status update.
     *
     * @param listener callback on the given event.
     */
    void setConfirmResetPasswordListener(AsyncCallback listener);

    /**
     * Get last error message produced by addUser method call.
     *
     * @return last error message
     */
    LoginErrorMessage getLastError();
}
