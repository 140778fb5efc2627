/*
 * Help popup for the card security code field, built on BaseLinearCompatView: it inflates a fixed
 * layout into itself once and binds no fields. Unlike the sibling popups, create returns the
 * concrete type.
 */
package com.mimevan.android.common.views;

import android.content.Context;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CvvHelpPopupView extends BaseLinearCompatView
        implements HasViews {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    private boolean inflated = false;

    public CvvHelpPopupView(Context context) {
        super(context);
        initHelper();
    }

    public static CvvHelpPopupView create(Context context) {
        CvvHelpPopupView instance =
                new CvvHelpPopupView(context);
        instance.onFinishInflate();
        return instance;
    }

    private void initHelper() {
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    @Override
    public void onFinishInflate() {
        // Guarded by inflated so a repeated onFinishInflate call cannot add the layout a second
        // time; the super call still runs every time.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.pm_view_cvv_help_popup, this);
            viewHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
