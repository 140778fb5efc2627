/*
 * Wraps MaterialDialog creation so buttons can carry tracking labels: pressing a button that has a
 * label sends a broadcast with that label and the builder's argument bundle. Builder forwards
 * titles, content, button texts and a custom view to a MaterialDialog.Builder preset with theme
 * colours, and it records the labels. build attaches the click callbacks before creating the
 * dialog, and the wrapper itself only shows it.
 */
package com.mimevan.android.common.widgets.popup;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.R;

public class MaterialDialogWrapper {
    private MaterialDialog dialog;

    private MaterialDialogWrapper(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final MaterialDialog.Builder dialogBuilder;
        /**
         * Shared with every click callback and read at click time, so arguments added after build
         * still reach later broadcasts.
         */
        private final Bundle arguments = new Bundle();
        /**
         * Tracking labels; a null or empty label means that button sends no broadcast.
         */
        private String positiveText;
        private String negativeText;
        private String neutralText;

        public Builder(Context context) {
            dialogBuilder = createDialogBuilder(context);

        }

        private MaterialDialog.Builder createDialogBuilder(@NonNull Context context) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.titleColorRes(R.color.colorAccent)
                    .neutralColorRes(R.color.graphite)
                    .widgetColorRes(R.color.colorPrimary);
            return builder;
        }

        private void trackButtonClick(String text) {
            BaseBroadcastReceiver.sendBroadcast(text, arguments);
        }

        /**
         * Gives direct access for options the wrapper lacks. Positive, neutral or negative
         * callbacks set here are replaced by build when the matching label is non-empty.
         */
        public MaterialDialog.Builder getDialogBuilder() {
            return dialogBuilder;
        }

        public Builder setTitleRes(int res) {
            dialogBuilder.title(res);
            return this;
        }

        /**
         * res is the text shown on the button; positiveText is only the tracking label sent on
         * click.
         */
        public Builder setPositiveText(int res, String positiveText) {
            dialogBuilder.positiveText(res);
            this.positiveText = positiveText;
            return this;
        }

        public Builder setContent(String content) {
            dialogBuilder.content(content);
            return this;
        }

        public Builder putArgument(String name, String value) {
            arguments.putString(name, value);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            return this;
        }

        public Builder setContentRes(int contentRes) {
            dialogBuilder.content(contentRes);
            return this;
        }

        public Builder setNeutralText(int res, String neutralText) {
            dialogBuilder.neutralText(res);
            this.neutralText = neutralText;
            return this;
        }

        public Builder customView(int buttonRes) {
            // The true argument asks MaterialDialog to wrap the custom view in a scroll view.
            dialogBuilder.customView(buttonRes, true);
            return this;
        }

        public Builder setNegativeText(int res, String negativeText) {
            dialogBuilder.negativeText(res);
            this.negativeText = negativeText;
            return this;
        }

        /**
         * Each call builds a new dialog from the same builder, and each non-empty label registers
         * its callback again.
         */
        public MaterialDialogWrapper build() {
            if (!TextUtils.isEmpty(positiveText)) {
                dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        trackButtonClick(positiveText);
                    }
                });
            }
            if (!TextUtils.isEmpty(neutralText)) {
                dialogBuilder.onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        trackButtonClick(neutralText);
                    }
                });
            }
            if (!TextUtils.isEmpty(negativeText)) {
                dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        trackButtonClick(negativeText);
                    }
                });
            }
            return new MaterialDialogWrapper(dialogBuilder.build());
        }
    }
}
