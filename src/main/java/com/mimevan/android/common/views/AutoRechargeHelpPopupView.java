/*
 * Static help popup for auto-recharge: a SimpleLinearView that inflates one fixed layout into
 * itself the first time onFinishInflate runs. No view fields are bound and no listener is
 * registered on the notifier, so notifyViewChanged has nothing here to update.
 */
package com.mimevan.android.common.views;

import android.content.Context;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AutoRechargeHelpPopupView extends SimpleLinearView
        implements HasViews {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    private boolean inflated = false;

    public AutoRechargeHelpPopupView(Context context) {
        super(context);
        initHelper();
    }

    /**
     * The constructor alone leaves the view empty; create runs onFinishInflate so the layout is in
     * place before the caller adds it.
     */
    public static SimpleLinearView create(Context context) {
        AutoRechargeHelpPopupView instance =
                new AutoRechargeHelpPopupView(context);
        instance.onFinishInflate();
        return instance;
    }

    private void initHelper() {
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.pm_view_auto_recharge_help_popup, this);
            viewHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
