/*
 * Builds the account screen as tabs: a summary list page and, for logged-in users with enough
 * hello points, a second points page. onCreate reads the user session once and sets
 * hasHelloPoints, and getPageCount, restoreTab and page creation all depend on that flag. Each
 * page change reports a screen event to the tracker.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.account.analytics.screens.NavigationFacade;
import com.mimevan.android.call.UserSession;

public class AccountSummaryFragment extends TabbedFragment {
    private boolean hasHelloPoints;
    private final int[] pageTitles = new int[]{R.string.account_summary_title, R.string.account_hello_points};

    /**
     * Maps a page index to a new fragment: 0 gives the summary list and 1 gives the points page.
     * Any other index returns null.
     */
    private Fragment createPage2(int value) {
        MimevanFragment fragment;
        switch (value) {
            case 0:
                fragment = AccountSummaryListFragment.builder().build();
                break;
            case 1:
                fragment = AccountPointsFragment.builder().build();
                break;
            default:
                fragment = null;
        }

        return fragment;
    }

    @Override
    public int getPageCount() {
        // With 250 points the flag is true and this returns 2, the length of pageTitles; with 150
        // points, or no session, it returns 1.
        return hasHelloPoints ? pageTitles.length : 1;
    }

    @Override
    public Fragment createPage(int value) {
        return createPage2(value);
    }

    @Override
    public CharSequence getTitleAt(int value) {
        // value indexes pageTitles directly, so only 0 and 1 are valid; any other index throws
        // ArrayIndexOutOfBoundsException.
        return getString(pageTitles[value]);
    }

    protected void restoreTab() {
        if (getPageCount() < 2) {
            // Hides the tab strip whenever only the summary page exists.
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageChanged(int value) {
        // Any index other than 0 is reported as the hello points screen.
        String page = value == 0 ? "account" : "get_hello_points";
        NavigationFacade.getTrackerInstance().trackEvent(new String[]{"screen." + page});
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MimevanApplication application = MimevanApplication.getApp();
        UserSession session = application.getUserSession();
        // The hello points tab is shown only from 200 points on
        if (session != null) {
            if (application.isLoggedIn()) {
                int points = session.getHelloPoints().getPoints();
                // The flag stays false when there is no session or the user is not logged in. It
                // is set only here, so the tab count is fixed once the fragment is created.
                hasHelloPoints = points >= 200;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenTitle(R.string.menu_account);
        broadcastFragmentOpened(R.string.menu_account);
    }
}
