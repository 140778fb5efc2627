package com.mimevan.android.common.widgets.popup;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.afollestad.materialdialogs.f;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.res.AppResources;

/**
 * Thin wrapper that builds a library dialog whose tracked buttons broadcast their tracking text
 * when clicked.
 */
public class MaterialDialogWrapper {
    private f dialog;

    private MaterialDialogWrapper(f dialog) {
        this.dialog = dialog;
    }

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        /**
         * Every setter forwards to this library builder, and getDialogBuilder exposes it for
         * options the wrapper does not cover.
         */
        private final f.a_2 dialogBuilder;
        /**
         * Shared by every click callback and read at click time, so arguments put after build
         * still reach later broadcasts.
         */
        private final Bundle arguments = new Bundle();
        private String positiveText;
        private String negativeText;
        private String neutralText;

        public Builder(Context context) {
            dialogBuilder = createDialogBuilder(context);

        }

        private f.a_2 createDialogBuilder(@NonNull Context context) {
            f.a_2 builder = new f.a_2(context);
            builder.c(AppResources.Color.colorAccent)
                    .i(AppResources.Color.graphite)
                    .l(AppResources.Color.colorPrimary);
            return builder;
        }

        /**
         * Broadcasts the button's tracking text together with the shared arguments bundle.
         */
        private void trackButtonClick(String text) {
            BaseBroadcastReceiver.sendBroadcast(text, arguments);
        }

        public f.a_2 getDialogBuilder() {
            return dialogBuilder;
        }

        public Builder setTitleRes(int res) {
            dialogBuilder.d(res);
            return this;
        }

        /**
         * The resource id goes to the library builder; positiveText is only the string broadcast
         * when this button is clicked.
         */
        public Builder setPositiveText(int res, String positiveText) {
            dialogBuilder.e(res);
            this.positiveText = positiveText;
            return this;
        }

        public Builder setContent(String content) {
            dialogBuilder.b(content);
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
            dialogBuilder.a(contentRes);
            return this;
        }

        public Builder setNeutralText(int res, String neutralText) {
            dialogBuilder.j(res);
            this.neutralText = neutralText;
            return this;
        }

        public Builder setButtonRes(int buttonRes) {
            dialogBuilder.a(buttonRes, true);
            return this;
        }

        public Builder setNegativeText(int res, String negativeText) {
            dialogBuilder.g(res);
            this.negativeText = negativeText;
            return this;
        }

        /**
         * A callback is attached only for buttons whose tracking text is non-empty; other buttons
         * broadcast nothing from here.
         */
        public MaterialDialogWrapper build() {
            if (!TextUtils.isEmpty(positiveText)) {
                dialogBuilder.a(new f.j() {
                    @Override
                    public void a(@NonNull f dialog, @NonNull com.afollestad.materialdialogs.b which) {
                        trackButtonClick(positiveText);
                    }
                });
            }
            if (!TextUtils.isEmpty(neutralText)) {
                dialogBuilder.b(new f.j() {
                    @Override
                    public void a(@NonNull f dialog, @NonNull com.afollestad.materialdialogs.b which) {
                        trackButtonClick(neutralText);
                    }
                });
            }
            if (!TextUtils.isEmpty(negativeText)) {
                dialogBuilder.c(new f.j() {
                    @Override
                    public void a(@NonNull f dialog, @NonNull com.afollestad.materialdialogs.b which) {
                        trackButtonClick(negativeText);
                    }
                });
            }
            return new MaterialDialogWrapper(dialogBuilder.b());
        }
    }
}
