/*
 * Hosts a BrowserFragment in a window with the progress feature, and builds the fragment's URL
 * argument from fragmentArgument before the parent creation runs.
 */
package com.mimevan.android.common.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;

import com.mimevan.android.common.fragments.BrowserFragment;

@SuppressLint("Registered")
public class ArgumentFragmentActivity extends FragmentHostActivity {

    protected String fragmentArgument;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_PROGRESS);
        fragmentFullname = BrowserFragment.class.getName();
        // fragmentArgument is read here, so a subclass must assign it before this onCreate runs.
        fragmentArgs = BrowserFragment.builder().withUrl(fragmentArgument).args();
        super.onCreate(savedInstanceState);
    }

}
