/*
 * Gives a ListView the same action-mode selection flow, using the list's own checked positions as
 * the selection. setListView must be called before setCallback, because setCallback installs the
 * long-click listener only when both a list and a delegate are present. onCreateActionMode
 * switches the list to multiple choice. onDestroyActionMode clears the checks, unchecks the
 * visible rows and returns the list to no choice mode. saveSelection copies the checked positions
 * and closes the mode; restoreSelection reopens the mode, re-checks those positions and then drops
 * the saved copy.
 */
package com.mimevan.android.widgets;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mimevan.android.R;

import java.util.ArrayList;
import java.util.List;

public class ListActionModeHelper implements ActionMode.Callback {

    protected ActionMode actionMode = null;
    protected final AppCompatActivity activity;

    /**
     * Stays null until setListView; nearly every method tests it and does nothing, or returns
     * empty or zero, while it is null.
     */
    private ListView listView = null;
    protected ActionMode.Callback callback = null;
    // Selection kept by saveSelection() and put back by restoreSelection()
    private SparseBooleanArray checkedItems = new SparseBooleanArray();

    public ListActionModeHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    public void setCallback(final ActionMode.Callback callback) {
        this.callback = callback;
        // If the list is set after this call, no long-click listener is ever installed.
        if (this.callback != null && listView != null) {
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Returning true marks the long click as handled every time, even when a mode
                    // is already open and nothing else happens.
                    if (actionMode == null && activity != null) {
                        actionMode = ListActionModeHelper.this.activity.startSupportActionMode(ListActionModeHelper.this);
                        // Checked after the mode starts, because onCreateActionMode is what puts
                        // the list into multiple-choice mode.
                        listView.setItemChecked(position, true);
                    }
                    return true;
                }
            });
        }
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Reopens the mode only when a list, an activity, a delegate and a non-empty saved copy are
     * all present. Example: a saved copy of {2:true, 5:true, 7:false} checks positions 2 and 5 and
     * sets the title with 2; position 7 is skipped.
     */
    public void restoreSelection() {
        if (checkedItems != null &&
                listView != null && activity != null &&
                callback != null && checkedItems != null &&
                checkedItems.size() > 0) {
            // onCreateActionMode first sets the title for one item; the title is corrected after
            // the loop.
            actionMode = activity.startSupportActionMode(this);
            int checkedItemsCount = checkedItems.size();
            int selectedCount = 0;
            for (int i = 0; i < checkedItemsCount; i++) {
                //Item checked
                if (checkedItems.valueAt(i)) {
                    //Select the checked item from this list view
                    listView.setItemChecked(checkedItems.keyAt(i), true);
                    selectedCount++;
                }

            }
            actionMode.setTitle(activity.getString(R.string.selected, selectedCount));
        }

        // The saved copy is dropped whether or not it was restored, so a second call does nothing.
        checkedItems = new SparseBooleanArray();
    }

    public void saveSelection() {
        if (listView != null && listView.getCheckedItemPositions() != null) {
            // The array is cloned before finishActionMode, because ending the mode runs
            // clearChoices on the list, which would otherwise empty the saved selection.
            checkedItems = listView.getCheckedItemPositions().clone();
            finishActionMode();
        }
    }

    /**
     * Returns an empty list unless a mode is open and the list is in multiple choice. Positions 0
     * to getCount()-1 that are checked are looked up in the adapter, and null items are skipped.
     */
    public List<?> getSelectedItems() {
        List<Object> items = new ArrayList<>();

        if (listView != null && listView.getAdapter() != null && actionMode != null &&
                listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            ListAdapter adapter = listView.getAdapter();
            SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
            int length = listView.getCount();
            if (checkedItems != null && adapter != null) {
                for (int i = 0; i < length; i++) {
                    if (checkedItems.get(i)) {
                        Object item = adapter.getItem(i);
                        if (item != null) {
                            items.add(item);
                        }
                    }
                }
            }
        }

        return items;
    }

    /**
     * Counts true entries for positions 0 to getCount()-1; entries that were unchecked are stored
     * as false and are not counted. Returns 0 outside multiple choice, as after
     * onDestroyActionMode.
     */
    public int getCheckedCount() {
        if (listView != null && listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
            int length = listView.getCount();
            int selectedCount = 0;
            if (checkedItems != null) {
                for (int i = 0; i < length; i++) {
                    if (checkedItems.get(i)) {
                        selectedCount++;
                    }
                }
            }

            return selectedCount;
        }

        return 0;
    }

    public boolean isActionModeActive() {
        return actionMode != null;
    }

    /**
     * Example: with 4 checked rows the title is formatted with 4; with 0, the mode finishes and
     * onDestroyActionMode runs.
     */
    public void updateTitle() {
        if (actionMode != null && activity != null) {
            int selectedCount = getCheckedCount();
            if (selectedCount == 0) {
                actionMode.finish();
            } else {
                actionMode.setTitle(activity.getString(R.string.selected, selectedCount));
            }
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return getCheckedCount() > 0 && callback != null && callback.onActionItemClicked(mode, item);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (listView != null && activity != null) {
            // Multiple choice is set before the delegate is asked, so the long-click handler can
            // check its row right after the mode starts.
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            mode.setTitle(activity.getString(R.string.selected, 1));
        }
        return callback != null && callback.onCreateActionMode(mode, menu);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        if (callback != null && listView != null) {
            // setActivated exists only from Honeycomb on, so on older versions non-Checkable rows
            // are left as they are.
            boolean isHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
            final int childCount = listView.getChildCount();
            // clearChoices resets the list's record of checks; the loop then clears the checked or
            // activated state of the rows currently on screen.
            listView.clearChoices();
            for (int i = 0; i < childCount; i++) {
                View view = listView.getChildAt(i);
                if (view instanceof Checkable) {
                    ((Checkable) view).setChecked(false);
                } else if (view != null && isHoneycomb) {
                    view.setActivated(false);
                }
            }
            // Back to no choice mode, so later taps no longer toggle checks; getCheckedCount then
            // returns 0.
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            callback.onDestroyActionMode(mode);
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return callback != null && callback.onPrepareActionMode(mode, menu);
    }
}
