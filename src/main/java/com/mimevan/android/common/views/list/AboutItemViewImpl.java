/*
 * Concrete AboutItemView built on the AndroidAnnotations view API. The constructor registers this
 * view as a listener on a private notifier. The first onFinishInflate inflates the item layout
 * into this view and fires that notifier, so onViewChanged looks up the children, attaches click
 * handlers and applies the full width. create runs that sequence directly for views made in code,
 * where no layout inflater triggers onFinishInflate.
 */
package com.mimevan.android.common.views.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutItemViewImpl extends AboutItemView implements HasViews, OnViewChangedListener {

    /**
     * Prevents the layout from being inflated a second time if onFinishInflate runs again after
     * create has already called it.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier viewsNotifier = new OnViewChangedNotifier();

    public AboutItemViewImpl(Context context) {
        super(context);
        initOnce();
    }

    public static AboutItemView create(Context context) {
        AboutItemViewImpl view = new AboutItemViewImpl(context);
        view.onFinishInflate();
        return view;
    }

    private void initOnce() {
        // Swaps in this view's notifier only for the registration and then restores the previous
        // one, so the listener is registered on viewsNotifier alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewsNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews host) {
        rootView = (ViewGroup) host.findViewById(R.id.root);
        nameView = (TextView) host.findViewById(R.id.name);
        titleView = (TextView) host.findViewById(R.id.title);
        contentView = (TextView) host.findViewById(R.id.content);
        getItView = (TextView) host.findViewById(R.id.get_it);
        versionView = (TextView) host.findViewById(R.id.version);
        // The get-it label always opens the bound package. The name opens it only when that
        // package is a different app.
        if (getItView != null) {
            getItView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStore();
                }
            });
        }
        if (nameView != null) {
            nameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStoreIfOtherApp();
                }
            });
        }
        // Must run after rootView has been looked up, because applyFullWidth reads its layout
        // params.
        applyFullWidth();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_about_list_item, this);
            viewsNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}
