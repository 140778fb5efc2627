/*
 * Plain LinearLayout base with a Context-only constructor, extended by AutoRechargeHelpPopupView.
 */
package com.mimevan.android.common.views;

import android.content.Context;
import android.widget.LinearLayout;

public class SimpleLinearView extends LinearLayout {

    public SimpleLinearView(Context context) {
        super(context);
    }
}
