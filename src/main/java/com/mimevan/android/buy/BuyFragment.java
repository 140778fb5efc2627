/*
 * Credit-purchase screen built on BuyCreditsFragment. It reads a preselected store item and
 * country codes from its arguments, binds the search and list views, and wraps several superclass
 * steps in optional entry and exit timing logs. onCreate registers the view listener and reads the
 * arguments before super.onCreate runs. onCreateView supplies the root view and marks it attached,
 * and onViewCreated triggers onViewChanged, which binds the views and then runs setupToolbar and
 * setupViews. The viewDetached flag gates showCountries, so results that arrive while no view
 * exists are dropped. Instances are created through FragmentBuilder.
 */
package com.mimevan.android.buy;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mimevan.android.R;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.common.widgets.LinearLayoutExtended;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class BuyFragment extends
        BuyCreditsFragment implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; init registers this fragment on it while onCreate has it
     * swapped in.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    /**
     * Entry point for creating the fragment with its arguments bundle.
     */
    public static FragmentBuilder builder() {
        return new FragmentBuilder();
    }

    /**
     * Each field is overwritten only when its key is present, so a missing key leaves the field as
     * it was. A null bundle changes nothing.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        if (bundle.containsKey("preselectItem")) {
            this.currentDeal = bundle.getParcelable("preselectItem");
        }
        if (bundle.containsKey("packCountryCodes")) {
            this.searchTerms = bundle.getStringArrayList("packCountryCodes");
        }
    }

    @Override
    protected void applySearchTerm(final String countryCode) {
        // When INFO logging is enabled for the tag, the call is timed: an entry at 1000 ms and an
        // exit at 1042 ms logs a duration of 42. The finally block writes the exit line even if
        // the superclass throws. When logging is off, the call runs with no logging.
        if (Log.isLoggable("BuyFragment", Log.INFO)) {
            Log.i("BuyFragment", String.format("Entering [void preselectCountry(countryCode = %s)]", countryCode));
            final long entryTime = System.currentTimeMillis();
            try {
                super.applySearchTerm(countryCode);
            } finally {
                Log.i("BuyFragment", String.format("Exiting [void preselectCountry(String)], duration in ms: %d", System.currentTimeMillis() - entryTime));
            }
        } else {
            super.applySearchTerm(countryCode);
        }
    }

    @Override
    protected void setSelectedCountries(final List<String> countryCodes) {
        if (Log.isLoggable("BuyFragment", Log.INFO)) {
            Log.i("BuyFragment", String.format("Entering [void setCountryCodes(countryCodes = %s)]", countryCodes));
            final long entryTime = System.currentTimeMillis();
            try {
                super.setSelectedCountries(countryCodes);
            } finally {
                Log.i("BuyFragment", String.format("Exiting [void setCountryCodes(List<String>)], duration in ms: %d", System.currentTimeMillis() - entryTime));
            }
        } else {
            super.setSelectedCountries(countryCodes);
        }
    }

    @Override
    protected void showCountries(final List<StoreItem> result) {
        if (Log.isLoggable("BuyFragment", Log.INFO)) {
            Log.i("BuyFragment", String.format("Entering [void drawItems(result = %s)]", result));
            final long entryTime = System.currentTimeMillis();
            try {
                // Drawing is skipped once the view is gone, for example when results arrive after
                // onDestroyView. The exit line is still logged.
                if (!this.viewDetached) {
                    super.showCountries(result);
                }
            } finally {
                Log.i("BuyFragment", String.format("Exiting [void drawItems(List<StoreItemEx>)], duration in ms: %d", System.currentTimeMillis() - entryTime));
            }
        } else {
            if (!this.viewDetached) {
                super.showCountries(result);
            }
        }
    }

    @Override
    protected void loadStoreData() {
        if (Log.isLoggable("BuyFragment", Log.INFO)) {
            Log.i("BuyFragment", "Entering [void requestItems()]");
            final long entryTime = System.currentTimeMillis();
            try {
                super.loadStoreData();
            } finally {
                Log.i("BuyFragment", String.format("Exiting [void requestItems()], duration in ms: %d", System.currentTimeMillis() - entryTime));
            }
        } else {
            super.loadStoreData();
        }
    }

    @Override
    protected void setSearchText(final List<String> countryCodes) {
        if (Log.isLoggable("BuyFragment", Log.INFO)) {
            Log.i("BuyFragment", String.format("Entering [void preselectCountry(countryCodes = %s)]", countryCodes));
            final long entryTime = System.currentTimeMillis();
            try {
                super.setSearchText(countryCodes);
            } finally {
                Log.i("BuyFragment", String.format("Exiting [void preselectCountry(List<String>)], duration in ms: %d", System.currentTimeMillis() - entryTime));
            }
        } else {
            super.setSearchText(countryCodes);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar_view);
        // Every view field is bound before the click listener and the setup calls below, which use
        // them. A field is null if its id is missing from the layout.
        this.searchContainer = (ViewGroup) hasViews.findViewById(R.id.screen_root);
        this.contentContainer = (ViewGroup) hasViews.findViewById(R.id.underOverlay);
        this.searchView = (AutoCompleteTextView) hasViews.findViewById(R.id.search_text);
        this.searchButton = (ImageButton) hasViews.findViewById(R.id.search_button);
        this.countryList = (LinearLayout) hasViews.findViewById(R.id.credit_items_container);
        this.resizableLayout = (LinearLayoutExtended) hasViews.findViewById(R.id.details_area);
        this.rootFrame = (FrameLayout) hasViews.findViewById(R.id.screen_content);

        if (this.searchButton != null) {
            this.searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The superclass decides whether a tap clears the search or focuses it.
                    clearOrFocusSearch();
                }
            });
        }
        // setupToolbar runs before setupViews, and both run only after every field above is bound.
        setupToolbar();
        setupViews();
    }

    // Drawing is skipped while no view is attached
    private volatile boolean viewDetached = true;
    private View rootView;

    @Override
    public View findViewById(int id) {
        // rootView is null outside the view's lifetime, so lookups then return null.
        return (rootView == null ? null : rootView.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init's registration target this fragment's notifier. readArguments also
        // runs inside init, before super.onCreate.
        OnViewChangedNotifier restoreNotify = OnViewChangedNotifier.replaceNotifier(notifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(restoreNotify);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // This layout is inflated only when the superclass returns no view.
            rootView = inflater.inflate(R.layout.pm_fragment_buy, container, false);
        }
        // Set only once a root view exists, so showCountries draws from here until onDestroyView
        // sets the flag back.
        viewDetached = false;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Both branches do the same teardown; this one also times it and writes the exit line in
        // finally.
        if (Log.isLoggable("BuyFragment", Log.INFO)) {
            Log.i("BuyFragment", "Entering [void onDestroyView()]");
            final long entryTime = System.currentTimeMillis();
            try {
                super.onDestroyView();
                // Clearing the bound views releases the old hierarchy; they are bound again on the
                // next onViewChanged.
                rootView = null;
                this.toolbar = null;
                this.searchContainer = null;
                this.contentContainer = null;
                this.searchView = null;
                this.searchButton = null;
                this.countryList = null;
                this.resizableLayout = null;
                this.rootFrame = null;
                // Set after the view fields are cleared, so any later showCountries call skips
                // drawing.
                viewDetached = true;
            } finally {
                Log.i("BuyFragment", String.format("Exiting [void onDestroyView()], duration in ms: %d", System.currentTimeMillis() - entryTime));
            }
        } else {
            super.onDestroyView();
            rootView = null;
            this.toolbar = null;
            this.searchContainer = null;
            this.contentContainer = null;
            this.searchView = null;
            this.searchButton = null;
            this.countryList = null;
            this.resizableLayout = null;
            this.rootFrame = null;
            viewDetached = true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged(this);
    }

    private void init(Bundle savedInstanceState) {
        // Registration goes to this fragment's notifier because onCreate has it swapped in at this
        // point.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
    }

    /**
     * Builds a BuyFragment and returns it as BuyCreditsFragment with the collected arguments
     * bundle. Only preselectItem has a setter here, and it uses the same key that readArguments
     * reads.
     */
    public static class FragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder, BuyCreditsFragment> {
        public BuyCreditsFragment build() {
            BuyFragment fragment = new BuyFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public FragmentBuilder withPreselectItem(StoreItem mCurrentItem) {
            args.putParcelable("preselectItem", mCurrentItem);
            return this;
        }
    }
}
