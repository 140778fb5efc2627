/*
 * Base fragment that gives subclasses typed access to the host activity, plus title helpers. Each
 * activity getter returns null when the host is not the expected class. setScreenTitle sets the
 * title on both the activity and its support action bar, and does nothing for other hosts.
 * setActionBarTitle also broadcasts the title resource id, so listeners learn which main fragment
 * opened. After the base class destroys the view, it is handed to AppUtils.recycleView.
 */
package com.mimevan.android.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.mimevan.android.AppUtils;
import com.mimevan.android.activities.BaseActivity;
import com.mimevan.android.activities.CallHandlerActivity;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.fragments.BaseFragment;

public abstract class MimevanFragment extends BaseFragment {
    private static final String className = MimevanFragment.class.getName();

    /**
     * Broadcasts that a main fragment with the specified title string resource was opened.
     */
    public static void broadcastFragmentOpened(int stringResourceId) {
        Intent intent = new Intent("com.mimevan.common.action.INTENT_MAIN_FRAGMENT_OPENED");
        // The id travels as the "string_id" extra, where receivers of this action read it.
        intent.putExtra("string_id", stringResourceId);
        BaseBroadcastReceiver.sendBroadcast(intent);
    }

    public AppCompatActivity getSupportActivity() {
        FragmentActivity activity = getActivity();

        if (activity instanceof AppCompatActivity) {
            return (AppCompatActivity) activity;
        }
        return null;
    }

    @Override
    public void setActionBarTitle(Fragment fragment, int stringResourceId) {
        super.setActionBarTitle(fragment, stringResourceId);
        // The broadcast follows the base title update for every fragment that sets its title this
        // way.
        broadcastFragmentOpened(stringResourceId);
    }

    /**
     * Sets the title of the host activity and of its support action bar, if any.
     *
     * @param title the title to show
     */
    protected void setScreenTitle(CharSequence title) {
        AppCompatActivity activity = getSupportActivity();

        if (activity != null) {
            activity.setTitle(title);
            ActionBar supportActionBar = activity.getSupportActionBar();
            // A host without a support action bar still gets its window title set.
            if (supportActionBar != null)
                supportActionBar.setTitle(title);
        }
    }

    /**
     * Same as {@link #setScreenTitle(CharSequence)}, using a string resource id.
     *
     * @param resourceId string resource id of the title
     */
    protected void setScreenTitle(int resourceId) {
        AppCompatActivity activity = getSupportActivity();

        if (activity != null) {
            activity.setTitle(resourceId);

            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null)
                supportActionBar.setTitle(resourceId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Subclasses here call super first and clear their own view fields afterwards, so this
        // recycling runs while those references still exist.
        AppUtils.recycleView(getView());
    }

    public BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return (BaseActivity) activity;
        }
        return null;
    }

    public CallHandlerActivity getHostActivity() {
        FragmentActivity activity = getActivity();

        if (activity instanceof CallHandlerActivity) {
            return (CallHandlerActivity) activity;
        }
        return null;
    }
}
