/*
 * A concrete host for FragmentHostActivity, plus an intent builder that starts it. The builder
 * stores the fragment class name, its argument bundle, the online flag and a theme as extras. At
 * creation, readIntentExtras copies these into the inherited fields before the parent's onCreate,
 * so the theme is applied there. Setting the container layout afterwards triggers setupFragment to
 * add the fragment. startForResult chooses the launcher in this order: a support fragment, a
 * framework fragment, an activity, or a plain context start.
 */
package com.mimevan.android.common.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
public final class BaseFragmentHostActivity_
    extends FragmentHostActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * With a context that is not an activity, startForResult falls back to a plain start and no
     * result comes back.
     */
    public static FragmentHostActivityBuilder_ builder(Context context) {
        return new FragmentHostActivityBuilder_(context);
    }

    /**
     * Uses the fragment's activity as context and starts through the fragment, so the result is
     * delivered to that fragment.
     */
    public static BaseFragmentHostActivity_.FragmentHostActivityBuilder_ builder(Fragment fragment) {
        return new FragmentHostActivityBuilder_(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While swapped in, this notifier is the one that registration inside init_ targets. The
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting content fires notifyViewChanged, which reaches onViewChanged and adds the
        // fragment.
        setContentView(R.layout.activity_fragment_container);
    }

    private void init_(Bundle savedInstanceState) {
        readIntentExtras();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView variant notifies, so each call runs setupFragment again. The tag
        // lookup there stops the fragment being added twice.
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
        // Keeps the fields in step with a replacement intent. setupFragment is not run again from
        // here.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    /**
     * Only keys that are present overwrite fields, so missing extras keep the defaults: online
     * true and theme 0. "online" is read as a Serializable and cast to Boolean.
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
        setupFragment();
    }

    /**
     * Each setter puts one extra under the key readIntentExtras reads: "args", "online",
     * "fragmentFullname" or "theme".
     */
    public static class FragmentHostActivityBuilder_
        extends ActivityIntentBuilder<BaseFragmentHostActivity_.FragmentHostActivityBuilder_>
    {

        private Fragment supportFragment;
        private android.app.Fragment nativeFragment;

        public FragmentHostActivityBuilder_(Context context) {
            super(context, BaseFragmentHostActivity_.class);
        }

        public FragmentHostActivityBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BaseFragmentHostActivity_.class);
            supportFragment = fragment;
        }

        public BaseFragmentHostActivity_.FragmentHostActivityBuilder_ fragmentArgs(Bundle args) {
            return super.extra("args", args);
        }

        /**
         * Writes the "online" extra, which FragmentHostActivity.requiresLogin returns.
         */
        public BaseFragmentHostActivity_.FragmentHostActivityBuilder_ requiresLogin(Boolean online) {
            return super.extra("online", online);
        }

        /**
         * Pass a full class name. setupFragment instantiates it, and a missing name makes the host
         * finish.
         */
        public BaseFragmentHostActivity_.FragmentHostActivityBuilder_ fragmentName(String fragmentFullname) {
            return super.extra("fragmentFullname", fragmentFullname);
        }

        @Override
        public PostActivityStarter startForResult(final int requestCode) {
            // Options are passed only from Jelly Bean on, where the fragment and context overloads
            // that take them exist. A non-activity context starts without any result.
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
            // The returned starter is built on the same context used for the launch.
            return new PostActivityStarter(context);
        }

        /**
         * A style resource id. 0 means no theme, because FragmentHostActivity.onCreate calls
         * setTheme only for a non-zero value.
         */
        public BaseFragmentHostActivity_.FragmentHostActivityBuilder_ theme(int theme) {
            return super.extra("theme", theme);
        }

    }

}
