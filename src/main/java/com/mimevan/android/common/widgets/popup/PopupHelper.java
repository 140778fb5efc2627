/*
 * Builds a drop-down popup around a content view and dims the activity's content while the popup
 * is open. showPopupWithDim measures the view at display width to get its height and passes that
 * height to DropDownPopupWindow for its flip-above test. It puts a translucent drawable on the
 * first dim layout found, and on dismiss restores that layout's previous foreground before running
 * an optional callback. The popup is returned unshown, so the caller must show it, but the dim
 * takes effect immediately.
 */
package com.mimevan.android.common.widgets.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.mimevan.android.R;

public class PopupHelper {

    public static PopupWindow showPopup(View popupView, Activity activity) {
        // 0x50 is an alpha of 80 out of 255.
        return showPopupWithDim(popupView, activity, 0x50, null);
    }

    public static PopupWindow showPopupWithDim(View popupView, Activity activity, int dimAlpha, final Runnable dismiss) {
/*
        Calculate popup size
*/
        WindowManager wm = (WindowManager) popupView.getContext().getSystemService(Context.WINDOW_SERVICE);

        int widthSpec;
        int heightSpec;

        // Width is fixed to the display width, matching the MATCH_PARENT window width, so text
        // wraps as it will when shown.
        widthSpec = android.view.View.MeasureSpec.makeMeasureSpec(wm.getDefaultDisplay().getWidth(),
                android.view.View.MeasureSpec.EXACTLY);
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // measuring unsizible view
            heightSpec = View.MeasureSpec.makeMeasureSpec(
                    WindowManager.LayoutParams.WRAP_CONTENT, View.MeasureSpec.AT_MOST);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(
                    ViewGroup.LayoutParams.MATCH_PARENT, View.MeasureSpec.EXACTLY);
        }

        popupView.measure(widthSpec, heightSpec);

        // The measured height becomes offset, the popup's expected height used to decide whether
        // to show it above the anchor.
        float offset = View.MeasureSpec.getSize(popupView.getMeasuredHeight());


        PopupWindow popup = new DropDownPopupWindow(popupView,
                android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                true, offset);

        if (popupView instanceof ParentPopupAware) {
            ((ParentPopupAware) popupView).setParentPopup(popup);
        }

        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(android.R.style.Animation_Dialog);

        // tabWrapper is tried first, with left_container as the fallback; if neither exists, no
        // dimming happens. Whichever is found must be a FrameLayout.
        FrameLayout dimLayout = (FrameLayout) activity.findViewById(R.id.tabWrapper);
        if (dimLayout == null) {
            dimLayout = (FrameLayout) activity.findViewById(R.id.left_container);
        }
/*
        Dim the background
*/
        Drawable previousForeground = null;
        if (dimLayout != null) {
            // Saved so that dismissal restores whatever foreground the layout had before, rather
            // than clearing it.
            previousForeground = dimLayout.getForeground();
            dimLayout.setForeground(activity.getResources().getDrawable(R.drawable.shape_window_dim));
            // dimAlpha ranges from 0 to 255 and scales the dim drawable's opacity.
            dimLayout.getForeground().setAlpha(dimAlpha);
        }
        final FrameLayout fDimLayout = dimLayout;
        final Drawable fDimDrawable = previousForeground;
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (fDimLayout != null)
                    fDimLayout.setForeground(fDimDrawable);
                if (dismiss != null) {
                    dismiss.run();
                }
            }

        });
        return popup;
    }

    /**
     * Same as the four-argument form, with the default 0x50 dim.
     */
    public static PopupWindow showPopupWithDim(View popupView, Activity activity, Runnable dismiss) {
        return showPopupWithDim(popupView, activity, 0x50, dismiss);
    }
}
