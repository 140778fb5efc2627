/*
 * Lists a contact's phone fields as rows that add favorites to, or remove them from, the shared
 * FavoritesManager. The caller sets the fields, the owning contact, an optional popup and a
 * callback. Each row view is linked to this adapter and calls addFavorite and isFavorite, which
 * key favorites by phone and contact id.
 */
package com.mimevan.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import com.mimevan.android.FavoritesManager;
import com.mimevan.android.views.AddFavoritesItemView;
import com.mimevan.android.views.PhoneFieldView;
import com.mimevan.api.FavoriteEntry;
import com.mimevan.api.PhoneBookEntry;
import com.mimevan.api.PhoneField;

import java.util.List;

public class PhoneFieldAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Null until setFields is called; the list then has no rows.
     */
    private List<PhoneField> phoneFields;
    /**
     * Supplies the contact id and name saved with a favorite. When it is null, favorites are keyed
     * by phone with a null contact id.
     */
    private PhoneBookEntry entry = null;
    private final FavoritesManager favoriteStore = FavoritesManager.getInstance();
    private Runnable onAdded = null;
    private PopupWindow popup = null;
    /**
     * While true, the default, selecting a row always adds and then closes the popup. Removal
     * happens only when it is false.
     */
    private boolean dismissOnSelect = true;

    public PhoneFieldAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return phoneFields != null ? phoneFields.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getPhoneField(position);
    }

    public PhoneField getPhoneField(int position) {
        return phoneFields != null ? phoneFields.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setPopup(PopupWindow popupWindow) {
        this.popup = popupWindow;
    }

    public void setEntry(PhoneBookEntry entry) {
        this.entry = entry;
    }

    public void setOnAdded(Runnable callback) {
        this.onAdded = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled PhoneFieldView. Otherwise a new favorites item view is created and
        // linked to this adapter so it can call back.
        PhoneFieldView listItem = null;
        if (convertView instanceof PhoneFieldView) {
            listItem = (PhoneFieldView) convertView;
        } else {
            listItem = AddFavoritesItemView.create(context);
            listItem.setAdapter(this);
        }

        listItem.setPhoneField(getPhoneField(position));
        return listItem;
    }

    /**
     * Removes only when removeIfExist is set and dismissOnSelect is false; every other case adds a
     * new entry with a null id. Example: with both flags true it still adds, then dismisses the
     * popup. onAdded runs after a removal as well.
     */
    public void addFavorite(String phone, boolean removeIfExist) {
        String contactName = null;
        String contactId = null;

        if (entry != null) {
            contactId = entry.getId();
            contactName = entry.getFullName();
        }

        if (removeIfExist && !dismissOnSelect) {
            favoriteStore.remove(phone, contactId);
        } else {
            favoriteStore.add(new FavoriteEntry(null, phone, contactName, contactId));
        }

        if (popup != null && dismissOnSelect) {
            popup.dismiss();
        }

        if (onAdded != null) {
            onAdded.run();
        }
    }

    public void setFields(List<PhoneField> fields) {
        this.phoneFields = fields;
    }

    public void setDismissOnSelect(boolean dismissOnSelect) {
        this.dismissOnSelect = dismissOnSelect;
    }

    /**
     * Uses the same phone and contact-id pair that addFavorite stores.
     */
    public boolean isFavorite(String field) {
        String contactId = null;
        if (entry != null) {
            contactId = entry.getId();
        }

        return favoriteStore.hasEntry(field, contactId);
    }
}
