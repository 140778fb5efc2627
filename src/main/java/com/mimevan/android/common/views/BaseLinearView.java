/*
 * Plain LinearLayout base offering only a Context constructor, used by
 * AutoRechargeFormHelpPopupView.
 */
package com.mimevan.android.common.views;

import android.content.Context;
import android.widget.LinearLayout;

public class BaseLinearView extends LinearLayout {

    public BaseLinearView(Context context) {
        super(context);
    }

}
