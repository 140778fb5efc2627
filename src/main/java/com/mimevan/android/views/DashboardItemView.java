/*
 * A favorite-entry row that inflates R.layout.dashboard_list_item into itself and then looks up
 * the child views that FavoriteItemView's bind and openDetails use. The constructor registers this
 * view as a listener on its own OnViewChangedNotifier. onFinishInflate inflates the layout once
 * and fires that notifier, which calls onViewChanged to assign the fields and wire the overflow
 * button. createView runs onFinishInflate itself, so views built through it are ready to bind.
 * bind wraps the inherited binding in timed INFO logging.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.api.FavoriteEntry;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashboardItemView extends FavoriteItemView implements HasViews, OnViewChangedListener {

    private boolean inflated = false;
    private final OnViewChangedNotifier viewHolder;

    public DashboardItemView(Context context) {
        super(context);

        this.viewHolder = new OnViewChangedNotifier();
        initView();
    }

    public static FavoriteItemView createView(Context context) {
        DashboardItemView instance = new DashboardItemView(context);
        instance.onFinishInflate();
        return instance;
    }

    private void initView() {
        // replaceNotifier makes viewHolder the current notifier so that
        // registerOnViewChangedListener attaches this view to it. Restoring the previous notifier
        // afterwards leaves whichever notifier was current before unchanged.
        final OnViewChangedNotifier previousViewHolder = OnViewChangedNotifier.replaceNotifier(viewHolder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousViewHolder);
    }

    @Override
    public void bind(final FavoriteEntry entry) {
        boolean isLoggable = Log.isLoggable("DashboardItemView", Log.INFO);
        if (isLoggable) Log.i("DashboardItemView", String.format("Entering [void bind(entry = %s)]", entry));
        // The clock is read only when logging is on. The 0 used otherwise is never read, because
        // the finally block checks isLoggable again.
        final long beginMmtn = isLoggable ? System.currentTimeMillis() : 0;
        try {
            super.bind(entry);
        } finally {
            if (isLoggable)
                Log.i("DashboardItemView", String.format("Exiting [void bind(FavoriteEntry)], duration in ms: %d", System.currentTimeMillis() - beginMmtn));
        }
    }

    @Override
    public void onViewChanged(final HasViews host) {
        nameView = (TextView) host.findViewById(R.id.tvContactName);
        phoneTypeView = (TextView) host.findViewById(R.id.phone_type);
        favoriteImage = (ImageView) host.findViewById(R.id.imgFavoriteFg);
        overflowButton = (ImageView) host.findViewById(R.id.overflow);
        favoriteLabel = (TextView) host.findViewById(R.id.tvFavoriteFg);
        imageShadow = (FrameLayout) host.findViewById(R.id.image_shadow);

        // The null check allows a layout without R.id.overflow. A tap on the button opens the
        // contact screen through openDetails.
        if (overflowButton != null)
            overflowButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetails();
                }
            });
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation and the notify step run once, so a repeated onFinishInflate
        // call does not add the layout a second time or reassign the fields.
        if(!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.dashboard_list_item, this);
            this.viewHolder.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }
}
