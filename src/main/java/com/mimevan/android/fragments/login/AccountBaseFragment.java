/*
 * Adds nothing to the shared sign-in fragment, and SignInFragment extends this class.
 */
package com.mimevan.android.fragments.login;


public class AccountBaseFragment extends com.mimevan.android.common.fragments.auth.SignInFragment {
}
