/*
 * A frame with a title and a subtitle. It reads both texts from XML attributes at construction and
 * pushes them to its two TextViews. setTitle and setSubtitle store a text and show it at once, and
 * refresh re-applies the stored pair. Every setter call and refresh dereferences titleView or
 * subtitleView, so those fields must be assigned before any of them runs.
 */
package com.mimevan.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimevan.android.R;

/**
 * Contains a title and subtitle text views.
 */
public class DoubleLineButton extends FrameLayout {

    protected TextView titleView;
    protected TextView subtitleView;

    private CharSequence titleText = null;
    private CharSequence subtitleText = null;

    public DoubleLineButton(Context context) {
        this(context, null);
    }

    public DoubleLineButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleLineButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @TargetApi(21)
    public DoubleLineButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    /**
     * Indices 0 and 1 are the title and subtitle within R.styleable.DoubleLineButton_. Missing
     * attributes leave the text null.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // No default style attribute or resource is applied, so only the XML attributes and the
        // theme supply values. recycle sits in finally so the TypedArray is released even if
        // reading throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DoubleLineButton_, 0, 0);

        try {
            titleText = a.getText(0);
            subtitleText = a.getText(1);
        } finally {
            a.recycle();
        }
    }

    /**
     * Pushes the last stored title and subtitle to the views, including texts read from attributes
     * that no setter has replaced.
     */
    protected void refresh() {
        setTitleAndSubtitle(titleText, subtitleText);
    }

    public void setTitleAndSubtitle(CharSequence title, CharSequence subtitle) {
        setTitle(title);
        setSubtitle(subtitle);
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitleText = subtitle;
        subtitleView.setText(subtitle);
    }

    public void setTitle(CharSequence title) {
        this.titleText = title;
        titleView.setText(title);
    }

}
