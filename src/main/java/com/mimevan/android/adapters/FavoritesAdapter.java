/*
 * Backs a reorderable grid of favorites followed by a placeholder cell whose label depends on how
 * many favorites there are. loadFavorites fetches the saved entries on a background thread,
 * replaces the adapter contents, then appends or relabels the placeholder. remove and reorderItems
 * mark the list dirty, and saveFavorites writes back only the FavoriteEntry items, leaving out the
 * placeholder. getItemViewType and getView tell the two cell kinds apart by whether the item is a
 * NameHolder.
 */
package com.mimevan.android.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.mimevan.android.FavoritesManager;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.colors.AvatarColors;
import com.mimevan.android.model.NameHolder;
import com.mimevan.android.views.DashboardItemView;
import com.mimevan.android.views.FavoriteAddItemView;
import com.mimevan.android.views.FavoriteAddListItemView;
import com.mimevan.android.views.FavoriteItemView;
import com.mimevan.api.FavoriteEntry;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends org.askerov.dynamicgrid.BaseDynamicGridAdapter {

	private static String tag = FavoritesAdapter.class.getSimpleName();

	/**
	 * Starts true and is only ever set to true in this class, so saveFavorites persists on each
	 * call.
	 */
	private boolean dirty = true;

	private Context context;
	/**
	 * Placeholder labels read from the favorites_add_items string array; the label shown is picked
	 * by the number of favorites.
	 */
	private final String[] addItems;

	public FavoritesAdapter(Context context, List<?> aList, int aLayoutId) {
		super(context, aList, aLayoutId);
		this.context = context;
		addItems = context.getResources().getStringArray(R.array.favorites_add_items);
	}

	private void refreshAddItem() {
		int count = getCount();
		// Fallback index for when favorites outnumber the labels: random*(length-2)+1 is rounded,
		// so with 5 labels the value lies in [1, 4) and rounds to an index from 1 to 4.
		int stub = (int)Math.round(Math.random() * (addItems.length - 2) + 1);

		// When the last item is the placeholder, count includes it, so both branches below index
		// the labels by the number of favorites: with two favorites plus a placeholder, count is 3
		// and addItems[2] is used; with two favorites and no placeholder, count is 2 and
		// addItems[2] is used as well.
		if (count == 0) {
			add(new NameHolder(addItems[0]));
		}
		else if (getItem(count - 1) instanceof NameHolder) {
			((NameHolder)getItem(count -1)).setName(addItems[count <= addItems.length ? count - 1 : stub]);
			notifyDataSetChanged();
		}
		else {
			add(new NameHolder(addItems[count < addItems.length ? count : stub]));
		}
	}

	public void saveFavorites() {

		if (dirty) {
			List<FavoriteEntry> persistList = new ArrayList<FavoriteEntry>();

			for (Object o : getItems()) {
				if (o instanceof FavoriteEntry) {
					persistList.add((FavoriteEntry) o);
				}
			}

			FavoritesManager.getInstance().persist(persistList);
		}
	}

	@Override
	public void reorderItems(int start, int end) {
		super.reorderItems(start, end);
		dirty = true;
	}

	public void loadFavorites(final AbsListView listView) {

		new AsyncTask<Void, Void, List<FavoriteEntry>>() {

			protected List<FavoriteEntry> doInBackground(Void... aParams) {
				return FavoritesManager.getInstance().getFavorites();
			}

			protected void onPostExecute(List<FavoriteEntry> aFavorites) {
				super.onPostExecute(aFavorites);
				FavoritesAdapter.this.set(aFavorites);
				// The placeholder is added back after set(), because the loaded list holds only
				// favorites.
				FavoritesAdapter.this.refreshAddItem();

				MimevanApplication.getApp().runOnUiThread(new Runnable() {
					@Override
					public void run() {
                        try {
                            for (int i = 0; i < listView.getChildCount(); i++) {
                                listView.getChildAt(i).setVisibility(View.VISIBLE);
                            }
                        }
                        catch (Exception ex){}
					}
				});
			}

		}.execute();
	}

	@Override
	public void remove(Object object) {
		super.remove(object);
		dirty = true;
		// The placeholder label depends on the item count, so it is refreshed after every
		// remove(Object).
		this.refreshAddItem();
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 is the placeholder cell and 0 a favorite; getViewTypeCount returns 2 to match.
		return getItem(position) instanceof NameHolder ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View res = null;

		if (getItemViewType(position) == 0) {

			FavoriteEntry entry = (FavoriteEntry) getItem(position);

			FavoriteItemView view;

			if (convertView != null && convertView instanceof FavoriteItemView) {
				view = (FavoriteItemView) convertView;
			}
			else  {
                view = DashboardItemView.createView(context);
			}

			res = view;

			if (entry != null) {
				view.bind(entry);
				view.setBackgroundColor(AvatarColors.colorFor(entry.getName(),position));
			}

		}
		else {

			FavoriteAddItemView view;

			if (convertView != null && convertView instanceof FavoriteAddItemView) {
				view = (FavoriteAddItemView) convertView;
			}
			else {
				view = FavoriteAddListItemView.createView(context);
			}

			res = view;

			view.setItem((NameHolder) getItem(position));
			view.setBackgroundColor(AvatarColors.colorFor(null,position));
		}

		return res;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
