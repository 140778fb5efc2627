/*
 * Base for dialog body views that need to close the MaterialDialog hosting them and show a tinted
 * icon above their title.
 */
package com.mimevan.android.common.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.R;

public class BaseDialogView extends FrameLayout {

    private MaterialDialog dialog;

    protected TextView titleView;

    public BaseDialogView(Context context) {
        super(context);
    }

    protected void applyIcon() {
        // titleView must already be bound by the subclass, as AccountActivatedDialogView does in
        // onViewChanged, before this runs.
        ViewUtils.setTopDrawable(titleView, ViewUtils.getTintedDrawable(getContext(), R.drawable.ic_join_60dp, R.color.jade));
    }


    /**
     * Does nothing until setDialog has been called, or when the dialog is already hidden.
     */
    protected void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void setDialog(@NonNull MaterialDialog dialog) {
        this.dialog = dialog;
    }
}
