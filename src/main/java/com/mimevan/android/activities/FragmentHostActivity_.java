/*
 * Hosts a fragment chosen at launch time on top of ConnectivityActivity. The fragment class name,
 * its arguments, an online flag and a theme are read from the intent extras. These values are
 * copied into superclass fields before super.onCreate runs, and copied again whenever the intent
 * is replaced. Because the activity registers itself as a listener on its own notifier, setting
 * the layout fires onViewChanged, which calls setupFragment. FragmentHostActivityBuilder writes
 * the same extra keys and starts the activity from a context or a support fragment.
 */
package com.mimevan.android.activities;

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
public final class FragmentHostActivity_
    extends ConnectivityActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity as its listener during init_, so notifyViewChanged in setContentView
     * leads to setupFragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static FragmentHostActivity_.FragmentHostActivityBuilder intent(Context context) {
        return new FragmentHostActivity_.FragmentHostActivityBuilder(context);
    }

    /**
     * With a support fragment as caller, startForResult delivers the result to that fragment
     * rather than to its activity.
     */
    public static FragmentHostActivity_.FragmentHostActivityBuilder intent(Fragment fragment) {
        return new FragmentHostActivity_.FragmentHostActivityBuilder(fragment);
    }

    private void init_(Bundle savedInstanceState) {
        readExtras();
        // Registers with whichever notifier is current; onCreate has swapped in
        // onViewChangedNotifier_ at this point, so the listener lands on this instance's notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super means setupFragment runs once the container layout exists; each
        // further setContentView call runs it again.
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
        // A replacement intent updates only the fields whose keys it carries; the others keep
        // their earlier values.
        readExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs from notifyViewChanged, which follows each setContentView, so the fragment is set
        // up only after a layout is in place.
        setupFragment();
    }

    private void readExtras() {
        // getExtras returns null for an intent without extras, in which case every field keeps its
        // current value.
        Bundle intent_ = getIntent().getExtras();
        if (intent_!= null) {
            if (intent_.containsKey("fragmentFullname")) {
                // Each key is checked before reading, so an absent extra never overwrites a field
                // with null or 0.
                super.fragmentFullname = intent_.getString("fragmentFullname");
            }
            if (intent_.containsKey("args")) {
                super.fragmentArgs = intent_.getBundle("args");
            }
            if (intent_.containsKey("online")) {
                // Read as a Serializable and cast to Boolean, which matches the boxed Boolean the
                // builder's online setter stores.
                super.online = ((Boolean) intent_.getSerializable("online"));
            }
            if (intent_.containsKey("theme")) {
                super.theme = intent_.getInt("theme");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration in init_ attaches here; the
        // previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, so setupFragment sees the extras already
        // copied in by init_.
        setContentView(R.layout.activity_fragment_container);
    }

    public static class FragmentHostActivityBuilder
        extends ActivityIntentBuilder<FragmentHostActivity_.FragmentHostActivityBuilder>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public FragmentHostActivityBuilder(Context context) {
            super(context, FragmentHostActivity_.class);
        }

        public FragmentHostActivityBuilder(Fragment fragment) {
            // The fragment's host activity becomes the builder's context, and the fragment is kept
            // so startForResult can start from it.
            super(fragment.getActivity(), FragmentHostActivity_.class);
            fragmentSupport_ = fragment;
        }

        public FragmentHostActivity_.FragmentHostActivityBuilder fragmentArgs(Bundle args) {
            // Written under "args", the key readExtras copies into fragmentArgs; for example,
            // fragmentArgs(b) leads to super.fragmentArgs being b in the new activity.
            return super.extra("args", args);
        }

        public FragmentHostActivity_.FragmentHostActivityBuilder online(Boolean online) {
            return super.extra("online", online);
        }

        public FragmentHostActivity_.FragmentHostActivityBuilder fragmentClassName(String fragmentName) {
            // Written under "fragmentFullname", the key readExtras copies into fragmentFullname.
            return super.extra("fragmentFullname", fragmentName);
        }

        public FragmentHostActivity_.FragmentHostActivityBuilder theme(int theme) {
            return super.extra("theme", theme);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The same start order as the other builders; only this builder's Fragment constructor
            // sets fragmentSupport_.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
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
            // Returned so the caller can chain follow-up calls on the same context.
            return new PostActivityStarter(context);
        }
    }

}
