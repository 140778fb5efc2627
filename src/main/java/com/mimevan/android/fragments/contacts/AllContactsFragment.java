/*
 * Shows the full contact list on top of BaseContactsFragment and wires views, arguments and saved
 * state through the AndroidAnnotations view notifier. onCreate swaps in this fragment's own
 * OnViewChangedNotifier so init can register the fragment on it, then restores the previous
 * notifier. onCreateView keeps the layout in contentView, and onViewCreated fires the notifier,
 * which calls onViewChanged to bind the inherited view fields and run setupToolbar and setupList.
 * The selector flag arrives as an argument from ArgsBuilder, and the search constraint is kept
 * across recreation in the saved-state bundle.
 */
package com.mimevan.android.fragments.contacts;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mimevan.android.R;
import com.mimevan.android.call.ContactEntry;
import com.mimevan.android.common.widgets.alphabeticscroll.IndexableListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AllContactsFragment extends BaseContactsFragment implements HasViews, OnViewChangedListener
{
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Runs while this fragment's notifier is the current one, so the registration lands on it;
     * arguments and saved state are read before super.onCreate.
     */
    private void init(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments();
        restoreState(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Reads the key that onSaveInstanceState writes; on first creation the bundle is null and
     * searchConstraint stays null.
     */
    private void restoreState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            searchConstraint = savedInstanceState.getString("mSearchConstraint");
        }
    }

    public static ArgsBuilder builder()
    {
        return new ArgsBuilder();
    }

    private void injectFragmentArguments()
    {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("selector"))
        {
            selectorMode = arguments.getBoolean("selector");
        }
    }

    /**
     * The setup calls come after binding because setupList works on listView.
     */
    @Override
    public void onViewChanged(HasViews hasViews)
    {
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar_view);
        listView = (IndexableListView) hasViews.findViewById(R.id.list);
        topAnchor = hasViews.findViewById(R.id.top_anchor);
        if (listView != null)
        {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The cast requires the list adapter to hold ContactEntry items.
                    openContact((ContactEntry) parent.getAdapter().getItem(position));
                }
            });
        }
        setupToolbar();
        setupList();
    }

    @Override
    protected void updateView()
    {
        // The finally block logs the elapsed time even if the base call throws, e.g. start 1000
        // ms, end 1012 ms logs 12.
        if (Log.isLoggable("AllContactsFragment", Log.INFO))
        {
            Log.i("AllContactsFragment", "Entering [void updateView()]");
            long startTimestamp = System.currentTimeMillis();

            try
            {
                super.updateView();
            } finally
            {
                Log.i("AllContactsFragment", String.format("Exiting [void updateView()], duration in ms: %d", (System.currentTimeMillis() - startTimestamp)));
            }
        } else
        {
            super.updateView();
        }
    }

    @Override
    public View findViewById(int id)
    {
        // Returns null before onCreateView and after onDestroyView.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The base onPrepareOptionsMenu looks up menu_contacts_add_contact in this menu to hide it
        // in selector mode.
        inflater.inflate(R.menu.contacts_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null)
        {
            contentView = inflater.inflate(R.layout.fragment_contact_list, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        contentView = null;
        toolbar = null;
        listView = null;
        topAnchor = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Consumes the add-contact item by opening the contact form with an empty phone; other
        // items go to the base class.
        if (item.getItemId() == R.id.menu_contacts_add_contact)
        {
            openCallScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The base onResume calls filterContacts(""), so a restored value is replaced once the
        // fragment resumes.
        outState.putString("mSearchConstraint", searchConstraint);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    /**
     * build returns the base type; selector(true) sets the key that injectFragmentArguments reads.
     */
    public static class ArgsBuilder extends FragmentBuilder<ArgsBuilder, BaseContactsFragment>
    {
        public BaseContactsFragment build()
        {
            AllContactsFragment fragment = new AllContactsFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public ArgsBuilder selector(boolean selector)
        {
            args.putBoolean("selector", selector);
            return this;
        }
    }

}
