// Stand-in for the DynamicGrid library (org.askerov.dynamicgrid, the fork with a remove target): a GridView whose cells are dragged to reorder or dropped on a remove button.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DynamicGridView extends GridView {

    public interface OnEditModeChangeListener {
        void onEditModeChanged(boolean inEditMode);
    }

    /** Told when a dragged cell hovers over the remove button, and when it is dropped there. */
    public interface OnRemoveItemListener {
        void onRemoveItem(int position);

        void onDeletingChanged(boolean deleting);
    }

    private boolean editMode;
    private int draggedPosition = INVALID_POSITION;
    private boolean deleting;
    private float lastX;
    private float lastY;
    private int staticItemViewType = -1;
    private View removeButton;
    private OnEditModeChangeListener editModeChangeListener;
    private OnRemoveItemListener removeItemListener;

    /** Keeps the drop target under the finger while the grid scrolls during a drag. */
    private final OnScrollListener scrollListenerInner = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (draggedPosition != INVALID_POSITION) {
                moveDraggedItem(lastX, lastY);
            }
        }
    };

    public DynamicGridView(Context context) {
        super(context);
        // setOnScrollListener is not overridden here, so a caller's listener replaces this one;
        // the library keeps its own listener and forwards to the caller's.
        super.setOnScrollListener(scrollListenerInner);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(scrollListenerInner);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(scrollListenerInner);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof BaseDynamicGridAdapter) {
            setNumColumns(((BaseDynamicGridAdapter) adapter).getColumnCount());
        }
    }

    public OnScrollListener getOnScrollListenerInner() {
        return scrollListenerInner;
    }

    public void setOnEditModeChangeListener(OnEditModeChangeListener listener) {
        editModeChangeListener = listener;
    }

    public void setOnRemoveItemListener(OnRemoveItemListener listener) {
        removeItemListener = listener;
    }

    /** Cells of this view type never move and are never a drop target. */
    public void setStaticItemViewType(int viewType) {
        staticItemViewType = viewType;
    }

    public void setRemoveButton(View button) {
        removeButton = button;
    }

    /** Cells can be dragged only while the grid shows a reorderable adapter. */
    public boolean isEditModeEnabled() {
        return getAdapter() instanceof BaseDynamicGridAdapter;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Enters edit mode and picks up the cell at {@code position} for dragging. */
    public void startEditMode(int position) {
        if (!isEditModeEnabled()) {
            return;
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (isMovable(position)) {
            draggedPosition = position;
        }
        // Entering edit mode changes no cell's look in this stub; the library also starts a wobble
        // animation on the cells.
        if (!editMode) {
            editMode = true;
            if (editModeChangeListener != null) {
                editModeChangeListener.onEditModeChanged(true);
            }
        }
        requestLayout();
    }

    public void stopEditMode() {
        endDrag();
        if (editMode) {
            editMode = false;
            if (editModeChangeListener != null) {
                editModeChangeListener.onEditModeChanged(false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (draggedPosition == INVALID_POSITION) {
            lastX = event.getX();
            lastY = event.getY();
            return super.onTouchEvent(event);
        }
        lastX = event.getX();
        lastY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Holding a cell near the top or bottom edge does not scroll the grid here, unlike
                // the library, which scrolls while the cell stays there.
                moveDraggedItem(lastX, lastY);
                setDeleting(isOverRemoveButton(event.getRawX(), event.getRawY()));
                return true;
            case MotionEvent.ACTION_UP:
                int dropped = draggedPosition;
                boolean remove = isOverRemoveButton(event.getRawX(), event.getRawY());
                endDrag();
                cancelGridTouch(event);
                if (remove && removeItemListener != null) {
                    removeItemListener.onRemoveItem(dropped);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                cancelGridTouch(event);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // The dragged cell stays dimmed wherever the adapter has moved it.
        for (int i = 0; i < getChildCount(); i++) {
            // This stub only dims the dragged cell in its slot; the library instead draws a bitmap
            // copy of the cell that follows the finger.
            getChildAt(i).setAlpha(getFirstVisiblePosition() + i == draggedPosition ? 0.5f : 1f);
        }
    }

    private boolean isMovable(int position) {
        ListAdapter adapter = getAdapter();
        return adapter != null && position >= 0 && position < adapter.getCount()
                && adapter.getItemViewType(position) != staticItemViewType;
    }

    private void moveDraggedItem(float x, float y) {
        int target = pointToPosition((int) x, (int) y);
        if (target != INVALID_POSITION && target != draggedPosition && isMovable(target)) {
            ((BaseDynamicGridAdapter) getAdapter()).reorderItems(draggedPosition, target);
            draggedPosition = target;
        }
    }

    private boolean isOverRemoveButton(float rawX, float rawY) {
        if (removeButton == null || removeButton.getVisibility() != VISIBLE) {
            return false;
        }
        Rect bounds = new Rect();
        return removeButton.getGlobalVisibleRect(bounds) && bounds.contains((int) rawX, (int) rawY);
    }

    private void setDeleting(boolean nowDeleting) {
        if (deleting != nowDeleting) {
            deleting = nowDeleting;
            if (removeItemListener != null) {
                removeItemListener.onDeletingChanged(nowDeleting);
            }
        }
    }

    /** Ends the grid's own handling of the gesture that the drag took over. */
    private void cancelGridTouch(MotionEvent event) {
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void endDrag() {
        setDeleting(false);
        draggedPosition = INVALID_POSITION;
        requestLayout();
    }
}
