/*
 * Adds rows to a RecyclerView a few at a time on the main handler, so a long list appears
 * gradually. startProgressiveLoad empties the list, stamps the time and schedules the first batch.
 * Each batch schedules the next one until the pending list is used up or a newer load or setItems
 * call changes the stamp.
 */
package com.mimevan.android.common.adapters;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.model.CheckoutModel;

import java.util.Collection;
import java.util.List;

public abstract class ProgressiveAdapter extends SelectableAdapter {
    private final Object lock = new Object();
    /**
     * Positions 0 to 7 arrive one per batch, and from position 8 the rest arrive together: 20
     * pending items show rows 0 to 7 one every 100 ms, then rows 8 to 19 in one insert on the
     * ninth run.
     */
    private int initialBatchSize = 7;
    private int batchDelay = 100;
    private List<? extends CheckoutModel> pendingItems;
    private long lastUpdate;

    public ProgressiveAdapter(List<CheckoutModel> items) {
        super(items);
    }

    private void markUpdated() {
        lastUpdate = System.nanoTime();
    }

    protected void scheduleBatch(final long updateTime, final int index) {
        BaseApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // A stale stamp ends the chain, so batches from an earlier load never mix with
                    // a newer one.
                    if (lastUpdate != updateTime || index >= pendingItems.size()) return;
                    int nextBatchpos;

                    final CheckoutModel nextItem = pendingItems.get(index);
                    // notifyItemInserted(index) relies on items holding exactly index rows here,
                    // which holds because the list was cleared and is filled in order.
                    if (index < initialBatchSize + 1) {
                        nextBatchpos = index + 1;
                        items.add(nextItem);
                        notifyItemInserted(index);
                    } else {
                        items.addAll(pendingItems.subList(index, pendingItems.size()));
                        notifyItemRangeInserted(index, pendingItems.size() - index);
                        nextBatchpos = pendingItems.size();
                    }
                    scheduleBatch(updateTime, nextBatchpos);
                }
            }
        }, batchDelay);
    }

    @Override
    public void setItems(Collection<CheckoutModel> items, boolean originalChanged) {
        synchronized (lock) {
            markUpdated();
            super.setItems(items, originalChanged);
        }
    }

    public void startProgressiveLoad(List<? extends CheckoutModel> pendingItems) {
        synchronized (lock) {
            markUpdated();
            this.pendingItems = pendingItems;
            int size = items.size();
            items.clear();
            notifyItemRangeRemoved(0, size);
        }
        scheduleBatch(lastUpdate, 0);
    }

    public int getBatchDelay() {
        return batchDelay;
    }
}
