/*
 * Shows all contacts in an alphabetically indexed list that a SearchView filters, and adds the
 * tapped contact's number to favorites before finishing the activity. The query text and the
 * displaySearchAsTitle flag are shared state. Typing stores the query and filters the adapter,
 * collapsing the search shows either the query or the add-favorite title, and onResume restores
 * the title. isAvailable intercepts back while a query is shown as the title, clearing the query
 * instead of leaving. Subclasses must assign listView before setupList and inflate a menu
 * containing R.id.action_search before onCreateOptionsMenu runs.
 */
package com.mimevan.android.fragments;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.mimevan.android.ContactsManager;
import com.mimevan.android.FavoritesManager;
import com.mimevan.android.R;
import com.mimevan.android.adapters.ContactIndexAdapter;
import com.mimevan.android.call.ContactEntry;
import com.mimevan.android.common.broadcast.Availability;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.common.widgets.alphabeticscroll.IndexableListView;
import com.mimevan.android.common.widgets.popup.PopupHelper;
import com.mimevan.android.views.AddFavoritesMenuView;
import com.mimevan.android.views.PhoneBookMenuView;
import com.mimevan.api.FavoriteEntry;
import com.mimevan.api.PhoneField;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchFragment extends MimevanFragment implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener, Availability {

    protected IndexableListView listView;
    protected ContactIndexAdapter adapter = null;
    private SearchView searchView = null;
    /**
     * True while the action bar shows the query text in place of the add-favorite title.
     */
    protected boolean displaySearchAsTitle = false;
    /**
     * Starts empty, so an empty first query counts as no change in onQueryTextChange.
     */
    protected String queryText = "";

    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void showAddFavoriteTitle() {
        FragmentActivity activity = getActivity();

        // Hosts that are not AppCompatActivity get no title change, and the flag keeps its value.
        if (activity instanceof android.support.v7.app.AppCompatActivity) {
            ((AppCompatActivity) activity).getSupportActionBar().setTitle(R.string.add_favorite);
            displaySearchAsTitle = false;
        }
    }

    private void showQueryTitle() {
        FragmentActivity activity = getActivity();

        if (activity instanceof AppCompatActivity) {
            // An empty query leaves both the title and the flag untouched.
            if (!TextUtils.isEmpty(queryText)) {
                ((AppCompatActivity) activity).getSupportActionBar().setTitle(queryText);
                displaySearchAsTitle = true;
            }
        }
    }

    protected void setupList() {

        final ArrayList<ContactEntry> contacts = ContactsManager.getInstance().getContacts();

        // The same list is passed as the full data and as the displayed items, so every contact
        // shows until a filter runs.
        adapter = new ContactIndexAdapter(getActivity(), contacts);
        adapter.setDisplayedItems(contacts);
        listView.setAlphabeticScrollBarEnabled(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public boolean isAvailable() {
        // The first back press with a query title restores the add-favorite title and submits an
        // empty query, which filters with an empty string. Only a later press may leave.
        if (displaySearchAsTitle) {
            showAddFavoriteTitle();

            if (searchView != null) {
                searchView.setQuery("", true);
            }

            return false;
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        // Assumes the menu holds R.id.action_search with a SearchView action view; otherwise the
        // next line dereferences null.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setOnQueryTextListener(this);

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus collapses the item, which then runs onMenuItemActionCollapse to
                // pick the title.
                if (!hasFocus) {
                    MenuItemCompat.collapseActionView(searchItem);
                }
            }
        });

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                if (TextUtils.isEmpty(queryText)) {
                    showAddFavoriteTitle();
                } else {
                    showQueryTitle();
                }

                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Expanding puts the last query back into the field and submits it.
                searchView.setQuery(queryText, true);
                return true;
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        View v = getView();
        if (v != null) {
            ViewUtils.hideKeyboard(v.getApplicationWindowToken());
        }

        ContactEntry contact = adapter.getContactEntry(position);

        // Taps on contacts without phones are ignored.
        if (contact == null || contact.getPhones() == null || contact.getPhones().isEmpty()) {
            return;
        }

        List<PhoneField> phones = contact.getPhones();
        // several numbers: let the user pick one from a popup, then finish the activity
        if (phones.size() > 1 && getView() != null) {
            PhoneBookMenuView menuView = AddFavoritesMenuView.create(getActivity());
            menuView.setEntry(contact);
            menuView.setPostAction(new Runnable() {
                @Override
                public void run() {
                    finishActivity();
                }
            });
            PopupHelper.showPopup(menuView, getActivity()).showAtLocation(getView(), Gravity.CENTER, 0, 0);

            // a single number: add it as favorite and finish the activity
        } else if (phones.get(0) != null && phones.get(0).getValue() != null) {
            // Uses the first number together with the contact's name and id.
            FavoriteEntry entry = new FavoriteEntry(null, phones.get(0).getValue(), contact.getFullName(), contact.getId());
            FavoritesManager.getInstance().add(entry);
            finishActivity();
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Null or repeated text is ignored, and the query is stored only once an adapter exists,
        // so text typed before setupList is dropped.
        if (newText != null && !newText.equals(queryText)) {
            if (adapter != null) {
                queryText = newText;
                adapter.getListFilter().filter(newText);
            }
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting only clears focus; filtering already ran on each text change.
        searchView.clearFocus();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the title that was showing before the pause.
        if (displaySearchAsTitle) {
            showQueryTitle();
            onQueryTextChange(queryText);
        } else {
            showAddFavoriteTitle();
        }
    }
}
