/*
 * Shows one branded app entry in an about list. bind fills the icon, name, title and description
 * from the item's AppBranding. It then shows either a tinted version line or a "get it" label,
 * depending on whether CommonUtils reports an installed version name. The package name from the
 * last bind is kept so that openStore and openStoreIfOtherApp can open that package through
 * CommonUtils. The view fields are not assigned here and must be set before bind or applyFullWidth
 * runs.
 */
package com.mimevan.android.common.views.list;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.fragments.account.AboutFragment;
import com.mimevan.android.common.model.AppBranding;
import com.mimevan.android.common.model.ItemCallback;
import com.mimevan.android.common.model.SummaryItem;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.R;

public class AboutItemView extends FrameLayout implements ItemCallback<SummaryItem> {

    /**
     * These views are dereferenced without null checks by bind and applyFullWidth, so they must be
     * assigned before either is called.
     */
    protected ViewGroup rootView;
    protected TextView nameView;
    protected TextView titleView;
    protected TextView contentView;
    protected TextView getItView;
    protected TextView versionView;

    /**
     * Set by the most recent bind and null until then; both open methods pass it to CommonUtils as
     * is.
     */
    private String packageName;

    public AboutItemView(Context context) {
        super(context);
    }

    /**
     * rootView must be non-null and already have layout params. Only the width is replaced, with
     * AboutFragment.DisplayWidth.
     */
    protected void applyFullWidth() {
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.width = AboutFragment.DisplayWidth;
        rootView.setLayoutParams(params);
    }


    @Override
    public void bind(SummaryItem item) {
        AppBranding branding = item.getData();
        ViewUtils.setTopDrawable(nameView, ResourcesCompat.getDrawable(getResources(), branding.iconRes, null));
        nameView.setText(branding.nameRes);
        nameView.setTextColor(ResourcesCompat.getColor(getResources(), branding.colorRes, null));
        titleView.setText(branding.titleRes);
        contentView.setText(branding.contentRes);
        // A null version name selects the not-installed branch. After each bind exactly one of the
        // version line and the get-it label is visible.
        final String versionName = CommonUtils.getAppVersionName(branding.packageName);
        if (versionName != null) {
            versionView.setText(getContext().getString(R.string.pm_about_you_have_version, versionName));
            versionView.setTextColor(ResourcesCompat.getColor(getResources(), branding.colorRes, null));
            versionView.setVisibility(VISIBLE);
            getItView.setVisibility(GONE);
        } else {
            versionView.setVisibility(GONE);
            getItView.setVisibility(VISIBLE);
        }
        this.packageName = branding.packageName;
    }

    protected void openStore() {
        CommonUtils.openApp(packageName, getContext());
    }

    /**
     * Nothing opens when the bound package is the running app's own, so tapping this app's own
     * entry has no effect. TextUtils.equals treats two nulls as equal.
     */
    protected void openStoreIfOtherApp() {
        if (!TextUtils.equals(getContext().getPackageName(), packageName)) {
            CommonUtils.openApp(packageName, getContext());
        }
    }

}
