package com.mimevan.android.fragments.login;

import com.mimevan.android.common.fragments.login.BaseSignInFragment;

/**
 * Empty subclass; SignInFragment extends it, and its builder returns this type.
 */
public class AccountBaseFragment extends BaseSignInFragment {
}
