/*
 * Builds a history row by inflating a fixed layout into itself. Once the views exist, it fills the
 * parent class's avatar, name and date fields and applies the row background. The view registers
 * with its own notifier at construction, and inflation fires that notifier.
 */
package com.mimevan.android.views.contacts;

import android.content.Context;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.views.AvatarView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecentListItemView extends RecentItemView implements HasViews, OnViewChangedListener {
    private boolean inflated = false;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public RecentListItemView(Context context) {
        super(context);
        initView();
    }

    /**
     * The view is created in code, so inflation and view binding are triggered here by hand.
     */
    public static RecentItemView create(Context context) {
        RecentListItemView recentView = new RecentListItemView(context);
        recentView.onFinishInflate();
        return recentView;
    }

    /**
     * Registers this view on viewHelper by making it the current notifier briefly, then restores
     * the previous notifier.
     */
    private void initView() {
        OnViewChangedNotifier hostHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(hostHelper);
    }

    @Override
    public void onViewChanged(HasViews host) {
        avatarView = (AvatarView) host.findViewById(R.id.contact_avatar_view);
        nameView = (TextView) host.findViewById(R.id.name);
        dateView = (TextView) host.findViewById(R.id.date);
        applyBackground();
    }

    @Override
    public void onFinishInflate() {
        // Guards against a second inflation if onFinishInflate runs again.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.recent_list_item, this);
            viewHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
