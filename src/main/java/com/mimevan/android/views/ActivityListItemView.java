/*
 * Builds a statement list row. create constructs the view and calls onFinishInflate, which
 * inflates view_activity_list_item once and triggers onViewChanged. onViewChanged fills the title,
 * subtitle and date fields inherited from StatementItemView2 and then calls initViews.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.OnViewChangedListener;

public final class ActivityListItemView extends StatementItemView2 implements org.androidannotations.api.view.HasViews, OnViewChangedListener {
    private boolean inflated = false;
    private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    public ActivityListItemView(Context context) {
        super(context);
        initHelper();
    }

    public static StatementItemView2 create(Context context) {
        ActivityListItemView view = new ActivityListItemView(context);
        view.onFinishInflate();
        return view;
    }

    private void initHelper() {
        // The static notifier is swapped for viewHelper only while this view registers, then
        // restored, so the registration stays local to this instance.
        org.androidannotations.api.view.OnViewChangedNotifier helper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewHelper);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(helper);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        headerView = (TextView) finder.findViewById(R.id.title);
        detailView = (TextView) finder.findViewById(R.id.subtitle);
        dateView = (TextView) finder.findViewById(R.id.date);
        // initViews runs after all three lookups, so it sees the bound fields. Any id missing from
        // the layout leaves its field null at this point.
        initViews();
    }

    // inflates the layout only once, then hands the views to the listeners
    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_activity_list_item, this);
            viewHelper.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }
}
