/*
 * Drives the login flow by subclassing MainLauncherActivity. The subclass fills mCurrentScreen and
 * pendingArgs from intent extras before the superclass onCreate runs, and again whenever the
 * intent is replaced. It then sets a shared fragment-container layout and fires its view-change
 * notifier. LoginActivityBuilder starts the activity from a context, with the result routing
 * falling back from fragments to the context.
 */
package com.mimevan.android.activities;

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
import com.mimevan.android.common.model.AuthScreen;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_
    extends MainLauncherActivity
    implements HasViews
{

    /**
     * Notified after each setContentView; nothing in the shown code registers a listener on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static LoginActivity_.LoginActivityBuilder builder(Context context) {
        return new LoginActivity_.LoginActivityBuilder(context);
    }

    private void init_(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the requested screen and its arguments are already in the
        // superclass fields during its setup.
        initScreen();
    }

    private void initScreen() {
        // With no extras, mCurrentScreen and pendingArgs keep whatever values the superclass gave
        // them.
        Bundle intent_ = getIntent().getExtras();
        if (intent_!= null) {
            if (intent_.containsKey("extra.LOGIN_ACTIVITY_FRAGMENT")) {
                // The cast requires the extra to be an AuthScreen; a Serializable of another type
                // throws ClassCastException.
                super.mCurrentScreen = ((AuthScreen) intent_.getSerializable("extra.LOGIN_ACTIVITY_FRAGMENT"));
            }
            if (intent_.containsKey("extra.LOGIN_ACTIVITY_FRAGMENT_ARG")) {
                // Stored under a separate key so the arguments travel with the chosen screen
                // without being merged into it.
                super.pendingArgs = intent_.getBundle("extra.LOGIN_ACTIVITY_FRAGMENT_ARG");
            }
        }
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
        // A new intent can switch the screen; absent keys leave the previous screen or arguments
        // in place.
        initScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets init_ and super.onCreate, then the previous notifier is
        // restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the container layout last triggers onViewChangedNotifier_ through the overridden
        // setContentView.
        setContentView(R.layout.activity_fragment_container);
    }

    public static class LoginActivityBuilder
        extends ActivityIntentBuilder<LoginActivity_.LoginActivityBuilder>
    {

        /**
         * The platform Fragment is the one imported here, and the support Fragment is written out
         * in full; neither is assigned in the shown code.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public LoginActivityBuilder(Context context) {
            super(context, LoginActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The same start order as the other builders: support fragment, then platform
            // fragment, then the context; a non-Activity context cannot return a result, so
            // requestCode is dropped there.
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
