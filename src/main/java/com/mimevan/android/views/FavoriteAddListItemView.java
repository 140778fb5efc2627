/*
 * The add-favorite tile used in lists. It inflates R.layout.favorite_add_list_item into itself
 * once and then assigns the inherited label from the view with id favorite_blank_item_text. The
 * constructor registers the tile with its own OnViewChangedNotifier, and onFinishInflate fires
 * that notifier, so onViewChanged runs right after inflation. createView calls onFinishInflate, so
 * the returned tile can take setItem at once.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoriteAddListItemView extends FavoriteAddItemView implements HasViews, OnViewChangedListener {

    private boolean inflated = false;
    private final OnViewChangedNotifier viewHolder;

    public FavoriteAddListItemView(Context context) {
        super(context);
        this.viewHolder = new OnViewChangedNotifier();
        // Calls this class's private init. The parent's private init, which sets layout direction
        // and elevation, has already run inside super.
        init();
    }

    public static FavoriteAddItemView createView(Context context) {
        FavoriteAddListItemView instance = new FavoriteAddListItemView(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init() {
        // viewHolder is current only while this view registers; the previous notifier is restored
        // afterwards.
        final OnViewChangedNotifier previousViewHolder = OnViewChangedNotifier.replaceNotifier(viewHolder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousViewHolder);
    }

    @Override
    public void onViewChanged(final HasViews host) {
        label = (TextView) host.findViewById(R.id.favorite_blank_item_text);
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating the layout twice when onFinishInflate is called more than once.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.favorite_add_list_item, this);
            this.viewHolder.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }
}
