/*
 * A ListView that can host an AlphabeticScrollBar: it draws the bar over the list, routes touches
 * to it first, and binds new adapters to it. It also reads large height changes as the soft
 * keyboard opening or closing, hides the bar when the view shrinks, shows and re-lays it when the
 * view grows, and reports the change to an optional listener. Enable the bar with
 * setAlphabeticScrollBarEnabled after an adapter is set, because the bar reads the current adapter
 * when it is created.
 */
package com.mimevan.android.common.widgets.alphabeticscroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IndexableListView extends ListView {

    private AlphabeticScrollBar alphabeticScroll = null;

    private KeyboardStateListener keyboardListener = null;

    private final int minWidth = 105;

    /**
     * Height change in dp (105, plus 48 from API 21) above which onSizeChanged treats a resize as
     * the keyboard; it is converted to pixels there.
     */
    private final int scrollBarWidth;

    public IndexableListView(Context context) {
        super(context);
        scrollBarWidth = minWidth + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
    }
    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollBarWidth = minWidth + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollBarWidth = minWidth + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
    }

    @TargetApi(21)
    public IndexableListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        scrollBarWidth = minWidth + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
    }

    /**
     * Ends any drag in progress without changing visibility.
     */
    public void resetAlphabeticScroll() {
        if (alphabeticScroll != null) {
            alphabeticScroll.endDrag();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (alphabeticScroll != null) {
            alphabeticScroll.draw(canvas);
        }
    }

    /**
     * Claims every touch for this view, so onTouchEvent, and through it the bar, sees the whole
     * gesture before any child view.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (alphabeticScroll != null) {
            // Example at density 2 on API 21 or later: the threshold is 153 dp = 306 px. The first
            // sizing from height 0 usually exceeds it with dh negative, and that is where the
            // track is first laid out.
            int threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollBarWidth, getContext().getResources().getDisplayMetrics());
            int dh = oldh - h;
            if (Math.abs(dh) > threshold) {
                /*
                        Handle keyboard appearance
                 */
                if (dh > 0) {
                    alphabeticScroll.hide();
                } else {
                    alphabeticScroll.show();
                    alphabeticScroll.layoutTrack(w, h, oldw, oldh);
                }
                if (keyboardListener != null) {
                    // true means the view shrank, which is read as the keyboard being visible.
                    keyboardListener.onKeyboardStateChanged(dh > 0);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches the bar does not consume fall through to normal list scrolling.
        if (alphabeticScroll != null && alphabeticScroll.handleTouch(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (alphabeticScroll != null) {
            alphabeticScroll.bindAdapter(adapter);
        }
    }

    /**
     * Enabling creates the bar once and reuses it. Disabling starts its fade and drops it, so its
     * state listener and layout are lost. A bar created by a later enable has no track geometry
     * until the next large height change.
     */
    public void setAlphabeticScrollBarEnabled(boolean enabled) {
        if (enabled) {
            if (alphabeticScroll == null) {
                alphabeticScroll = new AlphabeticScrollBar(getContext(), this);
            }
            alphabeticScroll.show();
        } else {
            if (alphabeticScroll != null) {
                alphabeticScroll.hide();
                alphabeticScroll = null;
            }
        }
    }

    public void setOnKeyboardStateListener(KeyboardStateListener listener) {
        keyboardListener = listener;
    }

    /**
     * Has no effect until the bar is enabled.
     */
    public void setStateChangedListener(StateChangeListener stateListener) {
        if (alphabeticScroll != null) alphabeticScroll.setStateListener(stateListener);
    }

    public interface KeyboardStateListener {
        void onKeyboardStateChanged(boolean visible);
    }
}
