/*
 * Lists call rates for a pair of codes in a ListView, with search filtering and an alphabet index.
 * The constructor fetches rates from RatesManager, sorts them by country name and copies them into
 * visibleRates, which getCount, getRate and getView read. RateFilter takes a snapshot of the full
 * list into cachedRates the first time it runs. It then replaces visibleRates with the rates that
 * match the query. getView passes each rate, together with the last query and the compact flag, to
 * a CallRateView.
 */
package com.mimevan.android.common.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.services2.RatesManager;
import com.mimevan.android.common.widgets.CallRateItemView;
import com.mimevan.android.common.widgets.CallRateView;
import com.mimevan.android.common.widgets.alphabeticscroll.HangulSearch;
import com.mimevan.api.PrimaryRate;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryRateAdapter extends BaseAdapter implements Filterable, SectionIndexer {

    /**
     * Created on first use in getFilter and reused after that.
     */
    private RateFilter filter;
    /**
     * Guards the copies made from cachedRates inside performFiltering, which Filter runs on a
     * worker thread.
     */
    private final Object lock = new Object();
    private String primaryCode;
    private String secondaryCode;
    /**
     * Full sorted list, captured from visibleRates on the first filter pass. Later queries search
     * this list instead of the already narrowed visibleRates.
     */
    private ArrayList<PrimaryRate> cachedRates;
    /**
     * The rows currently shown. publishResults swaps this list for each filter result.
     */
    private ArrayList<PrimaryRate> visibleRates;
    /**
     * The last prefix given to the filter, passed to every row's bindRate. It is null until the
     * first filter pass.
     */
    private String searchQuery;
    /**
     * Section letters. Character i is section i for getSections and getPositionForSection.
     */
    private final String allRates = HangulSearch.getSectionLetters();
    private boolean compact;

    @SuppressWarnings("unchecked")
    public CountryRateAdapter(final String primaryCode, final String secondaryCode) {
        super();

        this.secondaryCode = secondaryCode;
        this.primaryCode = primaryCode;

        final RatesManager manager = RatesManager.getInstance();
        List<PrimaryRate> primaryRates = manager.getPrimaryRates(this.primaryCode, this.secondaryCode);

        final Locale currentLocale = BaseApplication.getLocaleHelper().getLocale();
        // Names are collated for the app locale, with English used when the locale helper returns
        // null.
        final Collator collator = Collator.getInstance(currentLocale != null ? currentLocale : new Locale("en"));
        // Collections.sort reorders, in place, the list that RatesManager returned.
        Collections.sort(primaryRates, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                PrimaryRate r1 = (PrimaryRate) object1;
                PrimaryRate r2 = (PrimaryRate) object2;
                if (r1!=null && r2!=null && r1.getCountry()!=null && r2.getCountry()!=null)
                    return collator.compare(r1.getCountry().getName(), r2.getCountry().getName());
                boolean k1 = r1!=null && r1.getCountry()!=null;
                boolean k2 = r2!=null && r2.getCountry()!=null;
                // Rates that are null or lack a country sort after rates that have one, and such
                // entries tie with each other. For example, [null, Korea, Brazil] becomes [Brazil,
                // Korea, null].
                return k1 == k2 ? 0 : (k1 ? -1 : 1);
            }
        });

        // A separate list, so that later filtering never alters the list that was sorted.
        visibleRates = new ArrayList<PrimaryRate>(primaryRates.size());
        visibleRates.addAll(primaryRates);
    }

    public PrimaryRate getRate(int position) {
        // Positions at or past the end return null instead of throwing.
        return visibleRates != null && position < visibleRates.size() ? visibleRates.get(position) : null;
    }

    public void setCompact(boolean value) {
        // The list is refreshed only when the flag actually changes.
        if (compact!=value) {
            compact = value;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return visibleRates != null ? visibleRates.size() : 0;
    }

    @Override
    public Filter getFilter() {
        if (filter==null)
            filter = new RateFilter();
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return getRate(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, which is why hasStableIds is false: filtering moves rates
        // to other positions.
        return Integer.valueOf(position).longValue();
    }

    @Override
    public int getPositionForSection(int section) {
        for (int p = section; p >= 0; p--) {
            for (int i = 0; i < getCount(); i++) {
                if (p==0) {
                    // Section 0 is matched against the digits 0 to 9 rather than against
                    // allRates.charAt(0). Each row is tested with every digit before the next row
                    // is checked.
                    for(int n=0; n<=9; n++){
                        PrimaryRate r = getRate(i);
                        if (r!=null && r.getCountry()!=null && r.getCountry().getName()!=null &&
                                HangulSearch.matchesHangul(String.valueOf(r.getCountry().getName().charAt(0)), String.valueOf(n))) {
                            return i;
                        }
                    }
                }
                else {
                    PrimaryRate r = getRate(i);
                    if (r!=null && r.getCountry()!=null && r.getCountry().getName()!=null &&
                            HangulSearch.matchesHangul(String.valueOf(r.getCountry().getName().charAt(0)), String.valueOf(allRates.charAt(p)))) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0, because this reverse mapping is not computed.
        return 0;
    }

    /**
     * 인덱싱을 위해 필요한 섹션을 반환한다.
     * */
    @Override
    public Object[] getSections() {

        // One single-character section per letter, in the same order that getPositionForSection
        // indexes.
        String[] sections = new String[allRates.length()];
        for (int i = 0; i < allRates.length(); i++)
            sections[i] = String.valueOf(allRates.charAt(i));

        return sections;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallRateView callRateItemView;
        // A recycled row is reused by casting it to CallRateView, and a new row is created only
        // when none is supplied.
        if (convertView == null)
            callRateItemView = CallRateItemView.create(parent.getContext());
        else
            callRateItemView = (CallRateView) convertView;

        callRateItemView.bindRate(getRate(position), secondaryCode, searchQuery, compact);
        return callRateItemView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private class RateFilter extends Filter {

        /**
         * Names are lowercased with the default locale, the same locale used for the query, so
         * matching ignores case. A rate is added at most once. A word-start match comes first, so
         * "ko" matches "south korea". The whole-name check handles queries that contain a space,
         * such as "south ko".
         */
        private void matchRate(String query, ArrayList<PrimaryRate> matchesHolder, PrimaryRate rate) {

            String countryName = rate.getCountry().getName().toLowerCase(Locale.getDefault());
            String[] words = countryName.split("\\s");
            for (String word : words) {
                if (word.startsWith(query)) {
                    matchesHolder.add(rate);
                    return;
                }
            }

            if (countryName.startsWith(query)) {
                matchesHolder.add(rate);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // The query is stored for row highlighting before any results are ready.
            searchQuery = (String) prefix;
            FilterResults results = new FilterResults();

            // Snapshot of the unfiltered list, taken before the first publishResults narrows
            // visibleRates.
            if (cachedRates == null) {
                synchronized (lock) {
                    cachedRates = new ArrayList<PrimaryRate>(visibleRates);
                }
            }

            // An empty or null prefix restores a fresh copy of the full cached list.
            if (TextUtils.isEmpty(prefix)) {
                synchronized (lock) {
                    ArrayList<PrimaryRate> list = new ArrayList<PrimaryRate>(cachedRates);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                synchronized (lock) {
                    String prefixString = prefix.toString().toLowerCase(Locale.getDefault());

                    final ArrayList<PrimaryRate> matchValues = new ArrayList<PrimaryRate>();
                    for (PrimaryRate rate : cachedRates) {
                        matchRate(prefixString, matchValues, rate);
                    }

                    results.values = matchValues;
                    results.count = matchValues.size();
                }
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // Filter delivers results on the UI thread, where the shown list is replaced.
            visibleRates = (ArrayList<PrimaryRate>) results.values;

            // A non-empty result refreshes the rows. An empty result invalidates the data set
            // instead.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
