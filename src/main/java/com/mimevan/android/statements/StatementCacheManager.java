/*
 * Repository that builds a StatementCache from raw statement data and keeps it as a shared static
 * instance. initialize creates that instance once, and getInstance3 casts it, returning null
 * before initialize has run.
 */
package com.mimevan.android.statements;

import com.mimevan.android.common.activitylist.ActivityRepository;
import com.mimevan.android.common.activitylist.TabbedActivityList;
import com.mimevan.api.StatementEntry;

import java.util.ArrayList;
import java.util.List;

public class StatementCacheManager extends ActivityRepository<StatementCache> {

    public StatementCacheManager() {
        // Starts with an empty cache until raw data is built into one.
        list = new StatementCache();
    }

    public static StatementCacheManager getInstance3() {
        return (StatementCacheManager) instance;
    }

    public static void initialize() {
        if (instance == null) {
            instance = new StatementCacheManager();
        }
    }

    @Override
    protected StatementCache buildList(List rawData) {
        return createCache(rawData);
    }

    @SuppressWarnings("unchecked")
    protected StatementCache createCache(List<StatementEntry.StatementItem> source) {
        // A null source becomes an empty list, because the cache constructor takes a non-null
        // list.
        return new StatementCache(source == null ? new ArrayList<StatementEntry.StatementItem>() : source);
    }

    @Override
    protected boolean shouldConvertPurchases() {
        return true;
    }
}
