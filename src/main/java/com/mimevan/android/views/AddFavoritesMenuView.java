/*
 * Binds the add-favorites menu. create builds the view and calls onFinishInflate, which inflates
 * add_favorites_menu once and triggers onViewChanged. There the ListView is stored in
 * PhoneBookMenuView's list field, and createAdapter attaches a new PhoneFieldAdapter. The adapter
 * has to exist before setEntry can run, and before the other PhoneBookMenuView setters have any
 * effect.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.widget.ListView;

import com.mimevan.android.R;

import org.androidannotations.api.view.OnViewChangedListener;

public final class AddFavoritesMenuView extends PhoneBookMenuView implements org.androidannotations.api.view.HasViews, OnViewChangedListener {
    private boolean inflated = false;
    private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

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
        // The notifier swap scopes the listener registration to this instance's viewHelper.
        org.androidannotations.api.view.OnViewChangedNotifier helper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewHelper);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(helper);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        list = (ListView) finder.findViewById(R.id.list);
        // createAdapter dereferences list, so a layout without the list id fails here with a
        // NullPointerException.
        createAdapter();
    }

    // inflates the layout only once, then hands the views to the listeners
    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.add_favorites_menu, this);
            viewHelper.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }
}
