package com.mimevan.android.views;

import android.content.Context;
import android.widget.TextView;

import com.mimevan.android.R;

import org.a.a.c.b;

/**
 * Row that inflates view_activity_list_item. Get instances through create, which inflates the
 * layout before returning.
 */
public final class ActivityListItemView extends StatementItemView2 implements org.a.a.c.a_2, b {
    private boolean inflated = false;
    private final org.a.a.c.c viewHelper = new org.a.a.c.c();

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
        org.a.a.c.c helper = org.a.a.c.c.a(viewHelper);
        org.a.a.c.c.a((b) this);
        org.a.a.c.c.a(helper);
    }

    @Override
    public void a(org.a.a.c.a_2 finder) {
        titleView = (TextView) finder.findViewById(R.id.title);
        subtitleView = (TextView) finder.findViewById(R.id.subtitle);
        dateView = (TextView) finder.findViewById(R.id.date);
        // Runs after the three text views are assigned, so initViews can use them.
        initViews();
    }

    // inflates the layout only once, then hands the views to the listeners
    @Override
    public void onFinishInflate() {
        // The guard keeps a repeated onFinishInflate call from inflating the row twice.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_activity_list_item, this);
            viewHelper.a((org.a.a.c.a_2) this);
        }

        super.onFinishInflate();
    }
}
