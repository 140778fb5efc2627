/*
 * Adds nothing to the shared forgot-password fragment, and ForgotPasswordFragment extends this
 * class.
 */
package com.mimevan.android.fragments.login;


public class AuthBaseFragment extends com.mimevan.android.common.fragments.auth.ForgotPasswordFragment {
}
