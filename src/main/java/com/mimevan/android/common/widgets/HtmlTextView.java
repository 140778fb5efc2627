/*
 * Text view that renders HTML strings, with tappable links, inline images from HtmlDrawableGetter
 * tinted by android:tint, and custom tags handled by HtmlTagHandler. When centerImages is set,
 * each parsed ImageSpan is swapped for a CachedImageSpan holding the same drawable. An
 * android:text given as a string resource is parsed as HTML during construction.
 */
package com.mimevan.android.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.mimevan.android.common.views.text.CachedImageSpan;
import com.mimevan.android.common.views.text.HtmlDrawableGetter;
import com.mimevan.android.common.views.text.HtmlTagHandler;
import com.mimevan.android.R;

public class HtmlTextView extends AppCompatTextView {

    private static final String TAG = HtmlTextView.class.getName();

    private boolean centerImages = true;
    private int tintResId = 0;

    public HtmlTextView(Context context) {
        this(context, null);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Link spans respond to taps only with this movement method.
        setMovementMethod(LinkMovementMethod.getInstance());
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.HtmlTextView, defStyle, 0);
        // The tint is read before the text, because parseHtml passes it to the drawable getter.
        tintResId = arr.getResourceId(R.styleable.HtmlTextView_android_tint, 0);
        int resourceId = arr.getResourceId(R.styleable.HtmlTextView_android_text, 0);
        // Only a resource reference is handled here; literal attribute text gives 0 and is not
        // parsed as HTML.
        if (resourceId != 0) {
            setHtmlText(context.getResources().getString(resourceId));
        }
        arr.recycle();
    }

    protected Spanned parseHtml(String htmlString) {
        return Html.fromHtml(htmlString, new HtmlDrawableGetter(HtmlTextView.this, false, tintResId), new HtmlTagHandler(this));
    }

    /**
     * Affects only later setHtmlText calls.
     */
    public void setCenterImages(boolean centerImages) {
        this.centerImages = centerImages;
    }

    public void setHtmlText(String htmlText) {
        Spanned spanned = parseHtml(htmlText);

        if (centerImages) {
            ImageSpan[] imageSpans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
            SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
            for (ImageSpan span : imageSpans) {
                // Start, end and flags are read from the unmodified spanned, then the original
                // span is removed from the copy, so each image keeps its place.
                builder.setSpan(new CachedImageSpan(span.getDrawable()), spanned.getSpanStart(span), spanned.getSpanEnd(span), spanned.getSpanFlags(span));
                builder.removeSpan(span);
            }
            setText(builder);
        } else {
            setText(spanned);
        }
    }
}
