package com.mimevan.android.views;

import android.content.Context;
import android.widget.TextView;

import com.mimevan.android.R;

import org.a.a.c.a_2;
import org.a.a.c.b;
import org.a.a.c.c;

/**
 * Built in code through createView(), which inflates the layout so label is found before setItem()
 * is used.
 */
public final class FavoriteAddListItemView extends FavoriteAddItemView implements a_2, b {

    private boolean inflated = false;
    private final c viewHolder;

    public FavoriteAddListItemView(Context context) {
        super(context);
        this.viewHolder = new c();
        // This calls the private init below, not the parent's. The parent's init already ran
        // inside super(context).
        init();
    }

    public static FavoriteAddItemView createView(Context context) {
        FavoriteAddListItemView instance = new FavoriteAddListItemView(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init() {
        // viewHolder must already be assigned before this runs. The value returned by the first
        // call is passed back in the last one.
        final c previousViewHolder = c.a(viewHolder);
        c.a((b) this);
        c.a(previousViewHolder);
    }

    @Override
    public void a(final a_2 host) {
        label = (TextView) host.findViewById(R.id.favorite_blank_item_text);
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice when both createView() and the
        // framework call this method. super runs every time.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.favorite_add_list_item, this);
            this.viewHolder.a((a_2) this);
        }

        super.onFinishInflate();
    }
}
