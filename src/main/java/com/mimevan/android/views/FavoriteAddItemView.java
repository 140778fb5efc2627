/*
 * A RelativeLayout tile, raised by an elevation, that shows a NameHolder's name in label. label is
 * not assigned in this class, so setItem works only after a subclass sets it. Measurement passes
 * one spec, from AppUtils.resolveMeasureSpec, for both width and height.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevan.android.AppUtils;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.model.NameHolder;

public class FavoriteAddItemView extends RelativeLayout {

    TextView label;

    public FavoriteAddItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Follows the locale's layout direction and raises the tile by 3 dp, converted to pixels.
        ViewCompat.setLayoutDirection(this, ViewCompat.LAYOUT_DIRECTION_LOCALE);

        final float offset = ViewUtils.dpToPx(3, getResources().getDisplayMetrics());
        ViewCompat.setElevation(this, offset);
    }

    public void setItem(NameHolder item) {
        label.setText(item.getName());
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Width and height receive the same spec, so both dimensions are bound by the same
        // constraint.
        final int spec = AppUtils.resolveMeasureSpec(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(spec, spec);
    }

}
