/*
 * A concrete ArgumentFragmentActivity host, with a builder that starts it from a support fragment.
 * Besides the shared keys, readIntentExtras reads "url" into fragmentArgument before the parent's
 * onCreate runs. Setting the container layout afterwards triggers setupFragment through the
 * view-change notifier. The builder sets only the url, so the other fields keep the values the
 * parent classes start with.
 */
package com.mimevan.android.common.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class BrowserActivity2_
    extends ArgumentFragmentActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The only entry point. The fragment's activity is the context, and results return to that
     * fragment.
     */
    public static BrowserActivity2_.BrowserActivity2Builder_ builder(Fragment fragment) {
        return new BrowserActivity2Builder_(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current during init_ and the parent's onCreate, then the previous one
        // is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so fragmentArgument and the other fields are already filled
        // when setupFragment runs.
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
        // Re-reads the extras, including the url, when the intent is replaced.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    /**
     * The same key handling as the other hosts, plus "url". A missing key leaves its field
     * untouched.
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
            if (args_.containsKey("url")) {
                this.fragmentArgument = args_.getString("url");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        setupFragment();
    }

    /**
     * Carries the target url as the "url" extra that readIntentExtras maps to fragmentArgument.
     */
    public static class BrowserActivity2Builder_
        extends ActivityIntentBuilder<BrowserActivity2_.BrowserActivity2Builder_>
    {

        private Fragment supportFragment;
        private android.app.Fragment nativeFragment;

        public BrowserActivity2Builder_(Fragment fragment) {
            // The fragment's current activity becomes the context for the intent.
            super(fragment.getActivity(), BrowserActivity2_.class);
            supportFragment = fragment;
        }

        /**
         * Returns the same builder so calls can be chained before startForResult.
         */
        public BrowserActivity2_.BrowserActivity2Builder_ setUrl(String url) {
            return super.extra("url", url);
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
