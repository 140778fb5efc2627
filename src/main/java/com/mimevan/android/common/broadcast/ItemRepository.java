/*
 * Reads store items through IStore. For all items and for free items, it sets a callback on the
 * store and then starts the load. Offline items are read synchronously. Free items are cached in
 * memory, and a Handler task clears the cache ten minutes after each successful load; clearCache
 * clears it at any time. Without a logged-in account, both loads fail with code 499 instead of
 * calling the store.
 */
package com.mimevan.android.common.broadcast;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.mimevan.android.common.model.ResultCallback;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.api.IStore;
import com.mimevan.api.StoreItemEntry;
import com.mimevan.api.listener.AsyncCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Items repository, responsible for fetching items from the store and caching the free items.
 */
public class ItemRepository {
    private static final String TAG = ItemRepository.class.getName();
    private final IStore store;
    /**
     * A Handler created this way binds to the Looper of the constructing thread. The repository
     * must be built on such a thread, and the cache is cleared on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * null means not loaded. An empty list means a load is running, or the last one failed or had
     * no user. Callers get that empty list until the cache is cleared.
     */
    private List<StoreItem> cachedFreeItems;
    private final Runnable invalidateCacheTask = new Runnable() {
        @Override
        public void run() {
            invalidateFreeItemsCache();
        }
    };

    public ItemRepository(IStore store) {
        this.store = store;
    }

    @NonNull
    private List<StoreItem> wrapItems(List<StoreItemEntry> freeItems) {
        List<StoreItem> wrapStoreItems = new ArrayList<>(freeItems.size());
        for (StoreItemEntry entry : freeItems) {
            wrapStoreItems.add(new StoreItem(entry));
        }
        return wrapStoreItems;
    }

    private void scheduleCacheInvalidation() {
        // Removing the pending task first restarts the timer from the latest load. 10 * 60 * 1000
        // ms is 10 minutes.
        handler.removeCallbacks(invalidateCacheTask);
        handler.postDelayed(invalidateCacheTask, 10 * 60 * 1000);
    }

    public List<StoreItem> getSelectedItems() {
        Log.d(TAG, "Request selected items");
        return Collections.emptyList();
    }

    /**
     * Runs synchronously and wraps each offline entry that the store returns for the MCC, MNC and
     * country.
     */
    public List<StoreItem> getOfflineItems(@NonNull String fromMCC, @NonNull String fromMNC, @NonNull String isoCountry) {
        Log.d(TAG, "Request offline items items " + fromMCC);
        List<StoreItem> storeItems = new ArrayList<>();
        List<StoreItemEntry> entries = store.offlineItems(fromMCC, fromMNC, isoCountry);
        for (StoreItemEntry entry : entries) {
            storeItems.add(new StoreItem(entry));
        }
        return storeItems;
    }

    /**
     * Synchronized on the same monitor as loadFreeItems, so clearing cannot interleave with the
     * cache check there.
     */
    public synchronized void invalidateFreeItemsCache() {
        Log.d(TAG, "Invalidate free items cache");
        cachedFreeItems = null;
    }

    public void loadAllItems(final ResultCallback<List<StoreItem>> callback) {
        Log.d(TAG, "Request all items");
        if (AccountManager2.getInstance().isLoggedIn()) {
            // The listener replaces any earlier one on the store, so it must be set before
            // loadItems is called. The results are sorted by the natural order of getType.
            store.setLoadItemsListener(new AsyncCallback() {
                @Override
                public void onSucceeded() {
                    List<StoreItemEntry> items = store.getItems();
                    List<StoreItem> storeItems = wrapItems(items);
                    Collections.sort(storeItems, new Comparator<StoreItem>() {
                        @Override
                        public int compare(StoreItem lhs, StoreItem rhs) {
                            return lhs.getType().compareTo(rhs.getType());
                        }
                    });
                    callback.onSuccess(storeItems);
                }

                @Override
                public void onFailed(int code, String error) {
                    callback.onError(code, error);
                }
            });
            store.loadItems();
        } else {
            callback.onError(499, "User is not signed in");
        }
    }

    public void clearCache() {
        invalidateFreeItemsCache();
    }

    /**
     * The first call marks the cache as an empty list before requesting. Calls made during the
     * request then get the empty list from the cache branch. So do all calls after a failed or
     * signed-out attempt, until the cache is cleared.
     */
    public synchronized void loadFreeItems(final ResultCallback<List<StoreItem>> callback) {
        Log.d(TAG, "Request free items");
        if (cachedFreeItems == null) {
            Log.d(TAG, "Request free items from server");
            cachedFreeItems = Collections.emptyList();
            if (AccountManager2.getInstance().isLoggedIn()) {
                store.setLoadFreeItemsListener(new AsyncCallback() {
                    @Override
                    public void onSucceeded() {
                        List<StoreItemEntry> freeItems = store.getFreeItems();
                        cachedFreeItems = wrapItems(freeItems);
                        callback.onSuccess(cachedFreeItems);
                        // The clearing timer starts only after a successful load.
                        scheduleCacheInvalidation();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        callback.onError(code, message);
                    }
                });
                store.loadFreeItems();
            } else {
                callback.onError(499, "User is not signed in");
            }
        } else {
            Log.d(TAG, "Request free items from cache");
            callback.onSuccess(cachedFreeItems);
        }
    }
}
