/*
 * Shrinks a single line of text one pixel at a time from a maximum size until its measured width
 * fits the padded content width. The fit runs again whenever either size limit, the view's
 * dimensions or the text change.
 */
package com.mimevan.android.common.widgets;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line text that takes the largest size from maxTextSize down to minTextSize (pixels) at
 * which it fits the view's width.
 */
public class AutoResizeTextView extends TextView {

    /**
     * Both sizes are pixels; maxTextSize starts at zero, which turns resizing off.
     */
    private float maxTextSize;
    private float minTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        resizeText();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        resizeText();
    }

    /**
     * Does nothing until the view has a width and a maximum size.
     */
    public void resizeText() {
        // Width left for text inside the compound padding on both sides.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        CharSequence text = getText();
        if (width <= 0 || maxTextSize <= 0 || text == null) {
            return;
        }
        // A copy of the paint is measured so the view's own paint changes only when the final size
        // is set.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // Example: max 20, min 12, width 100; if the text measures 130 at 20 and 98 at 17, the
        // loop stops at 17. It also stops at minTextSize even when the text still overflows.
        while (size > minTextSize && paint.measureText(text, 0, text.length()) > width) {
            size = Math.max(minTextSize, size - 1);
            paint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resizeText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        resizeText();
    }
}
