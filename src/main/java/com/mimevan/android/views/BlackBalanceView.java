/*
 * A BalanceView whose every constructor sets isBlack to true right after the parent constructor
 * runs, so both of its icons take the drawer tint instead of jade_light2 whenever updateIcons is
 * called.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.util.AttributeSet;

public class BlackBalanceView extends BalanceView {
    public BlackBalanceView(Context context) {
        super(context);
        setIsBlack(true);
    }

    public BlackBalanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIsBlack(true);
    }

    public BlackBalanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIsBlack(true);
    }

    public BlackBalanceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setIsBlack(true);
    }

}
