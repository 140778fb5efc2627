package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Login error messages.
 */
public class LoginErrorMessage extends Entity implements Parcelable{
    /**
     * Constant parcelable engine.
     */
    public static final Creator<LoginErrorMessage> CREATOR = new Creator<LoginErrorMessage>() {

        @Override
        public LoginErrorMessage createFromParcel(Parcel parcel) {
            // Rebuilds the message from the nine strings in the order writeToParcel wrote them.
            return new LoginErrorMessage(parcel);
        }
        @Override
        public LoginErrorMessage[] newArray(int size) {
            // Returns an array of nulls of the requested size for Parcel to fill.
            return new LoginErrorMessage[size];
        }
    };
    /**
     * Each field carries one error text for the matching form field. Any of them may be null;
     * Parcel writeString and readString carry null through unchanged.
     */
    private String fullNameError;
    private String emailError;
    private String loginError;
    private String passwordError;
    private String mobileError;
    private String codeError;
    private String currentCountryError;
    private String currentCityError;
    private String nationalityError;

    /**
     * Instantiates a new login error message.
     *
     * @param parcel the parcel
     */
    protected LoginErrorMessage(Parcel parcel) {
        // Read order must mirror writeToParcel exactly: full name, email, login, password, mobile,
        // code, current country, current city, nationality. All fields are strings, so a mismatch
        // is not detected; values land silently in the wrong fields.
        fullNameError = parcel.readString();
        emailError = parcel.readString();
        loginError = parcel.readString();
        passwordError = parcel.readString();
        mobileError = parcel.readString();
        codeError = parcel.readString();
        currentCountryError = parcel.readString();
        currentCityError = parcel.readString();
        nationalityError = parcel.readString();
    }

    /**
     * Instantiates a new login error message.
     *
     * @param fullNameError        the full name error
     * @param emailError           the email error
     * @param loginError           the login error
     * @param passwordError        the password error
     * @param mobileError          the mobile error
     * @param codeError            the code error
     * @param currentCountryError  the current country error
     * @param currentCityError     the current city error
     * @param nationalityError     the nationality error
     */
    public LoginErrorMessage(String fullNameError, String emailError, String loginError,
                                String passwordError, String mobileError, String codeError,
                                String currentCountryError, String currentCityError, String nationalityError) {
        // The first four fields go through setters and the rest are assigned directly. The setters
        // only assign, so the result is the same, but any logic added to a setter would apply only
        // to the first four here.
        setFullNameError(fullNameError);
        setEmailError(emailError);
        setLoginError(loginError);
        setPasswordError(passwordError);
        this.mobileError = mobileError;
        this.codeError = codeError;
        this.currentCountryError = currentCountryError;
        this.currentCityError = currentCityError;
        this.nationalityError = nationalityError;
    }

    /**
     * Gets the code error.
     *
     * @return the code error
     */
    public String getCodeError() {
        return codeError;
    }

    /**
     * Sets the code error.
     *
     * @param codeError the new code error
     */
    public void setCodeError(String codeError) {
        this.codeError = codeError;
    }

    /**
     * Gets the current city error.
     *
     * @return the current city error
     */
    public String getCurrentCityError() {
        return currentCityError;
    }

    /**
     * Sets the current city error.
     *
     * @param currentCityError the new current city error
     */
    public void setCurrentCityError(String currentCityError) {
        this.currentCityError = currentCityError;
    }

    /**
     * Gets the current country error.
     *
     * @return the current country error
     */
    public String getCurrentCountryError() {
        return currentCountryError;
    }

    /**
     * Sets the current country error.
     *
     * @param currentCountryError the new current country error
     */
    public void setCurrentCountryError(String currentCountryError) {
        this.currentCountryError = currentCountryError;
    }

    /**
     * Gets the email error.
     *
     * @return the email error
     */
    public String getEmailError() {
        return emailError;
    }

    /**
     * Sets the email error.
     *
     * @param emailError the new email error
     */
    public void setEmailError(String emailError) {
        this.emailError = emailError;
    }

    /**
     * Gets the full name error.
     *
     * @return the full name error
     */
    public String getFullNameError() {
        return fullNameError;
    }

    /**
     * Sets the full name error.
     *
     * @param fullNameError the new full name error
     */
    public void setFullNameError(String fullNameError) {
        this.fullNameError = fullNameError;
    }

    /**
     * Gets the login error.
     *
     * @return the login error
     */
    public String getLoginError() {
        return loginError;
    }

    /**
     * Sets the login error.
     *
     * @param loginError the new login error
     */
    public void setLoginError(String loginError) {
        this.loginError = loginError;
    }

    /**
     * Gets the mobile error.
     *
     * @return the mobile error
     */
    public String getMobileError() {
        return mobileError;
    }

    /**
     * Sets the mobile error.
     *
     * @param mobileError the new mobile error
     */
    public void setMobileError(String mobileError) {
        this.mobileError = mobileError;
    }

    /**
     * Gets the nationality error.
     *
     * @return the nationality error
     */
    public String getNationalityError() {
        return nationalityError;
    }

    /**
     * Sets the nationality error.
     *
     * @param nationalityError the new nationality error
     */
    public void setNationalityError(String nationalityError) {
        this.nationalityError = nationalityError;
    }

    /**
     * Gets the password error.
     *
     * @return the password error
     */
    public String getPasswordError() {
        return passwordError;
    }

    /**
     * Sets the password error.
     *
     * @param passwordError the new password error
     */
    public void setPasswordError(String passwordError) {
        this.passwordError = passwordError;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order is the wire format read by the Parcel constructor. Adding a field means
        // appending it at the same position on both sides.
        parcel.writeString(fullNameError);
        parcel.writeString(emailError);
        parcel.writeString(loginError);
        parcel.writeString(passwordError);
        parcel.writeString(mobileError);
        parcel.writeString(codeError);
        parcel.writeString(currentCountryError);
        parcel.writeString(currentCityError);
        parcel.writeString(nationalityError);
    }
}
