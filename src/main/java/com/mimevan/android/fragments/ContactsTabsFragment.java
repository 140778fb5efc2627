/*
 * Hosts two pages, all contacts and recent activity, and owns the search action view in the
 * toolbar. Text typed into the SearchView is stored in searchQuery and sent as a local
 * FILTER_CHANGED broadcast with the "searchConstraint" extra. Collapsing search clears the query
 * and broadcasts again. While the fragment is resumed, a receiver listens for lock and unlock
 * actions that disable or re-enable the tab bar and pager. isAvailable lets the host ask whether
 * the fragment may be left: a locked tab bar or an active search title refuses the request, and
 * each case first undoes its own state. The action bar title follows selectorMode and is reset on
 * resume unless search is shown as the title.
 */
package com.mimevan.android.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.account.analytics.screens.NavigationFacade;
import com.mimevan.android.common.broadcast.Availability;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.model.DrawerHost;
import com.mimevan.android.common.widgets.SearchViewCustom;
import com.mimevan.android.fragments.contacts.AllContactsFragment;
import com.mimevan.android.fragments.contacts.RecentListFragment;
import com.mimevan.android.widgets.DialFab;

import java.util.Arrays;

public class ContactsTabsFragment extends TabbedFragment implements Availability {

    public static final String TAG = ContactsTabsFragment.class.getSimpleName();
    /**
     * When true, the tab bar is hidden, the contacts page is built in selector mode and the action
     * bar shows the choose title.
     */
    protected boolean selectorMode;
    /**
     * Starts empty so the first comparison in onQueryTextChange and the first broadcast have a
     * non-null value.
     */
    protected String searchQuery = "";
    private SearchView searchView = null;
    /**
     * Set by the lock receiver; while it is true, isAvailable refuses and asks open action modes
     * to close.
     */
    protected boolean tabsLocked = false;
    protected MenuItem searchMenuItem = null;
    protected boolean displaySearchAsTitle = false;

    /**
     * Ignores both actions when tabLayout is null, that is, with no view; otherwise the same
     * enabled state is applied to the tab bar and the pager.
     */
    private final BaseBroadcastReceiver lockReceiver = new BaseBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.mimevan.common.action.INTENT_CONTACTS_LOCK_TABS_BAR".equals(intent.getAction())) {
                if (tabLayout != null) {
                    tabsLocked = true;
                    tabLayout.setEnabled(!tabsLocked);
                    pager.setEnabled(!tabsLocked);
                }
            } else if ("com.mimevan.common.action.INTENT_CONTACTS_UNLOCK_TABS_BAR".equals(intent.getAction())) {
                if (tabLayout != null) {
                    tabsLocked = false;
                    tabLayout.setEnabled(!tabsLocked);
                    pager.setEnabled(!tabsLocked);
                }
            }
        }
    };

    /**
     * The order fixes the page positions: index 0 is the all-contacts page and index 1 the recent
     * list, matching createFragment and onPageChanged. The array length is the page count.
     */
    private int[] titleResIds = {
            R.string.contacts_tab_title_all,
            R.string.contacts_tab_title_recent };

    /**
     * Guarantees a non-null argument bundle, since createPage hands getArguments() to each child
     * fragment.
     */
    protected ContactsTabsFragment() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    /**
     * Position 0 builds the all-contacts page with the current selectorMode and position 1 the
     * recent list; any other position returns null.
     */
    private Fragment createFragment(int pos, Bundle args) {
        MimevanFragment fragment = null;
        if (pos == 0) {
            fragment = AllContactsFragment.builder().selector(selectorMode).build();
            fragment.setArguments(args);
        } else if (pos == 1) {
            fragment = RecentListFragment.builder().build();
            fragment.setArguments(args);
        }

        return fragment;
    }

    /**
     * Called on pause so the drawer toggle shows the drawer icon again. It does nothing when the
     * activity is not a DrawerHost or has no toggle.
     */
    private void enableDrawerIndicator() {
        FragmentActivity fa = getActivity();
        if (fa instanceof DrawerHost) {
            ActionBarDrawerToggle toggle = ((DrawerHost) fa).getDrawerToggle();
            if (toggle != null) {
                toggle.setDrawerIndicatorEnabled(true);
            }
        }
    }

    /**
     * Restores the default title and clears displaySearchAsTitle; the flag is cleared only when a
     * support action bar exists.
     */
    private void resetActionBar() {
        final FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(selectorMode ? R.string.contacts_choose_title : R.string.menu_contact);
                displaySearchAsTitle = false;
            }
        }
        if (activity instanceof DrawerHost) {
            ((DrawerHost) activity).getDrawerToggle().setDrawerIndicatorEnabled(true);
        }
    }

    @Override
    public int getPageCount() {
        return titleResIds.length;
    }

    @Override
    public Fragment createPage(int pos) {
        return createFragment(pos, getArguments());
    }

    @Override
    public CharSequence getTitleAt(int pos) {
        // pos must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
        return getString(titleResIds[pos]);
    }

    /**
     * Requested only on API 21 and up, and only while READ_CONTACTS is not granted. The result
     * comes back in onRequestPermissionsResult, which only logs it.
     */
    protected void requestContactsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!MimevanApplication.hasPermission(Manifest.permission.READ_CONTACTS)) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 111);
            }
        }
    }


    protected void setupContactsToolbar() {
        // Hides the tab bar in selector mode. tabLayout and toolbar must already be bound, so this
        // runs after the view lookups.
        if (selectorMode) {
            tabLayout.setVisibility(View.GONE);
        }
        DialFab.attachTo(toolbar).watchKeyboard(getActivity());
    }

    protected void sendFilterBroadcast() {
        // Sent through LocalBroadcastManager, so only receivers registered in this app's process
        // see it.
        Intent filterIntent = new Intent("com.mimevan.common.event.FILTER_CHANGED");
        filterIntent.putExtra("searchConstraint", searchQuery);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(filterIntent);
    }

    @Override
    public void onPageChanged(int position) {
        // Position 0 is tracked as contacts and every other position as recent activity.
        NavigationFacade.getTrackerInstance().trackEvent(new String[]{"screen." + (position == 0 ? "contacts" : "recent_activity")});
    }

    @Override
    public boolean isAvailable() {
        // Locked tabs take priority: the close-action-mode broadcast is sent and the search state
        // is left untouched.
        if (tabsLocked) {
            BaseBroadcastReceiver.sendBroadcast(new Intent("com.mimevan.common.action.INTENT_CONTACT_CLOSE_ACTION_MODE"));
            return false;
        }
        if (displaySearchAsTitle) {
            // The action bar is reset first. The query is then cleared with submit set, which goes
            // through onQueryTextChange and broadcasts an empty filter if the query was not
            // already empty.
            resetActionBar();
            if (searchView != null) {
                searchView.setQuery("", true);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate; in ContactsFragment the arguments are injected before this
        // point.
        requestContactsPermission();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Subclasses inflate a menu containing R.id.action_search before calling super, as
        // ContactsFragment does.
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        ((AutoCompleteTextView) searchView.findViewById(R.id.search_src_text)).setHint(R.string.search_contacts);
        // Set before the listener is attached, so restoring the saved query sends no broadcast.
        searchView.setQuery(searchQuery, true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Repeated text is dropped, so setQuery calls that repeat the current query do not
                // broadcast again; for example, a change from "a" to "a" sends nothing.
                if (newText != null && !newText.equals(searchQuery)) {
                    searchQuery = newText;
                    sendFilterBroadcast();
                }
                return true;
            }
        });

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Cleared before setQuery, so onQueryTextChange sees no change and the explicit
                // sendFilterBroadcast below is the only empty-filter broadcast.
                searchQuery = "";
                searchView.setQuery(searchQuery, true);
                // Invalidate all options menu items
                getActivity().supportInvalidateOptionsMenu();

                sendFilterBroadcast();

                // switch visibility menu
                SearchViewCustom.handleRestMenuVisability(menu, true);
                if(TextUtils.isEmpty(searchQuery)){
                    resetActionBar();
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // switch visibility menu
                SearchViewCustom.handleRestMenuVisability(menu, false);
                // Refills the expanded view with the current query without submitting it.
                searchView.setQuery(searchQuery, false);
                return true;
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        enableDrawerIndicator();
        // Collapsing on pause runs the collapse listener, which clears the query and broadcasts an
        // empty filter.
        if (searchMenuItem != null && MenuItemCompat.isActionViewExpanded(searchMenuItem)) {
            MenuItemCompat.collapseActionView(searchMenuItem);
        }
        // Paired with the register in onResume, so lock actions only apply while the fragment is
        // resumed.
        lockReceiver.unregister(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, String.format("RequestCode: %d, permissions %s, results: %s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults)));
    }

    @Override
    public void onResume() {
        super.onResume();

        lockReceiver.register(getActivity(), "com.mimevan.common.action.INTENT_CONTACTS_LOCK_TABS_BAR",
                "com.mimevan.common.action.INTENT_CONTACTS_UNLOCK_TABS_BAR");

        // Skipped while search is shown as the title, so returning to the screen keeps that title.
        if (!displaySearchAsTitle) {
            resetActionBar();
        }
        broadcastFragmentOpened(R.string.menu_contact);
    }
}
