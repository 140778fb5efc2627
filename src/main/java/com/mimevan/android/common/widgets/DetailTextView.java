/*
 * Keeps the last text set from outside as a label and shows label plus detail by joining them and
 * writing the result back through setText. A flag marks these internal writes, so setText does not
 * replace the stored label with the joined text.
 */
package com.mimevan.android.common.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A line of text whose detail part follows the label: the text last set with setText. Setting a
 * new detail replaces the previous one and keeps the label.
 */
public class DetailTextView extends TextView {

    /**
     * Treated as empty when joining while it is still null.
     */
    private CharSequence label;
    private boolean settingDetail;

    public DetailTextView(Context context) {
        super(context);
    }

    public DetailTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only outside calls update the label; during showDetail the joined text passes through
        // without changing it.
        if (!settingDetail) {
            label = text;
        }
        super.setText(text, type);
    }

    public void setDetail(CharSequence detail) {
        showDetail(detail);
    }

    public void setColoredDetail(String detail, @ColorRes int colorRes) {
        setStyledDetail(detail, Typeface.NORMAL, colorRes);
    }

    /**
     * style is a Typeface style such as Typeface.BOLD.
     */
    public void setStyledDetail(String detail, int style, @ColorRes int colorRes) {
        // A null detail becomes an empty string, so both spans then cover zero characters.
        SpannableString styled = new SpannableString(detail == null ? "" : detail);
        styled.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), colorRes)), 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styled.setSpan(new StyleSpan(style), 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        showDetail(styled);
    }

    private void showDetail(CharSequence detail) {
        settingDetail = true;
        // TextUtils.concat keeps the spans of both parts, so the detail's color and style carry
        // into the shown text.
        setText(TextUtils.concat(label == null ? "" : label, detail == null ? "" : detail));
        settingDetail = false;
    }
}
