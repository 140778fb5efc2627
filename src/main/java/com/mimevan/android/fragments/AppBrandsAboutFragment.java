/*
 * Supplies the About screen with one summary item per app branding, in a fixed order.
 */
package com.mimevan.android.fragments;

import android.support.annotation.NonNull;

import com.mimevan.android.common.fragments.account.AboutFragment;
import com.mimevan.android.common.model.AppBranding;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.SummaryItem;

import java.util.ArrayList;
import java.util.List;

public class AppBrandsAboutFragment extends AboutFragment {

    @NonNull
    @Override
    protected List<CheckoutModel> createItems() {
        List<CheckoutModel> checkoutModels = new ArrayList<>();
        checkoutModels.add(new SummaryItem(AppBranding.forMimevan()));
        checkoutModels.add(new SummaryItem(AppBranding.forMimevanAgent()));
        checkoutModels.add(new SummaryItem(AppBranding.forMimevanPlus()));
        checkoutModels.add(new SummaryItem(AppBranding.forNymcard()));
        return checkoutModels;
    }

}
