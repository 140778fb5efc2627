/*
 * Plain LinearLayoutCompat base with only a Context constructor, used by CvvHelpPopupView.
 */
package com.mimevan.android.common.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;

public class BaseLinearCompatView extends LinearLayoutCompat {

    public BaseLinearCompatView(Context context) {
        super(context);
    }
}
