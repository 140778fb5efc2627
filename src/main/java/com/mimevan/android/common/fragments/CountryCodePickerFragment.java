/*
 * Builds a list of country dialing prefixes, sorted by country name, and hands the tapped entry
 * back to the host activity as its result before finishing it. A subclass must assign recyclerView
 * before calling loadCountryCodes, which fills the shared items list and creates the adapter. The
 * search view in the options menu then narrows that adapter on every text change or submit. A
 * subclass must also inflate a menu containing R.id.action_search before this onCreateOptionsMenu
 * runs.
 */
package com.mimevan.android.common.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.mimevan.android.common.adapters.BasicListAdapter;
import com.mimevan.android.common.adapters.SelectableAdapter;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.CountryPrefixEntry;
import com.mimevan.android.common.model.ItemClickListener;
import com.mimevan.android.common.model.ListItem;
import com.mimevan.android.R;
import com.mimevan.api.CountryCodePrefix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CountryCodePickerFragment extends BaseFragment implements SearchView.OnQueryTextListener
{

    private SelectableAdapter adapter;
    private LinearLayoutManager layoutManager;
    protected RecyclerView recyclerView;
    protected SearchView searchView;
    /**
     * Holds the ListItem wrappers shown in the list; it is the same list the adapter is built on.
     */
    private List<CheckoutModel> items = new ArrayList<>();

    /**
     * Requires recyclerView to be set already; a fresh layout manager and adapter replace any
     * earlier ones on each call.
     */
    protected void loadCountryCodes()
    {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Cleared first so a second load does not append a duplicate copy of every country.
        items.clear();
        List<CountryCodePrefix> params = BaseApplication.getInstance().getDataModule().listCountryCodes();

        // Returns the picked entry to the calling activity
        final ItemClickListener<ListItem<CountryPrefixEntry>> clickListener = new ItemClickListener<ListItem<CountryPrefixEntry>>() {
            @Override
            public void onItemClick(View view, int position, ListItem<CountryPrefixEntry> item)
            {
                Intent intent = new Intent();
                // The caller reads the picked CountryPrefixEntry from the "DATA" extra of the
                // result intent.
                intent.putExtra("DATA", item.getData());
                FragmentActivity activity = getActivity();
                // getActivity() is null once the fragment is detached, so a late click is ignored
                // instead of failing.
                if (activity != null)
                {
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        };

        for (CountryCodePrefix par : params)
        {
            ListItem<CountryPrefixEntry> item = new ListItem<CountryPrefixEntry>(new CountryPrefixEntry(par));
            item.setClickListener(clickListener);
            items.add(item);
        }
        // The casts hold because every element added above is a ListItem<CountryPrefixEntry>.
        // String.compareTo orders by character code, so "Chad" comes before "China" ('a' < 'i')
        // and any upper-case initial sorts before a lower-case one.
        Collections.sort(items, new Comparator<CheckoutModel>() {
            @Override
            public int compare(CheckoutModel lhs, CheckoutModel rhs)
            {
                ListItem<CountryPrefixEntry> leftItem = (ListItem<CountryPrefixEntry>) lhs;
                ListItem<CountryPrefixEntry> rightItem = (ListItem<CountryPrefixEntry>) rhs;
                return leftItem.getData().getCountryName().compareTo(rightItem.getData().getCountryName());
            }
        });
        adapter = new BasicListAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // The item must already be in the menu, which is why the subclass inflates its menu before
        // calling this method.
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);

        // Returning true from both callbacks lets the search action expand and collapse normally.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item)
            {
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item)
            {
                return true;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Leaving the search field collapses the action view back to its menu icon.
                if (!hasFocus)
                {
                    MenuItemCompat.collapseActionView(searchItem);
                }
            }
        });
    }

    @Override
    public boolean onQueryTextChange(String s)
    {
        // Relies on loadCountryCodes having created the adapter; returning true marks the query as
        // handled.
        adapter.filterItems(s);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s)
    {
        // Submitting applies the same filter as typing, so pressing search changes nothing beyond
        // the last keystroke.
        adapter.filterItems(s);
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The title is set again on each resume so it is restored when the user returns to this
        // screen.
        setActivityTitle(getString(R.string.pm_select_country_code));
    }
}
