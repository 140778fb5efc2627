/*
 * Runs a support ActionMode for multi-selection over a SelectableAdapter. The long-click listener
 * starts the mode with this helper as its callback and marks the pressed position selected. After
 * that, each ActionMode.Callback method forwards to an optional delegate set through setCallback.
 * updateTitle shows the current selected count, or ends the mode once the count reaches zero.
 * onDestroyActionMode resets the actionMode field so a later long click can open a new mode.
 */
package com.mimevan.android.widgets;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.mimevan.android.R;
import com.mimevan.android.common.adapters.SelectableAdapter;
import com.mimevan.android.common.model.ItemClickListener;
import com.mimevan.android.common.model.CheckoutModel;

import java.util.List;

public class AdapterActionModeHelper implements ActionMode.Callback {

    /**
     * Non-null only while a mode started by this helper is open; onDestroyActionMode sets it back
     * to null, and isActionModeActive reads it.
     */
    protected ActionMode actionMode = null;
    protected final AppCompatActivity activity;

    /**
     * Optional delegate. While it is null, onCreateActionMode returns false, so no mode opens, and
     * onDestroyActionMode leaves the adapter selection untouched.
     */
    protected ActionMode.Callback callback = null;
    private final SelectableAdapter adapter;

    public AdapterActionModeHelper(@NonNull AppCompatActivity activity, @NonNull SelectableAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    private ItemClickListener<CheckoutModel> longClickListener =
            new ItemClickListener<CheckoutModel>() {

                @Override
                public void onItemClick(View v, int position, CheckoutModel t) {
                    // Only the first long click opens a mode and selects its position; long clicks
                    // made while a mode is open do nothing here.
                    if (actionMode == null) {
                        // startSupportActionMode calls onCreateActionMode on this helper, which
                        // sets the title for one item to match the selection made next. It returns
                        // null when that call returns false, so actionMode stays null.
                        actionMode = activity.startSupportActionMode(AdapterActionModeHelper.this);
                        adapter.setSelected(position, true);
                    }
                }
            };

    public ItemClickListener<CheckoutModel> getLongClickListener() {
        return longClickListener;
    }

    public void setCallback(final ActionMode.Callback callback) {
        this.callback = callback;
        if (this.callback != null) {

        }
    }

    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    public List<?> getSelectedItems() {
        return adapter.getSelectedItems();
    }

    public int getSelectedCount() {
        return adapter.getSelectedItems().size();
    }

    public boolean isActionModeActive() {
        return actionMode != null;
    }

    /**
     * Example: with 3 selected items, the title is R.string.selected formatted with 3. With 0,
     * finish() runs, which ends in onDestroyActionMode.
     */
    public void updateTitle() {
        if (actionMode != null) {
            int selectedCount = getSelectedCount();
            if (selectedCount == 0) {
                actionMode.finish();
            } else {
                actionMode.setTitle(activity.getString(R.string.selected, selectedCount));
            }
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // An action item reaches the delegate only while at least one item is selected and a
        // delegate is set; otherwise the click is reported as not handled.
        return getSelectedCount() > 0 && callback != null && callback.onActionItemClicked(mode, item);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.setTitle(activity.getString(R.string.selected, 1));
        return callback != null && callback.onCreateActionMode(mode, menu);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Reset before the delegate check, so isActionModeActive turns false even when no delegate
        // is set.
        actionMode = null;
        if (callback != null) {
            // The selection is cleared and the rows redrawn before the delegate hears of the
            // destroy, so the delegate sees an empty selection.
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
            callback.onDestroyActionMode(mode);
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return callback != null && callback.onPrepareActionMode(mode, menu);
    }
}
