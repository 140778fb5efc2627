/*
 * RecyclerView that, after each draw, tells an optional listener whether its content is larger
 * than the view.
 */
package com.mimevan.android.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MimevanRecyclerView extends RecyclerView {

    public interface FitSizeListener {
        void onFitSizeChanged(boolean fitSize);
    }

    FitSizeListener fitSizeListener;

    public MimevanRecyclerView(Context context) {
        super(context);
    }

    public MimevanRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MimevanRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Horizontal overflow is any scroll range wider than the view. Vertical overflow allows a
     * slack of one ninth of the range: a range of 900 with a height of 790 gives 900 > 890, so
     * true; with a height of 800, 900 > 900 is false.
     */
    public boolean isContentOverflowing(RecyclerView recyclerView) {
        return recyclerView.computeHorizontalScrollRange() > recyclerView.getWidth() ||
                recyclerView.computeVerticalScrollRange() > recyclerView.getHeight() + recyclerView.computeVerticalScrollRange() / 9; // same as content scrollable
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Called on every draw, so the listener can receive the same value repeatedly.
        if (null != fitSizeListener) {
            fitSizeListener.onFitSizeChanged(isContentOverflowing(MimevanRecyclerView.this));
        }
    }

    public void setFitSizeListener(FitSizeListener listener) {
        fitSizeListener = listener;
    }
}
