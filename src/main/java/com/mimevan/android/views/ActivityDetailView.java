/*
 * Builds a statement detail row. create constructs the view and registers it as a view-change
 * listener during construction, then calls onFinishInflate. onFinishInflate inflates
 * view_activity_detail into this view and fires onViewChanged. onViewChanged looks up each child
 * by id and stores it in fields declared by StatementItemView. The inflated flag makes a repeated
 * onFinishInflate skip inflation, so children are never added twice.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.common.widgets.DetailTextView;

import org.androidannotations.api.view.OnViewChangedListener;

public final class ActivityDetailView extends StatementItemView implements org.androidannotations.api.view.HasViews, OnViewChangedListener {
    private boolean inflated = false;
    private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    public ActivityDetailView(Context context) {
        super(context);
        initHelper();
    }

    public static StatementItemView create(Context context) {
        ActivityDetailView view = new ActivityDetailView(context);
        view.onFinishInflate();
        return view;
    }

    private void initHelper() {
        // replaceNotifier makes viewHelper the current static notifier and returns the previous
        // one, so the registration on the next line lands in viewHelper. Restoring the previous
        // notifier afterwards leaves any other view's registration undisturbed.
        org.androidannotations.api.view.OnViewChangedNotifier helper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewHelper);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(helper);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // Each lookup is cast to the field's type. An id bound to a different widget type throws
        // ClassCastException here, while an id missing from the layout simply leaves the field
        // null.
        contentContainer = (ViewGroup) finder.findViewById(R.id.content_root);
        extraContainer = (ViewGroup) finder.findViewById(R.id.footer_root);
        titleView = (TextView) finder.findViewById(R.id.title);
        iconView = (ImageView) finder.findViewById(R.id.operation_icon);
        detailView = (DetailTextView) finder.findViewById(R.id.detail_reference);
        statusIcon = (ImageView) finder.findViewById(R.id.status_icon);
        statusView = (DetailTextView) finder.findViewById(R.id.detail_status_message);
        titleText = (TextView) finder.findViewById(R.id.subtitle);
        priceDetail = (DetailTextView) finder.findViewById(R.id.detail_cost);
        creditDetail = (DetailTextView) finder.findViewById(R.id.detail_amount);
        durationDetail = (DetailTextView) finder.findViewById(R.id.detail_duration);
        dateDetail = (DetailTextView) finder.findViewById(R.id.detail_date);
        rateDetail = (DetailTextView) finder.findViewById(R.id.detail_price);
        costDetail = (DetailTextView) finder.findViewById(R.id.detail_total_cost);
    }

    // inflates the layout only once, then hands the views to the listeners
    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_activity_detail, this);
            // Listeners registered in viewHelper, which here means this view, run onViewChanged
            // only after inflate has added the children, so every lookup can find them.
            viewHelper.notifyViewChanged(this);
        }

        // The superclass callback runs on every call, including repeats, even though inflation
        // happens only on the first.
        super.onFinishInflate();
    }
}
