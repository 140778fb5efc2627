/*
 * Drives favorites syncing through the favorites API, with itself registered as the sync listener.
 * At most one sync is started until a result arrives. A success asks FavoritesManager to refresh.
 * Errors from save and list are reported rather than thrown, and list then returns null.
 */
package com.mimevan.android.call;

import android.util.Log;

import com.mimevan.android.FavoritesManager;
import com.mimevan.android.common.application.Logger;
import com.mimevan.api.FavoriteEntry;
import com.mimevan.api.IFavorites;
import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

public class FavoritesSync implements AsyncCallback {
    private final static String LOG_TAG = FavoritesSync.class.getName();
    private final IFavorites favorites;
    /**
     * Blocks a new sync until onSucceeded or onFailed clears it. Once unregister has run, those
     * callbacks no longer arrive, so the flag stays as it was.
     */
    private boolean syncing = false;

    public FavoritesSync(IFavorites favorites) {
        if (favorites == null) {
            throw new IllegalArgumentException("Favorites pointer cannot be null");
        }
        this.favorites = favorites;
        this.favorites.setSyncListener(this);
    }

    public void unregister() {
        try {
            favorites.setSyncListener(null);
        } catch (Exception e) {
            Log.w(LOG_TAG, e.getMessage(), e);
        }
        Log.d(LOG_TAG, "clear");
    }

    public void onSyncProgress(int i) {
    }

    public void saveFavorites(List<FavoriteEntry> entries) {
        Log.d(LOG_TAG, "save");
        try {
            favorites.save(entries);
        } catch (Exception e) {
            Logger.reportErrorWithException(getClass(), "", e);
        }
    }

    public void sync() {
        if (!syncing) {
            // The flag is set only after favorites.sync() returns, so if that call throws, a later
            // sync() tries again.
            favorites.sync();
            syncing = true;
            Log.d(LOG_TAG, "sync");
        }
    }

    public List<FavoriteEntry> listFavorites() {
        Log.d(LOG_TAG, "list");
        List<FavoriteEntry> contacts = null;
        try {
            contacts = favorites.list();
        } catch (Exception e) {
            Logger.reportErrorWithException(getClass(), "", e);
        }

        return contacts;
    }

    public void notifySyncComplete() {
        FavoritesManager.getInstance().refresh();
    }

    @Override
    public void onFailed(int errorCode, String message) {
        Log.e(LOG_TAG, "Failed to sync. favorites " + errorCode + " " + message);
        syncing = false;
    }

    @Override
    public void onSucceeded() {
        Log.d(LOG_TAG, "Favorites onSucceeded");
        // Refresh runs before the flag is cleared, so a sync() call made from inside refresh is
        // ignored.
        notifySyncComplete();
        syncing = false;
    }
}
