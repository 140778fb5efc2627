/*
 * Static help popup content for the auto-recharge form: creating it inflates a fixed layout into
 * this linear view once. The notifier is set up but no listener is registered here, so
 * notifyViewChanged binds no fields.
 */
package com.mimevan.android.common.views;

import android.content.Context;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AutoRechargeFormHelpPopupView extends BaseLinearView
        implements HasViews {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    private boolean inflated = false;

    public AutoRechargeFormHelpPopupView(Context context) {
        super(context);
        initHelper();
    }

    /**
     * Returns the view already inflated; callers use this instead of the bare constructor.
     */
    public static BaseLinearView create(Context context) {
        AutoRechargeFormHelpPopupView instance =
                new AutoRechargeFormHelpPopupView(context);
        instance.onFinishInflate();
        return instance;
    }

    private void initHelper() {
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    @Override
    public void onFinishInflate() {
        // The inflated flag keeps repeated onFinishInflate calls from inflating the layout twice.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.pm_view_auto_recharge_form_help_popup, this);
            viewHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
