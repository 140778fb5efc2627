/*
 * Binds a phone-number row that carries a favorite check box. create builds the view and calls
 * onFinishInflate, which inflates add_favorites_item_view once and triggers onViewChanged. That
 * callback stores the type, number and check box views in PhoneFieldView's fields. It then routes
 * clicks on both the whole row and the check box to toggleSelected, so either tap flips the
 * favorite state through the adapter held by PhoneFieldView.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.OnViewChangedListener;

public final class AddFavoritesItemView extends PhoneFieldView implements org.androidannotations.api.view.HasViews, OnViewChangedListener {
    private boolean inflated = false;
    private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    public AddFavoritesItemView(Context context) {
        super(context);
        initHelper();
    }

    public static PhoneFieldView create(Context context) {
        AddFavoritesItemView view = new AddFavoritesItemView(context);
        view.onFinishInflate();
        return view;
    }

    private void initHelper() {
        // Registration goes into viewHelper while it is temporarily the current notifier, so only
        // this instance's notifyViewChanged reaches onViewChanged.
        org.androidannotations.api.view.OnViewChangedNotifier helper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewHelper);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(helper);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        typeView = (TextView) finder.findViewById(R.id.phone_type);
        numberView = (TextView) finder.findViewById(R.id.phone_number);
        favoriteCheckBox = (CheckBox) finder.findViewById(R.id.star_icon);

        {
            // The row container is looked up only to attach the listener. If the layout lacks the
            // item id, row taps do nothing.
            View view = finder.findViewById(R.id.item);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleSelected();
                    }
                });
            }
        }
        {
            // The check box first toggles itself, then this handler runs toggleSelected. That
            // calls updateCheckBox with the flipped selected value, so the box and the field stay
            // in step.
            if (favoriteCheckBox != null) {
                favoriteCheckBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleSelected();
                    }
                });
            }
        }
    }

    // inflates the layout only once, then hands the views to the listeners
    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.add_favorites_item_view, this);
            viewHelper.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }
}
