/*
 * The seven screens the authentication flow can show.
 */
package com.mimevan.android.common.model;

public enum AuthScreen {
    WELCOME, SIGN_IN, JOIN_NOW, FORGOT_PASSWORD, SIGN_IN_PROGRESS, RESET_PASSWORD, PROMOTION
}
