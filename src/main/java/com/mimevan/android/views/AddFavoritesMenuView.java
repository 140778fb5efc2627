package com.mimevan.android.views;

import android.content.Context;
import android.widget.ListView;

import com.mimevan.android.R;

import org.a.a.c.b;

/**
 * Menu that inflates add_favorites_menu. Use create, which inflates the layout before returning,
 * rather than the constructor.
 */
public final class AddFavoritesMenuView extends PhoneBookMenuView implements org.a.a.c.a_2, b {
    private boolean inflated = false;
    private final org.a.a.c.c viewHelper = new org.a.a.c.c();

    public AddFavoritesMenuView(Context context) {
        super(context);
        initHelper();
    }

    public static PhoneBookMenuView create(Context context) {
        AddFavoritesMenuView view = new AddFavoritesMenuView(context);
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
        list = (ListView) finder.findViewById(R.id.list);
        // Must follow the list lookup, because createAdapter sets the new adapter on list.
        createAdapter();
    }

    // inflates the layout only once, then hands the views to the listeners
    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.add_favorites_menu, this);
            viewHelper.a((org.a.a.c.a_2) this);
        }

        super.onFinishInflate();
    }
}
