/*
 * A PopupWindow that drops below its anchor unless its bottom would pass the display height. In
 * that case it shifts above the anchor and swaps its content's background to an inverted drawable.
 * offset is the popup's expected height, added to the anchor's bottom for this test.
 */
package com.mimevan.android.common.widgets.popup;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.R;

class DropDownPopupWindow extends PopupWindow {
    /**
     * Reused on each show to receive window coordinates without allocating.
     */
    private final int[] location = new int[2];
    /**
     * This is the content view given to the constructor, not the anchor passed to showAsDropDown.
     * Its first child gets the inverted background, so it must be a ViewGroup whenever the popup
     * flips.
     */
    View anchor;
    Context context;
    float offset = 0;

    public
    DropDownPopupWindow(View anchor, int width, int height, boolean isFocusable, float offset) {
        super(anchor, width, height, isFocusable);
        context = anchor.getContext();
        this.offset = offset;
        this.anchor = anchor;
    }

    @Override
    public void showAsDropDown(View anchor) {
        int[] location = this.location;
        anchor.getLocationInWindow(location);
        // The window-relative bottom the popup would reach if dropped below the anchor.
        int topEdge = (int) (anchor.getHeight() + location[1] + offset);
        int scrSize = ViewUtils.getDisplay().getHeight();

        int xoff = 0;
        int yoff = 0;

        if (topEdge > scrSize) {
            // This reduces to location[1] - topEdge, which is minus the anchor's height plus
            // offset, lifting the popup above the anchor. Example: an anchor with top 1500 and
            // height 100, and offset 400, on a 1920 px display gives topEdge 2000 and yoff -500.
            yoff = scrSize - topEdge - (scrSize - location[1]);
            Resources res = context.getResources();
            ViewUtils.setBackgroundCompat(((ViewGroup) this.anchor).getChildAt(0),
                    ResourcesCompat.getDrawable(res, R.drawable.popup_inline_mimevan_help_inverted, null));
        }

        super.showAsDropDown(anchor, xoff, yoff);
    }
}
