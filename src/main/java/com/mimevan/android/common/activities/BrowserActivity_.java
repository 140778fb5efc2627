/*
 * A concrete DefaultFragmentActivity host, with a builder that starts it from any context.
 * readIntentExtras copies the fragment name, argument bundle, online flag and theme before the
 * parent's onCreate runs. Setting the container layout then calls setupFragment through the
 * view-change notifier. The builder defines no setters of its own.
 */
package com.mimevan.android.common.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class BrowserActivity_
    extends DefaultFragmentActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Results reach the caller only when the context is an activity. Otherwise startForResult does
     * a plain start.
     */
    public static BrowserActivityBuilder_ builder(Context context) {
        return new BrowserActivityBuilder_(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current during init_ and the parent's onCreate, then the previous one
        // is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so the fields read from the extras are in place when
        // setupFragment runs.
        setContentView(R.layout.activity_fragment_container);
    }

    private void init_(Bundle savedInstanceState) {
        readIntentExtras();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView variant notifies, so setupFragment runs after each one.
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
        // Keeps the fields in step with a replacement intent without re-running setupFragment.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    /**
     * Only keys that are present overwrite fields. "online" is read as a Serializable and cast to
     * Boolean.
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
        // Delegates to setupFragment, which adds the named fragment once under its fixed tag.
        setupFragment();
    }

    public static class BrowserActivityBuilder_
        extends ActivityIntentBuilder<BrowserActivity_.BrowserActivityBuilder_>
    {

        /**
         * In this file the short name Fragment is the framework class, so the support type is
         * written out in full.
         */
        private android.support.v4.app.Fragment supportFragment;
        private Fragment nativeFragment;

        public BrowserActivityBuilder_(Context context) {
            super(context, BrowserActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(final int requestCode) {
            // Checks run in order: support fragment, framework fragment, activity, then a plain
            // start. Options are passed only from Jelly Bean on.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (nativeFragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        nativeFragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        nativeFragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
