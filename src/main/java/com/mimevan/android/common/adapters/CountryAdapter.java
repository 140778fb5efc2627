/*
 * Supplies country rows to a list and filters them by a word-start match on the country name. The
 * constructor makes the base adapter, the full list and the displayed list share one list object.
 * addCountries therefore grows all three until a filter run swaps the displayed list for a new
 * list of matches. addCountries turns multi-country store packs into extra entries and sorts
 * everything by name, once per adapter. getView binds each displayed country into a
 * DealSearchListItemView.
 */
package com.mimevan.android.common.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.common.views.list.DealSearchListItemView;
import com.mimevan.android.R;
import com.mimevan.api.Country;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CountryAdapter extends ArrayAdapter implements Filterable {
    /**
     * Source for every filter run; pack entries built by addCountries are appended here.
     */
    private final List<Country> allCountries;
    /**
     * Set after the first addCountries call that receives a non-empty list, even if that call adds
     * nothing, so all later calls are ignored.
     */
    private boolean sorted;
    /**
     * Starts as the same list as allCountries and is replaced by each filter result.
     */
    private List<Country> displayed;

    @SuppressWarnings("unchecked")
    public CountryAdapter(Context context, List<Country> objects) {
        super(context, 0, objects);
        displayed = objects;
        allCountries = objects;
    }

    public Country getCountry(int position) {
        // An empty displayed list yields null instead of an index error; positions past the end of
        // a non-empty list still throw.
        return displayed != null && !displayed.isEmpty() ?
                displayed.get(position) : null;
    }

    public void addCountries(List<StoreItem> storeItems) {
        if (storeItems != null && !storeItems.isEmpty() && !sorted) {
            List<Country> more = new ArrayList<>();
            for (StoreItem si : storeItems) {
                if (si != null) {
                    List<String> countryCodes = si.getPackCountries();
                    // Only packs covering two or more countries become entries; the code is the
                    // pack's codes joined by spaces, so DE and FR give "DE FR".
                    if (countryCodes != null && countryCodes.size() > 1) {
                        Country newCountry = new Country(
                                TextUtils.join(" ", countryCodes), CommonUtils.joinCountryNames(countryCodes));
                        boolean alreadyExists = false;
                        // Duplicates are checked only against entries built in this call, not
                        // against countries already in allCountries.
                        for (Country existing : more) {
                            if (existing.getCode().equals(newCountry.getCode())) {
                                alreadyExists = true;
                                break;
                            }
                        }
                        if (!alreadyExists) {
                            more.add(newCountry);
                        }
                    }
                }
            }

            if (!more.isEmpty()) {
                allCountries.addAll(more);

                // sort the list alphabetically
                Collections.sort(allCountries, new Comparator<Country>() {
                    @Override
                    public int compare(Country c1, Country c2) {
                        // A country with a null name compares equal to every other, so it has no
                        // defined place in the order.
                        return c1.getName() != null && c2.getName() != null ? c1.getName().compareTo(c2.getName()) : 0;
                    }
                });
            }
            sorted = true;
        }
    }

    @Override
    public int getCount() {
        return displayed == null ? 0 : displayed.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((Country) resultValue).getName();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // Create a new array for matches
                ArrayList<Country> matches = new ArrayList<>();

                // A null or empty constraint leaves matches empty, so the list then shows no
                // countries rather than all of them.
                if (!TextUtils.isEmpty(constraint)) {
                    String constraintStr = constraint.toString();
                    // The constraint is quoted, so regex characters match literally, and \b
                    // anchors it to a word start: "king" matches "United Kingdom" but "ngdom" does
                    // not.
                    Pattern regexPattern = java.util.regex.Pattern.compile("\\b" + Pattern.quote(constraintStr), Pattern.CASE_INSENSITIVE);
                    Matcher matcher;
                    Country country;
                    for (Iterator iterator = allCountries.iterator(); iterator.hasNext(); ) {
                        country = (Country) iterator.next();
                        matcher = regexPattern.matcher(country.getName());

                        // Also matches any country whose lower-cased code contains "us" when the
                        // typed text is a prefix of "usa"; this prefix test is case-sensitive, so
                        // "US" does not take this path.
                        if (matcher.find() || //word-start match against name
                                country.getCode().toLowerCase().contains("us") && "usa".startsWith(constraintStr)) { //special case for USA
                            matches.add(country);
                        }
                    }
                }
                // Set and return
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence prefix, FilterResults results) {
                // Replaces only displayed; allCountries stays whole for the next search.
                displayed = (ArrayList<Country>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public Object getItem(int position) {
        return getCountry(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from Country.hashCode, so two countries with equal hashes share an id.
        return displayed.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DealSearchListItemView view;
        if (convertView == null) {
            // The root of the pm_country_item layout must be a DealSearchListItemView, or this
            // cast throws.
            view = (DealSearchListItemView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pm_country_item, parent, false);
        } else {
            view = (DealSearchListItemView) convertView;
        }

        view.setCountry(getCountry(position));
        return view;
    }
}
