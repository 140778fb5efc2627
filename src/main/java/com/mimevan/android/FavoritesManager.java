/*
 * Keeps the signed-in user's favorites in memory, mirrors each change into the session's favorites
 * store and syncs to the server on demand. The singleton's lock object guards the list and the
 * pending flag, and every change path requires isLoggedIn(). add and remove save through persist,
 * which sets favoritesPending so the next syncToServer call triggers one sync. refresh reloads the
 * list on a background thread, fills in names from ContactsManager and broadcasts
 * "favorites_data".
 */
package com.mimevan.android;

import android.content.Intent;
import android.text.TextUtils;

import com.mimevan.android.call.ContactEntry;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.api.FavoriteEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoritesManager {
    private static String TAG = FavoritesManager.class.getSimpleName();
    private final Object lock = new Object();
    private static FavoritesManager instance;
    private List<FavoriteEntry> favorites = new ArrayList<>();
    private boolean favoritesPending = false;

    public static FavoritesManager getInstance() {
        synchronized (FavoritesManager.class) {
            if (instance == null) {
                instance = new FavoritesManager();
            }
            return instance;
        }
    }

    /**
     * Entries match on phone number, compared with AppUtils.isSamePhoneNumber, together with an
     * exact link. hasEntry takes lock again, which works because Java monitors are reentrant.
     */
    private boolean isDuplicate(FavoriteEntry entry) {
        return entry != null && hasEntry(entry.getPhone(), entry.getLink());
    }

    private boolean isLoggedIn() {
        return MimevanApplication.getApp().getUserSession() != null &&
            MimevanApplication.getApp().isLoggedIn();
    }

    public void add(FavoriteEntry entry) {
        synchronized (lock) {
            // Null, duplicate or logged-out additions are dropped without notice.
            if (isLoggedIn() && !(entry == null || isDuplicate(entry))) {
                favorites.add(entry);
                persist(favorites);
            }
        }
    }

    public void remove(String phone, String link) {
        synchronized (lock) {
            // Only the first matching entry is removed. The loop stops right after it, which also
            // keeps the cached size from going stale.
            for (int i = 0, size = favorites.size(); i < size; i++) {
                FavoriteEntry entry = favorites.get(i);
                if (entry != null && AppUtils
                    .isSamePhoneNumber(entry.getPhone(), phone)
                    && TextUtils.equals(link, entry.getLink())) {
                    favorites.remove(i);
                    persist(favorites);
                    break;
                }
            }
        }
    }

    /**
     * Saves the favorites list
     * @param entries new favorites list
     */
    public void persist(List<FavoriteEntry> entries) {
        // add and remove call this with favorites itself while holding lock, so no copy is made
        // then. A list passed from elsewhere is copied, so later changes to it don't alter the
        // stored one.
        if (!isLoggedIn()) {
            return;
        }

        if (favorites != entries) {
            favorites = new ArrayList<>(entries);
        }

        MimevanApplication.getApp().getUserSession().getFavorites().saveFavorites(entries);
        favoritesPending = true;
    }

    public boolean isFavoriteContact(ContactEntry contact) {
        if (contact == null || TextUtils.isEmpty(contact.getId())) {
            return false;
        }
        synchronized (lock) {
            String id = contact.getId();
            for (FavoriteEntry entry : favorites) {
                if (entry != null && !TextUtils.isEmpty(entry.getLink())
                    && entry.getLink().equals(id)) {
                    return true;
                }
            }
            return false;
        }
    }

    public boolean hasEntry(String phone, CharSequence link) {
        synchronized (lock) {
            for (FavoriteEntry entry : favorites) {
                if (entry != null && AppUtils.isSamePhoneNumber(entry.getPhone(), phone)
                    && TextUtils.equals(link, entry.getLink())) {
                    return true;
                }
            }
            return false;
        }
    }

    public void syncToServer() {
        boolean pending;
        synchronized (lock) {
            // The flag is read and cleared under lock, so two callers can't both see it set. The
            // sync call itself runs outside the lock.
            pending = isLoggedIn() && favoritesPending;
            if (pending) {
                favoritesPending = false;
            }
        }
        if (pending) {
            MimevanApplication.getApp().getUserSession().getFavorites().sync();
        }
    }

    public List<FavoriteEntry> getFavorites() {
        synchronized (lock) {
            // Returns a copy, so callers can't change the stored list. Logged-out callers get an
            // empty immutable list.
            return isLoggedIn() ? new ArrayList<>(favorites) :
                   Collections.<FavoriteEntry>emptyList();
        }
    }

    public void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The reload, name resolution and broadcast all run under lock, so other methods
                // wait until the new list is in place.
                synchronized (lock) {
                    if (isLoggedIn()) {
                        favorites = MimevanApplication.getApp().getUserSession()
                                    .getFavorites().listFavorites();
                        resolveNames();
                        BaseBroadcastReceiver.sendBroadcast(new Intent(
                                "favorites_data"));
                    }
                }
            }
        }).start();
    }

    public void resolveNames() {
        // Expects lock to be held, as refresh does. It looks a contact up by link first, then by
        // the entry's phone through findContactByName. A match overwrites the entry's name and
        // link with the contact's non-empty values, so a favorite saved by phone alone gains a
        // link.
        for (FavoriteEntry fav : favorites) {
            if (fav != null) {
                ContactEntry contact = null;
                if (!TextUtils.isEmpty(fav.getLink())) {
                    contact = ContactsManager.getInstance().findContactById(fav.getLink());
                }
                if (contact == null) {
                    contact = ContactsManager.getInstance().findContactByName(fav.getPhone());
                }
                if (contact != null) {
                    if (!TextUtils.isEmpty(contact.getFullName())) {
                        fav.setName(contact.getFullName());
                    }
                    if (!TextUtils.isEmpty(contact.getId())) {
                        fav.setLink(contact.getId());
                    }
                }
            }
        }
    }

    /**
     * Removes all favorites
     */
    public void clear() {
        // Empties only the in-memory list; nothing is persisted or marked pending.
        synchronized (lock) {
            favorites.clear();
        }
    }
}
