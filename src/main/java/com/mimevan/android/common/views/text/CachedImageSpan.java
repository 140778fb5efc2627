/*
 * An ImageSpan that keeps its drawable behind a weak reference so repeated measuring reuses it.
 * getSize also rewrites the line's font metrics so the line is as tall as the image, with the
 * image's extra height split evenly above and below the text.
 */
package com.mimevan.android.common.views.text;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CachedImageSpan extends ImageSpan {

    private WeakReference<Drawable> cachedDrawable;

    private int savedDescent = 0;
    private int savedBottom = 0;

    public CachedImageSpan(Drawable b) {
        this(b, ALIGN_BOTTOM);
    }

    public CachedImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    /**
     * The weak reference can be cleared by garbage collection; getDrawable is then called again
     * and the new result cached.
     */
    private Drawable resolveDrawable() {
        Drawable drawable = (cachedDrawable != null) ? cachedDrawable.get() : null;

        if (drawable == null) {
            drawable = getDrawable();
            cachedDrawable = new WeakReference<Drawable>(drawable);
        }
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = resolveDrawable();

        Rect rect = d.getBounds();
        if (fm != null) {
            // Example: descent 5, ascent -20 (text height 25) and image bottom 35 give extra 10,
            // so descent becomes 5+5=10 and ascent -35+10=-25. An image shorter than the text
            // keeps the values saved by an earlier call, which start at 0.
            if(rect.bottom - (fm.descent - fm.ascent) >= 0) {
                savedDescent = fm.descent;
                savedBottom = (rect.bottom - (fm.descent - fm.ascent));
            }

            fm.descent = savedDescent + savedBottom/2;
            fm.bottom = fm.descent;
            fm.ascent = -(rect.bottom) + fm.descent;
            fm.top = fm.ascent;
        }

        // The span's width is the right edge of the drawable's bounds.
        return rect.right;
    }
}
