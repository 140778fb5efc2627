/*
 * Concrete header that inflates the deals section header layout into DealsSectionHeaderView and
 * binds its views. Every constructor registers this object as the listener of its own notifier;
 * onFinishInflate inflates the layout once and fires the notifier, which calls onViewChanged to
 * find the badge, subtitle and help icon, hook both help targets to onHelpClicked and load the
 * badge labels. Only then can bind be used.
 */
package com.mimevan.android.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DealsSectionHeaderView_ extends DealsSectionHeaderView
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    private boolean inflated = false;

    public DealsSectionHeaderView_(Context context) {
        super(context);
        initHelper();
    }

    public DealsSectionHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    public DealsSectionHeaderView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper();
    }

    /**
     * Needs API 21, matching the four-argument super constructor.
     */
    public DealsSectionHeaderView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initHelper();
    }

    private void initHelper() {
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    @Override
    public void onViewChanged(HasViews host) {
        badgeView = (TextView) host.findViewById(R.id.header_title);
        subtitleView = (TextView) host.findViewById(R.id.header_subtitle);
        View helpView = host.findViewById(R.id.question_icon);

        // Both the subtitle and the question icon open help; either may be absent from the layout,
        // hence the null checks.
        if (subtitleView != null) {
            subtitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DealsSectionHeaderView_.this.onHelpClicked();
                }
            });
        }
        if (helpView != null) {
            helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DealsSectionHeaderView_.this.onHelpClicked();
                }
            });
        }
        loadLabels();
    }

    @Override
    public void onFinishInflate() {
        // When built from XML the framework calls this after the constructor; the flag keeps any
        // later call from inflating the layout again.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.pm_view_deals_section_header, this);
            viewHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
