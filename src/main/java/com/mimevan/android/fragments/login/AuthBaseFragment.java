package com.mimevan.android.fragments.login;

import com.mimevan.android.common.fragments.login.BaseForgotPasswordFragment;

/**
 * Empty subclass; ForgotPasswordFragment extends it, and its builder returns this type.
 */
public class AuthBaseFragment extends BaseForgotPasswordFragment {
}
