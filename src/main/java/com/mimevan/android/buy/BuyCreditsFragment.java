/*
 * Shows the buy-credits screen: a country search field with autocomplete, a child
 * DealsListFragment of deals, a row of credit amount views and a pay-with-cash footer. Each
 * onResume runs loadStoreData, whose success handler gives the countries to the adapter and calls
 * showCountries to rebuild the amount views and pass featured and selected deals to the child
 * fragment. Country selection always goes through applyCountryFilter, which updates
 * selectedCountries, the amount views, the child fragment's filters and the search field's leading
 * icon. The footer moves between two containers as the keyboard shows and hides. The pay-with-cash
 * label follows the statement cache and is refreshed by a receiver registered only between
 * onResume and onPause.
 */
package com.mimevan.android.buy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.Space;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevan.android.AppUtils;
import com.mimevan.android.R;
import com.mimevan.android.activities.MimevanPaymentActivity_;
import com.mimevan.android.common.adapters.CountryAdapter;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.broadcast.Availability;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.FragmentIntents;
import com.mimevan.android.common.broadcast.ItemRepository;
import com.mimevan.android.common.fragments.BaseFragment;
import com.mimevan.android.common.fragments.DealsListFragment;
import com.mimevan.android.common.fragments.PayWithCashFragment;
import com.mimevan.android.common.model.PaymentItem;
import com.mimevan.android.common.model.ResultCallback;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.common.services2.RatesManager;
import com.mimevan.android.common.views.CountryPriceView;
import com.mimevan.android.common.views.SelectAmountCreditsView;
import com.mimevan.android.common.views.ItemView;
import com.mimevan.android.common.views.text.DealIconLoader;
import com.mimevan.android.common.views.text.SimpleTextWatcher;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.common.widgets.LinearLayoutExtended;
import com.mimevan.android.account.analytics.screens.NavigationFacade;
import com.mimevan.android.statements.StatementCache;
import com.mimevan.android.statements.StatementCacheManager;
import com.mimevan.api.Country;
import com.mimevan.api.listener.AsyncCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Availability is answered by the child deals fragment, and size changes of resizableLayout come
 * back through onSizeChanged2.
 */
public class BuyCreditsFragment extends BaseFragment implements Availability, LinearLayoutExtended.SizeChangedListener {
    private static final String TAG = BuyCreditsFragment.class.getName();

    protected ViewGroup searchContainer, contentContainer;
    protected AutoCompleteTextView searchView;
    protected ImageButton searchButton;
    protected LinearLayout countryList;
    protected LinearLayoutExtended resizableLayout;
    protected FrameLayout rootFrame;

    protected ViewGroup footer;

    protected ItemRepository dataSource;

    protected StoreItem currentDeal;
    /**
     * Countries to preselect. When currentDeal has pack countries, showCountries replaces this
     * list with them.
     */
    protected ArrayList<String> searchTerms;
    /**
     * Last filter passed to applyCountryFilter. New amount views use it in preference to
     * searchTerms.
     */
    protected List<String> selectedCountries;
    private boolean dataLoaded;
    /**
     * True while the search button shows the close icon. clearOrFocusSearch then clears the text
     * instead of focusing the field.
     */
    private boolean searchActive;

    private CountryAdapter countryAdapter;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private TextView payWithCashLabel;

    /**
     * Only ItemView children react. Their item opens the payment activity with a PaymentItem built
     * from 1 and the store item, tagged "buy_credits".
     */
    private final View.OnClickListener countryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (view instanceof ItemView) {

                final StoreItem item = (StoreItem) ((ItemView) view).getItem();
                MimevanPaymentActivity_.startWithItem(getContext(),
                        MimevanPaymentActivity_.builder(getContext())
                                .theme(R.style.Mimevan_Theme_NoActionBar).get(),
                        new PaymentItem(1, item.getItem()),
                        "buy_credits");
            }
        }
    };

    private void payWithCash() {
        startActivity(FragmentIntents.createFragmentIntent(PayWithCashFragment.class.getName(), null, true));
    }

    private List<Country> getCountries() {
        return RatesManager.getCountries().list(BaseApplication.getLocaleHelper().getLanguage());
    }

    /**
     * The searchActive guard means the drawable is replaced only when the state flips, not on
     * every keystroke.
     */
    private void showSearchIcon() {
        if (searchActive) {
            searchActive = false;
            searchButton.setImageDrawable(ViewUtils.getTintedDrawable(getContext(), R.drawable.ic_search_24dp, R.color.coal, true));
        }
    }

    private void showCloseIcon() {
        if (!searchActive) {
            searchActive = true;
            searchButton.setImageDrawable(ViewUtils.getTintedDrawable(getContext(), R.drawable.ic_close_24dp, R.color.coal, true));
        }
    }

    /**
     * Any edit made while this watcher is attached resets the country filter. setSearchText
     * detaches it so that programmatic text keeps its filter.
     */
    private SimpleTextWatcher searchWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            applyCountryFilter(Collections.<String>emptyList());

            if (!TextUtils.isEmpty(s)) {
                showCloseIcon();
            } else {
                showSearchIcon();
            }
        }
    };

    /**
     * Places a transparent drawable 1 px wide and as tall as the deal icon, so the field keeps the
     * icon's height when no country icon is shown.
     */
    private void applyIconBounds() {
        final int iconSize = this.getResources().getDimensionPixelSize(R.dimen.pm_deal_search_icon_size);
        final Drawable dr = new ColorDrawable(Color.TRANSPARENT);
        dr.setBounds(0, 0, 1, iconSize);
        ViewUtils.setLeadingDrawableWithBounds(searchView, dr);
    }

    /**
     * Moving focus to the container takes it away from the search field, so focusChangeListener
     * hides the keyboard before the country is applied.
     */
    private AdapterView.OnItemClickListener suggestionClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            searchContainer.requestFocus();
            Country item = countryAdapter.getCountry(i);
            selectCountry(item);
        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                ViewUtils.hideKeyboard(v.getWindowToken());
            }
        }
    };

    /**
     * The code is split on spaces into filter entries, so "A B" becomes ["A", "B"].
     */
    public void selectCountry(final Country item) {
        applyCountryFilter(Arrays.asList(item.getCode().split(" ")));
    }

    private DealsListFragment findResultsFragment() {
        return ((DealsListFragment) getChildFragmentManager().findFragmentByTag(DealsListFragment.class.getName()));
    }

    protected void applySearchTerm(final String term) {
        setSearchText(Collections.singletonList(term));
    }

    /**
     * The child fragment is updated only if it is already attached. When no icon can be loaded for
     * the filters, for example with an empty list, the invisible placeholder keeps the field
     * height.
     */
    public void applyCountryFilter(final List<String> filters) {
        setSelectedCountries(filters);

        final DealsListFragment f = findResultsFragment();
        if (f != null) {
            f.setFilters(filters);
        }

        final Drawable dr = DealIconLoader.loadDealIconRes(getContext(), filters,
                R.dimen.pm_deal_search_icon_size);
        if (dr != null) {
            ViewUtils.setLeadingDrawableWithBounds(searchView, dr);
        } else {
            applyIconBounds();
        }


    }

    /**
     * The adapter must exist before loadStoreData succeeds, because its callback calls
     * countryAdapter.addCountries.
     */
    protected void setupViews() {
        searchButton.setImageDrawable(ViewUtils.getTintedDrawable(getContext(), R.drawable.ic_search_24dp, R.color.coal));

        // The tag is the one findResultsFragment looks up. commit runs later, so lookups made
        // before the transaction runs return null and are skipped.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.deals_list,
                        DealsListFragment.newBuilder()
                                .setSelectMode(true)
                                .build(),
                        DealsListFragment.class.getName())
                .commit();

        countryAdapter = new CountryAdapter(getContext(), getCountries());
        searchView.setAdapter(countryAdapter);
        searchView.addTextChangedListener(searchWatcher);
        searchView.setOnItemClickListener(suggestionClickListener);
        searchView.setOnFocusChangeListener(focusChangeListener);

        // Inflated without a parent so onSizeChanged2 can move it between the two containers.
        footer = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.pm_pay_footer, null, false);
        payWithCashLabel = (TextView) footer.findViewById(R.id.pay_with_cash);
        payWithCashLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWithCash();
            }
        });
        ViewUtils.setCompoundIconTinted(payWithCashLabel, R.drawable.ic_paycash_24dp, R.color.jade);
        resizableLayout.setOnSizeChangedListener(this);
        applyIconBounds();

        // The synthetic heights force a placement. A visible keyboard passes 10000, making free
        // space negative with a root under 10000 px, so the footer goes into resizableLayout. A
        // hidden keyboard passes the real layout height.
        layoutListener = ViewUtils.addKeyboardListener(getActivity(), new ViewUtils.KeyboardVisibilityListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean keyboardVisible) {
                if (keyboardVisible) {
                    onSizeChanged2(0, 10000, 0, 1);
                } else {
                    onSizeChanged2(0, resizableLayout.getHeight(), 0, 10000);
                }

            }
        });

        // Hidden until the statement state is known. If the current list has a payment, a reload
        // is started and the statements receiver updates the label once it arrives.
        payWithCashLabel.setVisibility(View.GONE);
        if (accountManager.getList().hasPayment()) {
            accountManager.load((AsyncCallback) null);
        } else {
            updatePayWithCashVisibility();
        }
    }

    protected void updatePayWithCashVisibility() {
        if (payWithCashLabel != null) {
            final StatementCache cache = (StatementCache) accountManager.getList();
            if (cache != null) {
                // INVISIBLE keeps the label's space while hiding it. VISIBLE shows it when no
                // payment is recorded. A null cache leaves the label as it is.
                payWithCashLabel.setVisibility(cache.hasPayment() ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    @Override
    public synchronized void onSizeChanged2(int w, int h, int oldw, int oldh) {
        int heightDiference = this.rootFrame.getHeight();
        // A view can have only one parent, so the footer is detached before addView, which would
        // otherwise throw.
        if (footer.getParent() != null) {
            ((ViewGroup) footer.getParent()).removeView(footer);
        }

        // For example, root 1800 and h 1500 give 300, placing the footer in contentContainer. Root
        // 1800 and h 10000 give -8200, placing it in resizableLayout.
        int freeSpace = heightDiference - h;
        // Before the root is laid out its height is 0, so free space is forced to 1 and the footer
        // goes into contentContainer.
        if (heightDiference <= 0) {
            freeSpace = 1;
        }
        Log.i(TAG, "freespace " + freeSpace + "  height " + h + " oldheight  " + oldh + "  " + footer.getMeasuredHeight());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (freeSpace < 0) {
            resizableLayout.addView(footer, params);
        } else {
            contentContainer.addView(footer, params);

            contentContainer.requestLayout();
            contentContainer.invalidate();

            footer.requestLayout();
            footer.invalidate();
        }

        final View view = this.getView();
        if (view != null) {
            view.invalidate();
            view.requestLayout();
        }
    }

    /**
     * Spacer children are skipped by the instanceof check, so only the amount views get the
     * selection.
     */
    protected void setSelectedCountries(final List<String> selectedCountries) {
        this.selectedCountries = selectedCountries;
        final int c = countryList.getChildCount();
        for (int i = 0; i < c; i++) {
            final View v = countryList.getChildAt(i);
            if (v instanceof CountryPriceView) {
                ((CountryPriceView) v).setSelectedCountry(selectedCountries);
            }
        }
    }

    /**
     * Clearing the text fires searchWatcher, which resets the filter and restores the search icon.
     */
    protected void clearOrFocusSearch() {
        if (searchActive) {
            searchView.setText("");
        } else {
            searchView.requestFocus();
            ViewUtils.showKeyboard();
        }
    }

    /**
     * A null or empty result opens AmountNotAllowedFragment instead of building the list.
     */
    protected void showCountries(List<StoreItem> items) {
        if (items != null && items.size() > 0) {
            countryList.removeAllViews();

            final DealsListFragment f = findResultsFragment();
            if (f != null) {
                final List<StoreItem> featuredItems = items;
                f.setFeaturedDeals(featuredItems);

                final List<StoreItem> selectedItems = dataSource.getSelectedItems();
                f.setDeals(selectedItems);

                // Preselection order: the current deal's pack countries first, then any earlier
                // searchTerms. Otherwise the first pack country of the first selected item is
                // written into the field.
                if (this.currentDeal != null && this.currentDeal.getPackCountriesSize() > 0) {
                    searchTerms = new ArrayList<String>(this.currentDeal.getPackCountries());
                }

                if (searchTerms != null && !searchTerms.isEmpty()) {
                    // setSearchText bypasses the watcher, so the filter is applied explicitly
                    // right after.
                    setSearchText(searchTerms);
                    applyCountryFilter(searchTerms);
                } else if (selectedItems != null && selectedItems.size() > 0 && selectedItems.get(0) != null) {
                    final List<String> ls = selectedItems.get(0).getPackCountries();
                    if (ls != null && ls.size() > 0) {
                        applySearchTerm(ls.get(0));
                    }
                }
                f.updateList();
            }


            // Only credit items get an amount view, in list order. Null entries are skipped.
            for (final StoreItem i : items) {

                if (i != null && i.isCredits()) {
                    final CountryPriceView v = SelectAmountCreditsView.create(getContext());
                    v.setItem(i);
                    v.setOnClickListener(countryClickListener);
                    if (selectedCountries != null) {
                        v.setSelectedCountry(selectedCountries);
                    } else {
                        v.setSelectedCountry(searchTerms);
                    }
                    countryList.addView(v);
                }
            }

            // When exactly seven views result, the first two are removed, leaving five.
            if (countryList.getChildCount() == 7) {
                countryList.removeViewAt(0);
                countryList.removeViewAt(0);
            }

            if (countryList.getChildCount() > 0) {

                Space s1 = new Space(getContext());
                Space s2 = new Space(getContext());
                // Each edge spacer gets weight 1 divided by the view count, for example 0.2 with
                // five views, which centres the row.
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f / countryList.getChildCount() / 2f);
                countryList.addView(s1, 0, p);
                countryList.addView(s2, countryList.getChildCount(), p);
            }

        } else {
            startActivity(FragmentIntents.createFragmentIntent(AmountNotAllowedFragment.class.getName(), null, false));
        }
    }

    /**
     * Runs on every resume and replaces dataSource with the application's API each time.
     */
    protected void loadStoreData() {
        showProgressWithBackground(ResourcesCompat.getColor(getResources(), R.color.pm_progress_bg_color_0_transparent,
                getContext().getTheme()));

        dataSource = BaseApplication.getInstance().getAppApi();

        // Both paths set dataLoaded and hide the progress shown above. Only the success path fills
        // the adapter and builds the views.
        dataSource.loadAllItems(new ResultCallback<List<StoreItem>>() {
            @Override
            public void onSuccess(List<StoreItem> result) {
                countryAdapter.addCountries(result);
                showCountries(result);

                dataLoaded = true;
                hideProgress();
            }

            @Override
            public void onError(int error, String desc) {
                Log.w(TAG, "Failed load store data " + desc + " code: " + error);
                dataLoaded = true;
                hideProgress();

                // 499 marks a cancelled request
                if (error != 499) {
                    showToast(R.string.pm_loading_messages_failed);
                }
            }
        });
    }

    /**
     * A null or empty list, or names that join to an empty string, leave the field untouched.
     */
    protected void setSearchText(final List<String> countries) {
        if (countries != null && !countries.isEmpty()) {
            String searchTerm = AppUtils.joinCountryNames(countries);
            if (TextUtils.isEmpty(searchTerm)) {
                return;
            }

            // Without removing the watcher, setText would trigger a filter reset to an empty list.
            searchView.removeTextChangedListener(searchWatcher);
            searchView.setText(searchTerm);
            try {
                // Places the cursor after the joined names. Any exception from setSelection is
                // swallowed.
                searchView.setSelection(searchTerm.length());
            } catch (Exception e) {
                // selection failures are ignored
            }

            searchView.performCompletion();
            searchView.addTextChangedListener(searchWatcher);
            // Unlike applyCountryFilter there is no placeholder fallback here, so the loaded
            // drawable is set even if it is null.
            ViewUtils.setLeadingDrawableWithBounds(this.searchView, DealIconLoader.loadDealIconRes(getContext(), countries, R.dimen.pm_deal_search_icon_size));
        }
    }

    @Override
    public boolean isAvailable() {
        final DealsListFragment f = findResultsFragment();
        return f != null ? f.isAvailable() : true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationFacade.getTrackerInstance().trackEvent(new String[]{"screen.buy_credits"});
    }

    @Override
    public void onDestroyView() {
        resizableLayout.setOnSizeChangedListener(null);
        ViewUtils.removeKeyboardListener(getActivity(), this.layoutListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration pairs with the unregister in onPause, so statement updates only reach a
        // visible fragment.
        statementsReceiver.register(this, "com.mimevan.common._STATEMENTS_LOADED");
        // The title is coloured jade across its whole length.
        final SpannableString s = new SpannableString(getResources().getString(R.string.pm_buy_credit));
        s.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.jade,
                getContext().getTheme())), 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        setActionBarTitle(this, s);
        // Clears any earlier progress before loadStoreData shows its own.
        hideProgress();

        loadStoreData();
    }

    @Override
    public void onPause() {
        statementsReceiver.unregister(this);
        super.onPause();
    }

    /**
     * Created with the fragment, so setupViews and updatePayWithCashVisibility can use it.
     */
    private StatementCacheManager accountManager =
            StatementCacheManager.getInstance3();

    private BaseBroadcastReceiver statementsReceiver = new BaseBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the statements-loaded action refreshes the label.
            if (intent.getAction().equals("com.mimevan.common._STATEMENTS_LOADED")) {
                updatePayWithCashVisibility();
            }
        }
    };

}
