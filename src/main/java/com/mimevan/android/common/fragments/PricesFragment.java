/*
 * Base screen that lists call rates per country from a CountryRateAdapter built for the display
 * currency. A search box filters the list, and a switch toggles between a full prices view and a
 * compact call view. currencyCode is read from preferences, checked against RatesManager, and
 * drives adapter rebuilds and the header, which shows the currency and a duration text for the
 * balance or a 10 USD default. Search text goes through onQueryTextChange, which filters at once
 * and, through pendingQuery and a 5 second delayed runnable, reports settled queries to Facebook
 * analytics via applyQuery.
 */
package com.mimevan.android.common.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevan.android.common.activities.BaseFragmentHostActivity_;
import com.mimevan.android.common.adapters.CountryRateAdapter;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.broadcast.Availability;
import com.mimevan.android.common.model.CountryRate;
import com.mimevan.android.common.model.DrawerHost;
import com.mimevan.android.common.services2.RatesManager;
import com.mimevan.android.common.analytics.facebook.FacebookEventTracker;
import com.mimevan.android.common.views.text.PriceFormatter;
import com.mimevan.android.common.widgets.HtmlTextView;
import com.mimevan.android.common.widgets.SearchViewCustom;
import com.mimevan.android.R;
import com.mimevan.api.Currency;
import com.mimevan.api.ICurrencies;
import com.mimevan.api.Money;
import com.mimevan.api.PrimaryRate;
import com.mimevan.api.phone.Currencies;
import com.mimevan.api.phone.Phone;

public abstract class PricesFragment extends BaseFragment
        implements SearchView.OnQueryTextListener, Availability {

    @SuppressWarnings({"unused", "RedundantStringToString"})
    private static final Class<?> selfClass = PricesFragment.class;

    protected ListView listView;

    protected ViewGroup pricesContainer;

    protected ViewGroup callContainer;

    protected HtmlTextView currentPriceView;

    protected TextView durationView;

    protected MenuItem callMenuItem;

    protected MenuItem pricesMenuItem;

    protected SearchViewCustom searchView;

    protected String currencyCode = "usd";
    /**
     * searchQuery is the live text, appliedQuery the last value sent to analytics (null until the
     * first), and pendingQuery the longest text typed since the box was last cleared.
     */
    protected String searchQuery = "";
    protected String appliedQuery;
    protected String pendingQuery = "";

    protected boolean searchActive = false;
    /**
     * Nullable Boolean; every reader treats null as false.
     */
    protected Boolean callMode = false;

    protected final Handler handler = new Handler();

    private CountryRateAdapter adapter;

    private UserPrefs preferences = UserPrefs.getInstance();

    /**
     * Posted with a delay by onQueryTextChange so a query is reported once typing pauses; it
     * reports whatever searchQuery holds when it fires.
     */
    protected final Runnable searchRunnable = new Runnable() {

        @Override
        public void run() {
            applyQuery(searchQuery);
        }
    };

    protected void showPricesMode() {
        setCallMode(false);
    }

    protected void showCallMode() {
        setCallMode(true);
    }

    /**
     * Needs the adapter and both containers to exist, so it must follow a rebuildAdapter call;
     * invalidating the menu makes onPrepareOptionsMenu swap the call and prices items.
     */
    private void setCallMode(boolean mode) {
        callMode = mode;
        getActivity().supportInvalidateOptionsMenu();
        adapter.setCompact(callMode);
        updateActionBarTitle();
        updateHeader();
        if (callMode) {
            callContainer.setVisibility(View.VISIBLE);
            pricesContainer.setVisibility(View.GONE);
        } else {
            callContainer.setVisibility(View.GONE);
            pricesContainer.setVisibility(View.VISIBLE);
        }
    }

    private void applyQuery(String applied) {
        // Reports when nothing has been reported yet, or when the value differs from the last
        // report and the live searchQuery is longer than two characters; e.g. appliedQuery fr with
        // searchQuery and applied fra reports fra, but searchQuery fr with applied fra does not.
        if (appliedQuery == null || (!appliedQuery.equals(applied) && searchQuery.length() > 2)) {
            appliedQuery = applied;
            FacebookEventTracker.getInstance().trackCountrySearch(appliedQuery);
        }
        handler.removeCallbacks(searchRunnable);
    }

    @NonNull
    protected abstract String getHostFragmentType();

    /**
     * Falls back to 10 USD when the balance is missing or exactly zero, so the header always has
     * an amount to format.
     */
    public static Money getPriceOrDefault() {
        Money current = BaseApplication.getInstance().getBalance();
        if (current == null || current.getValue() == 0) {
            current = new Money(10.f, RatesManager.getInstance().getCurrenciesInterface().find("usd"));
        }
        return current;
    }

    private void validateCurrency() {
        boolean valid = false;
        // The match ignores case; when none matches, usd is also written back to preferences so
        // later reads agree.
        for (Currency currency : RatesManager.getInstance().getCurrencies()) {
            if (currency.getCode().equalsIgnoreCase(currencyCode)) {
                valid = true;
                break;
            }
        }
        if (!valid) {
            currencyCode = "usd";
            preferences.setDisplayCurrency(currencyCode);
        }
    }

    /**
     * The stored code is validated first, then setCurrencyCode rebuilds the adapter and header,
     * and onCurrencyChanged lets subclasses react.
     */
    protected void restoreCurrency() {
        currencyCode = preferences.getDisplayCurrency();
        validateCurrency();
        setCurrencyCode(currencyCode);
        onCurrencyChanged(currencyCode);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchViewCustom) MenuItemCompat.getActionView(searchItem);

        searchView.setQuery(searchQuery, true);
        searchView.setOnQueryTextListener(this);

        // Expanding hides the other menu items and refills the box with the current query;
        // collapsing restores them, resets the title and rebuilds the menu.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                SearchViewCustom.handleRestMenuVisability(menu, true);
                if (TextUtils.isEmpty(searchQuery)) {
                    updateActionBarTitle();
                } else {
                    updateActionBarTitle();
                }
                getActivity().supportInvalidateOptionsMenu();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                SearchViewCustom.handleRestMenuVisability(menu, false);
                searchView.setQuery(PricesFragment.this.searchQuery, true);
                return true;
            }
        });
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        boolean callMode = Boolean.TRUE.equals(this.callMode);
        callMenuItem.setVisible(!callMode);
        pricesMenuItem.setVisible(callMode);
    }

    protected void openCurrencySettings() {

        BaseApplication.getNavigator().navigate(BaseFragmentHostActivity_.builder(getContext())
                .fragmentName(CurrencyListFragmentBinder.class.getName())
                .requiresLogin(getCommonActivity().requiresLogin())
                .theme(R.style.MimevanCommon_Theme_NoActionBar))
                .start();

    }

    /**
     * search
     */

    @Override
    public boolean onQueryTextChange(String query) {
        // The adapter is filtered only for new text; clearing the box after a query longer than
        // two characters reports that query first.
        if (query != null && !query.equals(searchQuery) && adapter != null) {
            adapter.getFilter().filter(query);
            if ("".equals(query) && searchQuery != null && searchQuery.length() > 2) {
                applyQuery(searchQuery);
            }
        }
        // pendingQuery keeps the longest text since the last clear: typing f, fr, fra and then
        // deleting back to fr leaves fra, and clearing the box reports fra and resets it.
        if (TextUtils.isEmpty(query)) {
            applyQuery(pendingQuery);
            pendingQuery = "";
        } else if (query.length() > pendingQuery.length()) {
            pendingQuery = query;
        }
        searchQuery = query;
        // Each change posts another delayed run without removing earlier ones; the first to fire
        // reports the then-current searchQuery, and applyQuery removes the rest.
        handler.postDelayed(searchRunnable, 5000);
        return true;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        applyQuery(query);
        return false;
    }

    /**
     * details
     */

    protected void openRateDetails(PrimaryRate rate) {
        Bundle args = new Bundle();
        // The rate is wrapped as a CountryRate parcelable under primary_rate for the fragment
        // named by getHostFragmentType.
        args.putParcelable("primary_rate", new CountryRate(rate));

        BaseApplication.getNavigator().navigate(BaseFragmentHostActivity_.builder(PricesFragment.this)
                .fragmentName(getHostFragmentType())
                .requiresLogin(getCommonActivity().requiresLogin())
                .fragmentArgs(args)
                .theme(R.style.MimevanCommon_Theme_NoActionBar))
                .start();

        searchView.clearFocus();
        // Leaving for the details screen reports the current search now instead of waiting for the
        // delayed run.
        applyQuery(searchQuery);

        FacebookEventTracker.getInstance().trackCountryView(rate);
    }

    /**
     * currency code
     */

    public void setCurrencyCode(String code) {
        currencyCode = code;
        rebuildAdapter();
        updateHeader();
    }

    protected void onCurrencyChanged(String currency) {
        updateHeader();
    }

    protected void updateHeader() {
        // The symbol comes from the phone currency interface rather than RatesManager; a missing
        // currency or symbol shows a fixed fallback text.
        ICurrencies currencies = Currencies.getInterface(Phone.instance());
        Currency currency = currencies.find(currencyCode);

        if (currency != null && currency.getSymbol() != null) {
            currentPriceView.setHtmlText(getString(R.string.current_price,
                    currency.getSymbol(), currency.getCode().toUpperCase()));
        } else {
            currentPriceView.setText("Cant load current currency");
        }

        SpannableStringBuilder builder = PriceFormatter.formatMoney(getPriceOrDefault());
        durationView.setText(getString(R.string.price_duration_text, new Object[]{builder.toString()}));
    }

    /**
     * adapter
     */

    protected void refreshList() {
        // The first visible position is read before the adapter is set again, so the scroll
        // position survives; the new adapter is then filtered with the live query.
        int offset = listView.getFirstVisiblePosition();
        listView.setAdapter(adapter);
        listView.setSelection(offset);
        adapter.getFilter().filter(searchQuery);
        adapter.setCompact(callMode == null ? false : callMode);
    }

    protected void rebuildAdapter() {
        adapter = new CountryRateAdapter(BaseApplication.getLocaleHelper().getLocale().getLanguage(), currencyCode);
        refreshList();
    }

    /**
     * available
     */

    @Override
    public boolean isAvailable() {
        // While search is active, this ends it and returns false; clearing the box runs
        // onQueryTextChange with empty text, which reports pendingQuery.
        boolean available = true;
        if (searchActive) {
            updateActionBarTitle();
            if (searchView != null) {
                searchView.setQuery("", true);
            }
            available = false;
        }
        return available;
    }

    protected void updateActionBarTitle() {
        FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            ActionBar ab = ((AppCompatActivity) activity).getSupportActionBar();
            if (ab != null) {
                ab.setTitle(callMode == null || !callMode ? R.string.prices : R.string.call_duration);
            }
            if (activity instanceof DrawerHost) {
                ((DrawerHost) activity).getDrawerToggle().setDrawerIndicatorEnabled(true);
            }
            // searchActive is cleared only when the host is an AppCompatActivity.
            searchActive = false;
        }
    }

    protected void enterSearchMode() {
        FragmentActivity activity = getActivity();
        if (activity instanceof DrawerHost && activity instanceof AppCompatActivity) {
            // Needs a non-empty query and a host that is both a DrawerHost and an
            // AppCompatActivity; the query becomes the title and the drawer indicator is turned
            // off.
            if (!TextUtils.isEmpty(searchQuery)) {
                ActionBar ab = ((AppCompatActivity) activity).getSupportActionBar();
                if (ab != null) {
                    ab.setTitle(searchQuery);
                }
                ((DrawerHost) activity).getDrawerToggle().setDrawerIndicatorEnabled(false);

                searchActive = true;
            }
        }
    }

    @Override
    @NonNull
    protected String getScreenName() {
        return "screen.prices";
    }

    /**
     * activity lifecycle
     */
    @Override
    public void onResume() {
        super.onResume();
        // A resumed active search is re-entered, and its query runs through onQueryTextChange
        // again, which posts a new delayed report.
        if (searchActive) {
            enterSearchMode();
            onQueryTextChange(searchQuery);
        } else {
            updateActionBarTitle();
        }

        // Picks up a display currency changed in preferences while this screen was away, and
        // rebuilds only when it differs.
        String currencyCode = preferences.getDisplayCurrency();
        if (!this.currencyCode.equals(currencyCode)) {
            setCurrencyCode(currencyCode);
            onCurrencyChanged(currencyCode);
        }
    }

    @Override
    public void onStop() {
        // Reports the current query before stopping; applyQuery also removes any pending delayed
        // run.
        applyQuery(searchQuery);

        super.onStop();
    }
}
