/*
 * Abstract host screen that fills its content area with either a list child or an empty-state
 * child, both supplied by subclasses, depending on the shared ActivityRepository. loadContent
 * shows the list at once when data is already there, and otherwise starts a load. LoadCallback
 * then picks the child from the result. A failed load makes loadingView visible again, and reload
 * restarts loading without the checks loadContent makes.
 */
package com.mimevan.android.common.fragments.activitylist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.common.fragments.BaseFragment;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.android.common.activitylist.ActivityRepository;
import com.mimevan.android.R;
import com.mimevan.api.listener.AsyncCallback;

public abstract class LoadingFragment extends BaseFragment {


    /**
     * Shared singleton whose activity list is read by both loadContent and LoadCallback, so data
     * loaded elsewhere lets this screen skip loading.
     */
    private ActivityRepository dataStore = ActivityRepository.getInstance();

    protected ViewGroup loadingView;

    abstract protected Fragment createListFragment();
    abstract protected Fragment createEmptyFragment();

    /**
     * loadingView is hidden before the progress overlay appears and is only shown again by
     * showContainer after a failed load, so it must be bound before this runs.
     */
    private void showLoading(){
        loadingView.setVisibility(View.GONE);
        showProgressWithTitle(getString(R.string.load_activity_message), ResourcesCompat.getColor(getResources(), R.color.pm_progress_bg_color_0_transparent, getContext().getTheme()));
        dataStore.load(new LoadCallback());
    }


    /**
     * Returns early once a child tagged TAG_FRAGMENT_LIST or TAG_FRAGMENT_EMPTY exists, so
     * repeated calls neither restart loading nor replace the shown child.
     */
    protected void loadContent() {
        // do nothing if the list or the empty fragment is already shown
        if (getChildFragmentManager().findFragmentByTag("TAG_FRAGMENT_LIST") != null || getChildFragmentManager().findFragmentByTag("TAG_FRAGMENT_EMPTY") != null) {
            return;
        }

        if (dataStore.getActivityList().isEmpty()) {
            showLoading();
        } else {
            showListFragment();
        }
    }

    protected void showEmptyFragment() {
        // commitAllowingStateLoss lets the swap happen even when the load finishes after the host
        // has saved its state, but the swap may then be lost when state is restored.
        getChildFragmentManager().beginTransaction().replace(R.id.screen_content, createEmptyFragment(), "TAG_FRAGMENT_EMPTY").commitAllowingStateLoss();
    }

    protected void showListFragment() {
        getChildFragmentManager().beginTransaction().replace(R.id.screen_content, createListFragment(), "TAG_FRAGMENT_LIST").commitAllowingStateLoss();
    }

    /**
     * Show activity container
     */
    protected void showContainer() {
        loadingView.setVisibility(View.VISIBLE);
    }


    protected void reload() {
        showLoading();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // When the user is logged out the saved state is discarded, so earlier child fragments are
        // not restored and loadContent finds no tagged child.
        super.onCreate(AccountManager2.getInstance().isLoggedIn() ? savedInstanceState : null);
    }

    private class LoadCallback implements AsyncCallback {
        @Override
        public void onSucceeded() {
            // Emptiness is checked again here because a successful load can still return no
            // activities, which selects the empty child.
            if (dataStore.getActivityList().isEmpty()) {
                showEmptyFragment();
            } else {
                showListFragment();
            }
            hideProgress();
        }

        @Override
        public void onFailed(int i, String s) {
            showContainer();
            hideProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setActivityTitle(getString(R.string.activity));
    }
}
