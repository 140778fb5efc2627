/*
 * Lists the currencies held by RatesManager and lets the user pick the display currency. The list
 * and adapter are rebuilt on every resume, and a tap stores the chosen code in UserPrefs, marks it
 * in the adapter and returns to the previous screen.
 */
package com.mimevan.android.common.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mimevan.android.common.adapters.CurrencyAdapter;
import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.services2.RatesManager;
import com.mimevan.android.R;
import com.mimevan.api.Currency;

import java.util.List;

public class CurrencyListFragment extends BaseFragment
{
	public static final String TAG = CurrencyListFragment.class.getSimpleName();
	
	protected ListView listView;
	 
	protected CurrencyAdapter adapter = null;
	
	private UserPrefs settings = UserPrefs.getInstance();
	
	@Override
    public void onResume() {
        super.onResume();
        
        setActivityTitle(getString(R.string.currencies_select_title));
        
    	List<Currency> items = RatesManager.getInstance().getCurrencies();
    	
		// The adapter is recreated on each resume, so the list shows the currencies RatesManager
		// holds at that moment. listView must already be bound when this runs.
		adapter = new CurrencyAdapter(getActivity());
		listView.setAdapter(adapter);
		
		adapter.setCurrencies(items);
		adapter.selectCurrent(listView);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Object item = adapter.getItem(position);
				
				if ( item instanceof Currency) {
					
					String code = ((Currency) item).getCode();
					settings.setDisplayCurrency(code);
						
					if ( adapter != null ) {
						adapter.setSelectedCode(code);
						adapter.notifyDataSetChanged();
					}
				}
				
				// Runs for every tap, even when the item is not a Currency and nothing was saved.
				goBack();
			}
		});
    }
}
