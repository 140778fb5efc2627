/*
 * Extends the activation-link activity so the fields it hosts are filled from intent extras before
 * the parent's onCreate runs, and so the hosted fragment is set up once content is set. onCreate
 * makes this instance's view-change notifier the current one while init_ and the parent's onCreate
 * run, then restores the previous one. It then sets the container layout, which notifies this
 * listener and so calls setupFragment.
 */
package com.mimevan.android.common.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class AccountActivationActivity_
    extends ActivationLinkActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The extras read here come before the parent's onCreate, which then overwrites
        // fragmentFullname and fragmentArgs from the activation link; online and theme keep their
        // extra values, and theme is applied in FragmentHostActivity.onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set only after super.onCreate, so setupFragment sees the fragment name and
        // arguments the parent chose from the link.
        setContentView(R.layout.activity_fragment_container);
    }

    private void init_(Bundle savedInstanceState) {
        readIntentExtras();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    /**
     * Only keys that are present overwrite fields, so missing extras leave the defaults in place.
     * "online" is read as a Serializable and cast to Boolean, so a value of another type under
     * that key fails the cast.
     */
    private void readIntentExtras() {
        Bundle args_ = getIntent().getExtras();
        if (args_!= null) {
            if (args_.containsKey("fragmentFullname")) {
                this.fragmentFullname = args_.getString("fragmentFullname");
            }
            if (args_.containsKey("args")) {
                this.fragmentArgs = args_.getBundle("args");
            }
            if (args_.containsKey("online")) {
                this.online = ((Boolean) args_.getSerializable("online"));
            }
            if (args_.containsKey("theme")) {
                this.theme = args_.getInt("theme");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Reached from every setContentView variant via the notifier.
        setupFragment();
    }

}
