/*
 * Runs the navigation drawer header: it shows the signed-in user's full name and toggles an
 * expanded state that swaps the parent menu's items and the arrow icon. It also picks whether the
 * balance view or the subscription view is visible. A UserInfoRefresher is started in onResume,
 * paused in onPause and unregistered in onStop. Its user-info and balance callbacks lead to
 * refreshUser and updateVisibility. The parent fragment must be a BaseDrawerMenuFragment.
 */
package com.mimevan.android.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.FragmentTag;
import com.mimevan.android.MimevanApp_;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.account.UserInfoRefresher;
import com.mimevan.android.call.DisplaySettings;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.common.activities.DrawerActivity;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.fragments.HeaderFragment;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.android.common.views.CountIndicator;
import com.mimevan.android.views.BalanceView;
import com.mimevan.android.views.SubscriptionView2;
import com.mimevan.api.UserInfo;

public class DrawerHeaderFragment extends HeaderFragment {
    protected ImageView expandIcon;
    protected TextView usernameView;
    protected BalanceView payAsYouGoView;
    protected SubscriptionView2 subscriptionView;
    protected CountIndicator countIndicator;

    /**
     * True between expand and the next collapse; collapse does nothing while it is false.
     */
    private boolean expanded;

    /**
     * Created in loadUser and read by updateVisibility, so loadUser must run before any balance
     * update.
     */
    private DisplaySettings balanceLoader;

    private final UserInfoRefresher callbacks = new UserInfoRefresher() {
        @Override
        protected void onUserInfoLoaded() {
            onUserChanged();
        }

        @Override
        protected void onBalanceReceived() {
            updateVisibility();
        }
    };

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.inc_drawer_header;
    }

    @Override
    protected void closeParentDrawer() {
        super.closeParentDrawer();

        // After the superclass closes the drawer, the account screen is launched using the
        // application context.
        DrawerActivity.launchDrawerScreen(BaseApplication.getAppContext(), FragmentTag.account);
    }

    protected void onUserChanged() {
        refreshUser();
    }

    /**
     * Updates the name only when a session exists and the app reports the user as logged in;
     * otherwise the current text stays.
     */
    private void refreshUser() {
        final MimevanApplication application = MimevanApplication.getApp();

        final UserSession activeSession = application.getUserSession();
        if (activeSession != null) {
            if (application.isLoggedIn()) {
                showUserName(activeSession);
            }
        }
    }

    protected void updateVisibility() {
        // The cast fails with ClassCastException if the parent is another fragment type.
        final BaseDrawerMenuFragment drawerMenuFragment = (BaseDrawerMenuFragment) getParentFragment();
        drawerMenuFragment.refreshBanner();

        payAsYouGoView.reload();

        // A value of -1 means there is no subscription to display. The subscription view wins only
        // when an index exists and updateSubscription returns true. For example, index 2 with
        // updateSubscription returning false falls through to showing pay-as-you-go.
        if (balanceLoader.getDisplaySubscriptionIndex() != -1) {
            if (subscriptionView.updateSubscription()) {
                payAsYouGoView.setVisibility(View.GONE);
                subscriptionView.setVisibility(View.VISIBLE);
                return;
            }
        }

        payAsYouGoView.setVisibility(View.VISIBLE);
        subscriptionView.setVisibility(View.GONE);
    }

    protected void loadUser() {
        balanceLoader = new DisplaySettings(MimevanApp_.getAppContext());

        final MimevanApplication application = MimevanApplication.getApp();

        final UserSession activeSession = application.getUserSession();
        if (activeSession != null) {
            if (application.isLoggedIn()) {
                showUserName(activeSession);
            }
        }
    }

    private void showUserName(UserSession userSession) {
        // The name comes from the session tracker's user info, not from the passed session; null
        // info leaves the text unchanged.
        UserInfo userInfo = AccountManager2.getInstance().getSessionTracker().getUserInfo();
        if (userInfo != null) {
            usernameView.setText(userInfo.getFullName());
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    protected void onDrawerOpened() {
    }

    @Override
    protected void onDrawerClosed() {
        // Closing the drawer returns the header to its collapsed state.
        collapse();
    }

    protected void onExpandClick(View view) {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    protected void collapse() {
        if (expanded) {
            expanded = false;
            setCollapsedIcon();
            ((BaseDrawerMenuFragment) getParentFragment()).showItems();
            payAsYouGoView.reload();
            updateVisibility();
        }
    }

    protected void expand() {
        // Unlike collapse, expand has no guard, so repeated calls repopulate the parent's items
        // each time.
        expanded = true;
        countIndicator.clearAndHide();
        setExpandedIcon();
        ((BaseDrawerMenuFragment) getParentFragment()).populateItems();
    }

    protected void setCollapsedIcon() {
        // Level 0 and level 1 select the collapsed and expanded states of the icon drawable.
        expandIcon.getDrawable().setLevel(0);
    }

    protected void setExpandedIcon() {
        expandIcon.getDrawable().setLevel(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        callbacks.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        // Callbacks are paused before super.onPause and started after super.onResume, so they
        // bracket the resumed state.
        callbacks.pause();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        callbacks.start(this);

        // The balance and count views are refreshed on every resume.
        payAsYouGoView.reload();
        countIndicator.onReset();
    }

    @Override
    public void onStop() {
        callbacks.unregister(this);

        super.onStop();
    }
}
