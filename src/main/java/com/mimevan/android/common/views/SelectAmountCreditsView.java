/*
 * Concrete price tile for choosing a credit amount: it inflates its layout into CountryPriceView
 * once and binds the credit cost, title and minimum price text views that bindItem writes to.
 */
package com.mimevan.android.common.views;

import android.content.Context;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectAmountCreditsView extends CountryPriceView
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    private boolean inflated = false;

    public SelectAmountCreditsView(Context context) {
        super(context);
        initHelper();
    }

    /**
     * Use this rather than the constructor, since only onFinishInflate inflates and binds the
     * views bindItem needs.
     */
    public static CountryPriceView create(Context context) {
        SelectAmountCreditsView instance =
                new SelectAmountCreditsView(context);
        instance.onFinishInflate();
        return instance;
    }

    private void initHelper() {
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    @Override
    public void onViewChanged(HasViews host) {
        // creditCostView is an inherited field taken from the vat view; priceMinView may be
        // missing from the layout, which bindItem tolerates.
        creditCostView = (TextView) host.findViewById(R.id.vat);
        titleView = (TextView) host.findViewById(R.id.title);
        priceMinView = (TextView) host.findViewById(R.id.price_min);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.pm_view_select_amount_credits, this);
            viewHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
