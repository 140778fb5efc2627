/*
 * Rate-details screen for one country. It fetches detailed rates from RatesManager, builds rows of
 * headers, deals, call areas and SMS areas, and hands them to the recycler one at a time with
 * staggered delays. Loading starts from setArguments, or from setCurrency, which converts the
 * primary rate first and which onResume calls when the display currency differs from the last one
 * applied. The current CountryRate is saved and restored under primary_rate, and loadGeneration
 * lets a new load drop inserts still queued by the previous one.
 */
package com.mimevan.android.common.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.common.activities.BaseFragmentHostActivity_;
import com.mimevan.android.common.adapters.CountryRatesListAdapter;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.model.AreaRateHeader;
import com.mimevan.android.common.model.AreaRateRow;
import com.mimevan.android.common.model.BannerItem;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.CountryRate;
import com.mimevan.android.common.model.MenuItem2;
import com.mimevan.android.common.model.ResultEvent;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.common.services2.RatesManager;
import com.mimevan.android.common.views.text.DefaultFlagHelper;
import com.mimevan.android.common.widgets.HtmlTextView;
import com.mimevan.android.R;
import com.mimevan.api.AreaRate;
import com.mimevan.api.DetailedRates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PriceDetailsFragment extends BaseFragment
{
	private static final Class<?> TAG = PriceDetailsFragment.class;

	// VIEWS
	protected RecyclerView recyclerView;
	protected ImageView flagView;
	protected HtmlTextView priceText;
	protected TextView titleText;

	/**
	 * The number of inserts scheduled in the current load; it sets each insert's delay and is
	 * reset before every load's scheduling.
	 */
	private int pendingCount;

	/**
	 * Counts loads; inserts scheduled by an earlier load are skipped.
	 */
	private int loadGeneration;

	private final Comparator<AreaRate> areaComparator = new Comparator<AreaRate>()
	{
		public int compareAreas(AreaRate lhs, AreaRate rhs)
		{
			// Null entries or a null left-hand name sort as less; a null right-hand name sorts as
			// greater; otherwise names compare ignoring case.
			if (lhs == null || rhs == null || lhs.getAreaName() == null)
				return -1;
			if (rhs.getAreaName() == null)
				return 1;

			return lhs.getAreaName().compareToIgnoreCase(rhs.getAreaName());
		}

		@Override
		public int compare(AreaRate lhs, AreaRate rhs)
		{
			return compareAreas(lhs, rhs);
		}
	};
	protected CountryRatesListAdapter adapter;
	protected CountryRate primaryRate;
	protected String selectedCurrency = "";

	private void addItemDelayed(final CheckoutModel item)
	{
		// each further item is inserted a bit later so the rows animate in one after another
		final int generation = loadGeneration;
		recyclerView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (generation != loadGeneration)
					return;
				adapter.getItems().add(item);
				adapter.notifyItemInserted(adapter.getItems().size() - 1);
			}
		}, (long) (200 * (pendingCount / 3.0)));
		// Incremented after the delay is computed, so the first item runs at 0 ms; counts 1, 2, 3
		// and 4 give 66, 133, 200 and 266 ms after truncation.
		pendingCount++;
	}

	/**
	 * Add and remove animations last 200 ms, the same step addItemDelayed adds for every three
	 * items.
	 */
	protected void setupRecycler()
	{
		DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
		itemAnimator.setAddDuration(200);
		itemAnimator.setRemoveDuration(200);
		recyclerView.setItemAnimator(itemAnimator);
		adapter = new CountryRatesListAdapter(new ArrayList<CheckoutModel>());
		recyclerView.setAdapter(adapter);
	}

	public void loadRates(CountryRate countryRate)
	{
		this.primaryRate = countryRate;
		// Since isVisible implies isAdded, this returns whenever the fragment is not yet added,
		// for example when setArguments runs first; primaryRate is already stored for later use.
		if (!isVisible() && !isAdded())
			return;
		final String countryCode = primaryRate.getCountry().getCode();
		String currencyCode = primaryRate.getPrimaryRate().getCurrency().getCode();

		String lang = BaseApplication.getLocaleHelper().getLocale().getLanguage();
		DetailedRates detailedRates = RatesManager.getInstance().getDetailedRates(countryCode, lang, currencyCode);
		// A null result leaves the current list untouched.
		if (detailedRates == null)
		{
			Logger.logError(TAG, "returned rates are null");
			return;
		}
		// Invalidates inserts still queued from the previous load before clearing, so old rows
		// cannot reappear in the new list.
		loadGeneration++;
		adapter.getItems().clear();
		adapter.notifyDataSetChanged();

		ArrayList<CheckoutModel> items = new ArrayList<>();
		List<StoreItem> deals = BaseApplication.getInstance().getAppApi().getOfflineItems(countryCode, currencyCode, lang);
		// The deals section appears only when offline items exist: a header, then each deal
		// followed by a BannerItem.
		if (deals != null && !deals.isEmpty())
		{
			MenuItem2 header = new MenuItem2(R.string.pm_rate_details_deals_header, R.drawable.ic_call_24dp, 0, 0);
			items.add(header);
			for (StoreItem deal : deals)
			{
				items.add(new ResultEvent(deal, countryRate));
				items.add(new BannerItem());
			}
		}
		MenuItem2 payAsYouGo = new MenuItem2(R.string.pm_pay_as_you_go_call, R.drawable.ic_call_24dp, 0, 0);
		items.add(payAsYouGo);
		List<AreaRate> callAreas = detailedRates.getCallAreas();
		final String landLine = getString(R.string.land_line), mobile = getString(R.string.contact_mobile);
		// With no call areas, the primary row covers both line types, reading land line + " - " +
		// mobile; otherwise it shows only the land-line label.
		String areaText = landLine + (callAreas.size() == 0 ? " - " + mobile : "");
		AreaRateRow model = new AreaRateRow(new AreaRate(countryRate.getPrimaryRate(), areaText, ""), countryRate);
		items.add(model);
		items.add(new BannerItem());
		// Sorts the lists returned by DetailedRates in place, by area name.
		Collections.sort(callAreas, areaComparator);
		for (AreaRate callArea : callAreas)
		{
			final AreaRateRow areaRateRow = new AreaRateRow(callArea, countryRate);
			items.add(areaRateRow);
			items.add(new BannerItem());
		}

		List<AreaRate> smsAreas = detailedRates.getSmsAreas();
		if (!smsAreas.isEmpty())
		{
			final MenuItem2 smsHeader = new MenuItem2(R.string.pm_pay_as_you_go_sms, R.drawable.ic_message_24dp, 0, 0);
            smsHeader.setTintColorRes(R.color.jade_likely);
			items.add(smsHeader);
			Collections.sort(smsAreas, areaComparator);
			for (AreaRate smsArea : smsAreas)
			{
				final AreaRateHeader areaRateHeader = new AreaRateHeader(smsArea, primaryRate);
				items.add(areaRateHeader);
				items.add(new BannerItem());
			}
		}

		// The call section always ends with a BannerItem, and so does a non-empty SMS section, so
		// this always removes a trailing BannerItem.
		int size = items.size();
		if (size > 0)
			items.remove(size - 1);

		setActivityTitle(primaryRate.getCountry().getName());
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(DefaultFlagHelper.getFlagUrl(primaryRate.getCountry()), flagView);

		// Restarting the count makes this load's first row appear without delay.
		pendingCount = 0;
		for (CheckoutModel item : items)
			addItemDelayed(item);
	}

	@Override
	public void setActivityTitle(@NonNull CharSequence title)
	{
		titleText.setText(title);
	}

	/**
	 * Ignored until a rate is known. Otherwise the primary rate is replaced by its conversion to
	 * the new currency, then both the list and the price text are rebuilt.
	 */
	public void setCurrency(String currency)
	{
		if (primaryRate == null)
			return;
		selectedCurrency = currency;
		primaryRate.setPrimaryRate(RatesManager.getInstance().getCurrenciesInterface().convert(primaryRate.getPrimaryRate(), currency));
		loadRates(primaryRate);
		updatePriceText();
	}

	/**
	 * Shows current_price as HTML with the currency symbol and the upper-cased code, or empty text
	 * when the rate or the symbol is missing; the currency itself must be non-null.
	 */
	protected void updatePriceText()
	{
		if (primaryRate.getPrimaryRate() != null && primaryRate.getPrimaryRate().getCurrency().getSymbol() != null)
		{
			String text = getString(R.string.current_price,
					primaryRate.getPrimaryRate().getCurrency().getSymbol(),
					primaryRate.getPrimaryRate().getCurrency().getCode().toUpperCase()
			);
			priceText.setHtmlText(text);
		}
		else
			priceText.setText("");
	}

	protected void showConnectionFee()
	{
		final String language = BaseApplication.getLocaleHelper().getLocale().getLanguage();
		// The link resource is formatted with the current locale's language code.
		CommonUtils.openUrl(getString(R.string.link_connection_fee, language), getContext());
	}

	/**
	 * Opens the currency list in a host activity that keeps this activity's login requirement and
	 * uses the no-action-bar theme.
	 */
	protected void openDetails()
	{
		BaseApplication.getNavigator().navigate(BaseFragmentHostActivity_.builder(getContext())
				.fragmentName(CurrencyListFragmentBinder.class.getName())
				.requiresLogin(getCommonActivity().requiresLogin())
				.theme(R.style.MimevanCommon_Theme_NoActionBar)).start();
	}

	//region LIFECYCLE

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Restores the saved rate only. selectedCurrency restarts empty, so the list is rebuilt
		// when onResume finds that the display currency differs from it.
		if (savedInstanceState != null && savedInstanceState.containsKey("primary_rate"))
			primaryRate = savedInstanceState.getParcelable("primary_rate");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		final String userSelectedCurrency = UserPrefs.getInstance().getDisplayCurrency();
		// Reloads only when the display currency differs from the last one applied.
		if (!selectedCurrency.equals(userSelectedCurrency))
			setCurrency(userSelectedCurrency);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stores a copy made with the CountryRate copy constructor, or null when no rate is set
		// yet.
		outState.putParcelable("primary_rate", primaryRate == null ? null : new CountryRate(primaryRate));
	}

	@Override
	public void setArguments(Bundle args)
	{
		super.setArguments(args);
		// Arguments holding primary_rate trigger loadRates at once; before the fragment is added,
		// that call only records the rate.
		if (args != null && args.containsKey("primary_rate"))
		{
			final CountryRate countryRate = args.getParcelable("primary_rate");
			loadRates(countryRate);
		}
	}

	//endregion

}
