package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.engine.jni.types.PairString;
import com.mimevan.api.proto.nano.Accounts;
import com.mimevan.api.proto.nano.BusinessInfo;

import java.util.List;

/**
 * Methods for non-KYC verification of an account
 * Can be used only while account in verification state (it becomes for accounts without KYC Verification)
 */
public interface IAccountVerification {
    /**
     * Number of operation required to totally KYC the user
     */
    Integer TotalKYCLevels = 4;

    /**
     * Description of requested document types
     */
    List<PairString> status();

    /**
     * Load currently linked 3rd party accounts (applicable only under mobile_accounts=1 feature)
     * Event: onLoadLinkedAccountsSucceed()
     * Event: onLoadLinkedAccountsFailed()
     */
    void loadLinkedAccounts();

    /**
     * List of linked 3rd party accounts
     */
    Accounts linkedAccounts();

    /**
     * Request to validate - check/validate existing 3rd party reference in system database (applicable only under mobile_accounts=1 feature)
     * Event: onFacebookValidateSucceed()
     * Event: onFacebookValidateFailed()
     */
    void facebookValidate(String token);

    /**
     * Request for complete accounts
     * Event: onMobileInitiateSucceed()
     * Event: onMobileInitiateFailed()
     */
    void mobileInitiate(String mobile);

    /**
     * Finish completing account with verifying uoncode obtained outside the app
     * Event: onMobileValidateSucceed()
     * Event: onMobileValidateFailed()
     */
    void mobileValidate(String password, String uoncode, String recovery_password);

    /**
     * username for login by mobile (initialized after onMobileValidateSucceed())
     * To be used later for auto-login
     */
    String getMobileValidatedUsername();

    /**
     * password for login by mobile (initialized after onMobileValidateSucceed())
     * To be used later for auto-login
     */
    String getMobileValidatedPassword();

    /**
     * This password should be feed to login() as the only password at registration
     * To be saved as recovery_password later for auto-login
     */
    String getMobileVerificationId();

    /**
     * Request for complete accounts
     * Event: onDocumentsInitiateSucceed()
     * Event: onDocumentsInitiateFailed()
     */
    void documentsInitiate();

    /**
     * Attach Latest Business Info from server - in case new info is not there attempt to guess New Business Info updates from old values
     * Event: onLoadBusinessInfoSucceed()
     * Event: onLoadBusinessInfoFailed()
     */
    void loadBusinessInfo();

    /**
     * Returns the last loaded Business Info if exists otherwise will return the RADIUS values if exist otherwise guesses
     */
    BusinessInfo businessInfo();

    /**
     * Update business info at server (by already verified account)
     * Event: onUpdateBusinessInfoSucceed()
     * Event: onUpdateBusinessInfoFailed()
     */
    void updateBusinessInfo(BusinessInfo info);

    /**
     * Check if any of the required documents or password are missing
     * Event: onLoadStatusSucceed()
     * Event: onLoadStatusFailed()
     */
    void loadStatus();

    /**
     * Reset current password and send password by email
     * Event: onPasscodeResetSucceed()
     * Event: onPasscodeResetFailed()
     *
     * @param minutesReset After successive calls code reset for account is prevented by the server for the next N minutes
     */
    void passcodeReset(float minutesReset);

    /**
     * Change existing password
     * Event: onPasscodeChangeSucceed()
     * Event: onPasscodeChangeFailed()
     */
    void passcodeChange(String oldPassword, String newPassword);

    /**
     * Validate the given password
     * Event: onValidatePasscodeSucceed()
     * Event: onValidatePasscodeFailed()
     */
    void passcodeValidate(String login_password);

    /**
     * username for login by Facebook (initialized after onFacebookValidateSucceed())
     */
    String getFacebookValidatedUsername();

    /**
     * password for login by Facebook (initialized after onFacebookValidateSucceed())
     */
    String getFacebookValidatedPassword();

    /**
     * Unlink currently linked mobile account from current logged account
     */
    void mobileUnlink();

    /**
     * Unlink currently linked Facebook account from current logged account (facebook account can be linked only for mobile account)
     * Event: onFacebookUnlinkSucceed()
     * Event: onFacebookUnlinkFailed()
     */
    void facebookUnlink();

    /**
     * Validation of account by LegacyUsername
     * Event: onLegacyValidateSucceed()
     * Event: onLegacyValidateFailed()
     */
    void legacyValidate(String legacy_username, String legacy_password);

    /**
     * Unlink currently linked legacy account from current logged account
     * Event: onLegacyUnlinkSucceed()
     * Event: onLegacyUnlinkFailed()
     */
    void legacyUnlink();

    /**
     * Set up handler to {@link #loadStatus()} actions.
     *
     * @param listener Instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     */
    void setLoadStatusListener(AsyncCallback listener);

    /**
     * Set up handler to {@link #loadLinkedAccounts()} actions.
     *
     * @param listener Instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     */
    void setLoadLinkedAccountsListener(AsyncCallback listener);

    /**
     * Set up handler to {@link #loadBusinessInfo()} actions.
     *
     * @param listener Instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     */
    void setLoadBusinessInfoListener(AsyncCallback listener);

    /**
     * Set up handler to {@link #facebookValidate(String)} actions.
     *
     * @param listener Instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     */
    void setFacebookValidateListener(AsyncCallback listener);

    /**
     * Set up handler to {@link #mobileInitiate(String)} actions.
     *
     * @param listener Instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     */
    void setMobileInitiateListener(AsyncCallback listener);

    /**
     * Set up handler to {@link #mobileValidate(String, String, String)} actions.
     *
     * @param listener Instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     */
    void setMobileValidateListener(AsyncCallback listener);

    /**
     * Set up handler to {@link #documentsInitiate()} actions.
     *
     * @param listener Instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     */
    void setDocumentsInitiateListener(AsyncCallback listener);

    /**
     * Set up handler to {@link #updateBusinessInfo(BusinessInfo)} actions.
     *
     * @param listener Instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     */
    void setUpdateBusinessInfoListener(AsyncCallback listener);

    /**
     * Set up handler to {@link #passcodeReset(float)} actions.
     *
     * @param listener Instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     */
    void setPasscodeResetListener(AsyncCallback listener);

    /**
     * Set up handler to {@link #passcodeChange(String, String)} actions.
     *
     * @param listener Instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     */
    void setPasscodeChangeListener(AsyncCallback listener);

    /**
     * Set up handler to {@link #passcodeValidate(String)} actions.
     *
     * @param listener Instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     */
    void setPasscodeValidateListener(AsyncCallback listener);

    /**
     * Set up handler to {@link #mobileUnlink()} actions.
     *
     * @param listener Instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     */
    void setMobileUnlinkListener(AsyncCallback listener);

    /**
     * Set up handler to {@link #facebookUnlink()} actions.
     *
     * @param listener Instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     */
    void setFacebookUnlinkListener(AsyncCallback listener);

    /**
     * Set up handler to {@link #legacyValidate(String, String)} actions.
     *
     * @param listener Instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     */
    void setLegacyValidateListener(AsyncCallback listener);

    /**
     * Set up handler to {@link #legacyUnlink()} actions.
     *
     * @param listener Instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     */
    void setLegacyUnlinkListener(AsyncCallback listener);
}
