/*
 * Base for the app's support-library fragments. It logs a screen-view event on first creation,
 * installs a fragment's toolbar as the activity's action bar, and wraps common activity calls
 * (back, window background, titles, toasts) so each one is skipped or falls back when the activity
 * is missing, finishing or of another type. It also shows and hides a single progress overlay: a
 * child fragment added under a fixed tag into the view named by progressContainerId. showProgress
 * and hideProgress share the same guards and are synchronized on the fragment, and
 * isProgressShowing looks up that tag. Subclasses supply getScreenName and may assign toolbar
 * before calling setupToolbar.
 */
package com.mimevan.android.common.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mimevan.android.common.activities.BaseActivity;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.analytics.swrve.SwrveManager;
import com.mimevan.android.R;

public abstract class BaseFragment extends Fragment {
    @SuppressWarnings({"unused", "RedundantStringToString"})
    private static final Class TAG = BaseFragment.class;

    private boolean hasSavedState;

    /**
     * Id of the view inside this fragment's layout that receives the progress fragment;
     * showProgress and hideProgress only log when the current view lacks it.
     */
    private int progressContainerId = R.id.screen_content;

    /**
     * Set by subclasses once their views exist; setupToolbar does nothing while it is null.
     */
    @Nullable
    protected Toolbar toolbar;


    /**
     * Null by default, so no screen event is tracked unless a subclass returns a non-empty name.
     */
    @Nullable
    protected String getScreenName() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        hasSavedState = savedInstanceState != null;
        super.onCreate(savedInstanceState);
        String screenName = getScreenName();
        // Tracked only on first creation, not on recreation. Empty names and the bare "mimevan." are
        // skipped.
        if (!TextUtils.isEmpty(screenName) && !TextUtils.equals(screenName, "mimevan.") && savedInstanceState == null) {
            SwrveManager.getTracker().trackEvent(new String[]{screenName});
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child fragment manager restores a progress fragment saved with the
        // old instance; it is removed here so no stale overlay covers the new view.
        if (savedInstanceState != null && isProgressShowing()) {
            hideProgress();
        }
    }

    /**
     * Makes toolbar the activity's support action bar with the up/home button shown and an empty
     * title; skipped when toolbar is null or the host is not an AppCompatActivity.
     */
    protected void setupToolbar() {
        if (toolbar != null) {
            if (getActivity() instanceof AppCompatActivity) {
                try {
                    AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
                    appCompatActivity.setSupportActionBar(toolbar);
                    ActionBar ab = appCompatActivity.getSupportActionBar();
                    if (ab != null) {
                        ab.setDisplayHomeAsUpEnabled(true);
                        ab.setDisplayShowHomeEnabled(true);
                        ab.setHomeButtonEnabled(true);
                        ab.setTitle("");
                    }
                } catch (IllegalStateException e) {
                    toolbar.setVisibility(View.GONE);
                    Logger.logErrorWithException(TAG, "Try add one more action bar. Please check", e);
                }
            }
        }
    }

    /**
     * Also false while detached, since instanceof is false for a null activity.
     */
    protected boolean isActivityValid() {
        return getActivity() instanceof AppCompatActivity && !getActivity().isFinishing();
    }

    public void goBack() {
        Activity activity = getActivity();
        if (isActivityValid()) {
            activity.onBackPressed();
        }
    }

    public void setWindowBackground(@DrawableRes int resWindowBackground) {
        Activity activity = getActivity();
        if (isActivityValid() && activity.getWindow() != null) {
            // A zero id is treated as invalid: it is reported, and the window falls back to a
            // plain colorPrimary drawable resolved against the current theme.
            if (resWindowBackground != 0) {
                activity.getWindow().setBackgroundDrawableResource(resWindowBackground);
            } else {
                Logger.reportError(TAG, "setWindowBackgroundDrawableResource(), invalid resource ID");
                activity.getWindow().setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, getContext().getTheme())));
            }
        }
    }

    /**
     * Works on the activity of the given fragment, which may differ from this one; nothing happens
     * while it is detached or has no support action bar.
     */
    public void setActionBarTitle(Fragment mView, int title) {
        AppCompatActivity activity = (AppCompatActivity) mView.getActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }

    public void setActionBarTitle(Fragment mView, CharSequence title) {
        AppCompatActivity activity = (AppCompatActivity) mView.getActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }

    /**
     * Only a BaseActivity host can take the title; with any other host getCommonActivity returns
     * null and the call is ignored.
     */
    public void setActivityTitle(@NonNull CharSequence title) {
        BaseActivity commonActivity = getCommonActivity();
        if (commonActivity != null) {
            commonActivity.setActionBarTitle(title);
        }
    }

    public void setActivityTitle(@NonNull CharSequence title, @ColorInt int color) {
        BaseActivity commonActivity = getCommonActivity();
        if (commonActivity != null) {
            commonActivity.setActionBarTitleWithColor(title, color);
        }
    }

    public void showToast(@NonNull CharSequence text) {
        // With no valid activity the application context shows the toast, so it still appears
        // while this fragment is detached or its activity is finishing.
        Context context = this.isActivityValid() ? getActivity() : BaseApplication.getInstance();
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public void showToast(@StringRes int resId) {
        Context context = this.isActivityValid() ? getActivity() : BaseApplication.getInstance();
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Both helpers pack their values into one bundle under the keys mTitle and mBgColor, which
     * showProgress passes to the progress fragment builder.
     */
    public void showProgressWithTitle(@NonNull String title, @ColorInt int backgroundColor) {
        Bundle args = new Bundle();
        args.putString("mTitle", title);
        args.putInt("mBgColor", backgroundColor);
        showProgress(args);
    }

    public void showProgressWithBackground(@ColorInt int backgroundColor) {
        Bundle args = new Bundle();
        args.putInt("mBgColor", backgroundColor);
        showProgress(args);
    }

    public void showProgress() {
        showProgress(null);
    }

    /**
     * getChildFragmentManager throws IllegalStateException before attachment, which ends the call
     * with a log. The add also needs a valid activity, a created view holding the container, and
     * no fragment already under the tag, so repeated calls leave a single overlay. Any failed
     * check logs every value tested.
     */
    private synchronized void showProgress(@Nullable Bundle args) {
        View view = getView();
        FragmentManager fragmentManager;
        try {
            fragmentManager = getChildFragmentManager();
        } catch (IllegalStateException ignore) {
            Logger.logError(TAG, "Failed to showProgress(), cant get fragment manager");
            return;
        }
        if (isActivityValid() && fragmentManager != null && !hasProgressFragment(fragmentManager) && view != null && view.findViewById(progressContainerId) != null) {
            final ProgressFragment.ProgressFragmentBuilder builder = ProgressFragment.builder();
            if (args != null) {
                builder.arg(args);
            }
            final ProgressBaseFragment progressFragment = builder.build();
            // commitAllowingStateLoss lets the overlay be added even after the activity has saved
            // its state, at the cost of leaving it out of that saved state.
            fragmentManager.beginTransaction().add(progressContainerId, progressFragment, ProgressBaseFragment.TAG.getName()).commitAllowingStateLoss();
            // executePendingTransactions may only run on the main thread; there it applies the add
            // at once so hideProgress and isProgressShowing see the fragment right away, while
            // from other threads the commit stays queued.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                fragmentManager.executePendingTransactions();
            }
            Logger.logDebug(TAG, "Progress shown");
        } else {
            Logger.logError(TAG, "showProgress() failed to proceed: " +
                    "isActivityValid() = " + this.isActivityValid() +
                    ", fragmentManager = " + fragmentManager +
                    (fragmentManager != null ? ", isProgressActive(fragmentManager) = " + hasProgressFragment(fragmentManager) : "") +
                    ", view = " + view +
                    (view != null ? ", view.findViewById(mProgressFragmentId) = " + view.findViewById(progressContainerId) : ""));
        }
    }

    /**
     * Removes the tagged progress fragment under the same conditions as showProgress; calling it
     * with none shown only logs.
     */
    public synchronized void hideProgress() {
        View view = getView();
        FragmentManager fragmentManager;
        try {
            fragmentManager = getChildFragmentManager();
        } catch (IllegalStateException ignore) {
            Logger.logError(TAG, "Failed to hideProgress(), cant get fragment manager");
            return;
        }
        if (isActivityValid() && fragmentManager != null && view != null && view.findViewById(progressContainerId) != null) {
            // The lookup uses the same tag that showProgress adds with, so only that overlay is
            // removed; the commit and the main-thread flush follow the same rules as in
            // showProgress.
            final Fragment progressFragment = fragmentManager.findFragmentByTag(ProgressBaseFragment.TAG.getName());
            if (progressFragment != null) {
                fragmentManager.beginTransaction().remove(progressFragment).commitAllowingStateLoss();
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    fragmentManager.executePendingTransactions();
                }
                Logger.logDebug(TAG, "Progress hidden");
            } else {
                Logger.logError(TAG, "Failed to hideProgress(), progressFragment is not present in childFragmentManager");
            }
        } else {
            Logger.logError(TAG, "hideProgress() failed to proceed: " +
                    "isActivityValid() = " + this.isActivityValid() +
                    ", fragmentManager = " + fragmentManager +
                    ", view = " + view +
                    (view != null ? ", view.findViewById(mProgressFragmentId) = " + view.findViewById(progressContainerId) : ""));
        }
    }

    /**
     * Returns the host as a BaseActivity, or null with a debug log when detached or hosted by
     * another activity type; callers must check for null.
     */
    public BaseActivity getCommonActivity() {
        FragmentActivity activity = getActivity();
        BaseActivity commonActivity = null;
        if (activity instanceof BaseActivity) {
            commonActivity = (BaseActivity) activity;
        } else {
            Logger.logDebug(TAG, "It is not CommonBaseActivity: " + activity);
        }
        return commonActivity;
    }

    /**
     * True when the child fragment manager currently holds a fragment under the progress tag.
     */
    public boolean isProgressShowing() {
        FragmentManager fragmentManager = getChildFragmentManager();
        return fragmentManager != null && hasProgressFragment(fragmentManager);
    }

    private synchronized boolean hasProgressFragment(@NonNull FragmentManager fragmentManager) {
        return fragmentManager.findFragmentByTag(ProgressBaseFragment.TAG.getName()) != null;
    }
}
