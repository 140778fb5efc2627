/*
 * Hosts a BrowserPaymentFragment in a window with the progress feature; no fragment arguments are
 * set before the parent creation runs.
 */
package com.mimevan.android.common.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;

import com.mimevan.android.common.fragments.payment.BrowserPaymentFragment;

@SuppressLint("Registered")
public class DefaultFragmentActivity  extends FragmentHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, hence before super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_PROGRESS);
        fragmentFullname = BrowserPaymentFragment.class.getName();
        super.onCreate(savedInstanceState);
    }

}
