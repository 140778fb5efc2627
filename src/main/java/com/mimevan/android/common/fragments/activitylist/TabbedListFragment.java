/*
 * Abstract screen that shows the shared activity list in a RecyclerView, filtered by an enum the
 * user picks through tabs, with one tab per enum value. Subclasses supply the filtering adapter
 * and the item popup, bind the views, then call setupTabs and setupRecyclerView. Selecting a tab
 * sets the adapter filter, and the adapter reports emptiness back through onEmptyChanged, which
 * swaps the list for the current filter's message. On resume, for a logged-in user, loadData
 * refreshes the adapter from ActivityRepository and reloads asynchronously when the repository
 * asks for it.
 */
package com.mimevan.android.common.fragments.activitylist;

import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mimevan.android.common.adapters.EnumFilterAdapter;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.fragments.BaseFragment;
import com.mimevan.android.common.model.ListItem;
import com.mimevan.android.common.model.StringResProvider;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.android.common.activitylist.ActivityRepository;
import com.mimevan.android.common.views.StatementItemView;
import com.mimevan.android.common.widgets.popup.DimPopupWindow;
import com.mimevan.android.R;
import com.mimevan.api.StatementEntry;
import com.mimevan.api.listener.AsyncCallback;

/**
 * Simple list fragment with tab navigation.
 * @param <ACTIVITY_TAB> tab enum used as the adapter filter
 */
public abstract class TabbedListFragment<ACTIVITY_TAB extends Enum & StringResProvider> extends BaseFragment implements EnumFilterAdapter.OnEmptyChangeListener {

    private static final Class<?> TAG = TabbedListFragment.class;

    private ActivityRepository dataStore = ActivityRepository.getInstance();

    protected TabLayout tabLayout;
    protected RecyclerView recyclerView;
    protected TextView emptyView;

    /**
     * createAdapter runs while this base class is still being constructed, before any subclass
     * field initializers. This field must stay declared before tabs, which reads it.
     */
    protected EnumFilterAdapter<ACTIVITY_TAB> adapter = createAdapter();
    /**
     * Tab index i maps to tabs[i], so tabs are added and looked up in the order of these values.
     */
    private ACTIVITY_TAB[] tabs = adapter.getValues();

    protected void setupTabs() {
        for (ACTIVITY_TAB tabItem : tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(tabItem.getTitleRes()));
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position indexes the same array the tabs were built from; for example,
                // selecting the third tab applies tabs[2].
                adapter.setFilter(tabs[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onEmptyChanged(boolean isEmpty) {
        // A report that arrives before the views are bound is ignored.
        if (recyclerView == null || emptyView == null) {
            return;
        }

        if (isEmpty) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setText(getString(adapter.currentFilter().getMessageRes()));
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void setupRecyclerView() {
        // The listener must exist before updateAdapter runs at the end of this method, because
        // updateAdapter attaches it to the list it hands the adapter.
        itemClickListener = createItemClickListener();

        adapter.setEmptyListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(adapter.getBatchDelay());
        itemAnimator.setRemoveDuration(adapter.getBatchDelay());
        recyclerView.setItemAnimator(itemAnimator);

        updateAdapter();
    }

    protected void loadData() {
        // Both checks can apply in one call. The adapter is refreshed at once if the data changed,
        // and again when the asynchronous reload succeeds.
        if (dataStore.getActivityList().isNeedReloading()) {
            dataStore.load(new RefreshCallback());
        }
        if (dataStore.getActivityList().isChanged()) {
            updateAdapter();
        }
    }

    protected void updateAdapter() {
        // itemClickListener is only assigned in setupRecyclerView, so a call made before it
        // attaches null.
        adapter.setSource(dataStore.getList().setItemClickListener(itemClickListener));
    }

    protected com.mimevan.android.common.model.ItemClickListener itemClickListener;

    protected com.mimevan.android.common.model.ItemClickListener createItemClickListener() {
        return new StatementItemClickListener();
    }

    protected class StatementItemClickListener implements com.mimevan.android.common.model.ItemClickListener<ListItem<StatementEntry.StatementItem>> {

        @Override
        public void onItemClick(View view, int position, ListItem<StatementEntry.StatementItem> modelItem) {
            final StatementEntry.StatementItem statementItem = modelItem.getData();
            // A missing item or a null popup from createItemPopup only logs an error, and no popup
            // is shown.
            if (statementItem != null) {
                final StatementItemView popup = createItemPopup();
                if (popup != null) {
                    popup.bindItem(statementItem);
                    // The popup drops down directly below the tab bar with zero offset and uses
                    // popup_overlay as its overlay view.
                    DimPopupWindow.builder(getActivity())
                            .setContent(popup)
                            .setOverlayId(R.id.popup_overlay)
                            .build()
                            .showAsDropDown(tabLayout, 0, 0);
                } else {
                    Logger.reportError(TAG, "Wrong item click listener. Did you miss to override 'getItemClickListener()' method?");
                }
            } else {
                Logger.reportError(TAG, "modelItem is null");
            }
        }
    }


    protected abstract EnumFilterAdapter<ACTIVITY_TAB> createAdapter();

    @Nullable
    protected abstract StatementItemView createItemPopup();




    private class RefreshCallback implements AsyncCallback {
        @Override
        public void onSucceeded() {
            updateAdapter();
        }

        @Override
        public void onFailed(int i, String s) {
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Data is only loaded for a logged-in user.
        if (AccountManager2.getInstance().isLoggedIn()) {
            loadData();
        }
    }
}
