/*
 * A PopupWindow that fades a colour overlay onto an activity's FrameLayout while the popup is
 * shown and removes it on dismiss, also hiding a menu item meanwhile. Every show method calls the
 * base implementation and then dimBackground. The window registers itself as its own dismiss
 * listener, clears the overlay, then forwards to any listener the caller set. PopupBuilder creates
 * the window around a content view, optionally attaches an overlay layout found by id in the
 * activity, and then releases the activity.
 */
package com.mimevan.android.common.widgets.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.R;

public class DimPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    /**
     * The caller's listener, kept separately because this window itself occupies the base listener
     * slot.
     */
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * The layout whose foreground carries the dim; while it is null no dimming happens.
     */
    private FrameLayout dimLayout;
    @ColorInt
    private int dimColor;
    private MenuItem menuItem;

    public DimPopupWindow(@NonNull View contentView, int width, int height) {
        super(contentView, width, height);
        setupWindow(contentView.getContext());
    }

    public static PopupBuilder builder(Activity activity) {
        return new PopupBuilder(activity);
    }

    /**
     * Makes the layout transparent at once, then after 50 ms sets the dim foreground and animates
     * the layout back to full alpha over half the platform's short animation time. The alpha
     * applies to the whole layout, so its content fades in together with the dim.
     */
    private void dimBackground() {
        if (dimLayout != null) {
            final ColorDrawable dimDrawable = new ColorDrawable(dimColor);
            ViewCompat.setAlpha(dimLayout, 0);
            dimLayout.postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          dimLayout.setForeground(dimDrawable);
                                          ViewCompat.animate(dimLayout).
                                                  alpha(1).
                                                  setDuration(BaseApplication.getAppContext().getResources().
                                                          getInteger(android.R.integer.config_shortAnimTime) / 2).
                                                  start();
                                      }
                                  },
                    50);
        }
        setMenuItemVisible(false);
    }

    private void setupWindow(Context context) {
        // The dim colour comes from the popupBgColor theme attribute of the content view's
        // context, resolved with the application's resources and theme.
        dimColor = ResourcesCompat.
                getColor(BaseApplication.getAppContext().getResources(),
                        ViewUtils.getAttrResourceId(context, R.attr.popupBgColor),
                        BaseApplication.getAppContext().getTheme());
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(android.R.style.Animation_Dialog);
        // Calls super directly because the override below only stores the caller's listener.
        super.setOnDismissListener(this);
    }

    private void setDimLayout(FrameLayout dimLayout) {
        this.dimLayout = dimLayout;
    }

    /**
     * Does nothing while menuItem is null; otherwise it toggles the item and fades its action view
     * to match.
     */
    private void setMenuItemVisible(boolean visible) {
        if (menuItem != null) {
            menuItem.setVisible(visible);
            View view = MenuItemCompat.getActionView(menuItem);
            if (view != null) {
                ViewCompat.
                        animate(view).
                        alpha(visible ? 1 : 0).setDuration(BaseApplication.getAppContext().
                                        getResources().
                                        getInteger(android.R.integer.config_shortAnimTime)).
                        start();
            }
        }
    }

    @Override
    public void onDismiss() {
        if (dimLayout != null) {
            dimLayout.post(new Runnable() {
                               @Override
                               public void run() {
                                   dimLayout.setForeground(null);
                               }
                           }
            );
        }
        setMenuItemVisible(true);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        dimBackground();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        dimBackground();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        dimBackground();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        dimBackground();
    }

    /**
     * Call setContent first, then setOverlayId, then build; build returns null if setContent was
     * never called.
     */
    public static class PopupBuilder {
        private Activity activity;
        private DimPopupWindow popup;

        public PopupBuilder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Drops the activity reference so the builder keeps no activity alive; setOverlayId
         * after this has no effect. setContent must have been called first.
         */
        public DimPopupWindow build() {
            activity = null;
            return popup;
        }

        /**
         * Configures the popup created by setContent, so call that first; a view that is not a
         * FrameLayout is ignored.
         */
        public PopupBuilder setOverlayId(int dimId) {
            if (activity != null) {
                View view = activity.findViewById(dimId);
                if (view instanceof FrameLayout) {
                    popup.setDimLayout(((FrameLayout) view));
                }
            }
            return this;
        }

        /**
         * Creates a focusable window that is full width and wraps its content's height, and hands
         * it to a PopupAware content view. Calling this again replaces the window.
         */
        public PopupBuilder setContent(View anchor) {
            popup = new DimPopupWindow(anchor, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            popup.setFocusable(true);
            if (anchor instanceof PopupAware) {
                ((PopupAware) anchor).setPopupWindow(popup);
            }
            return this;
        }
    }

    /**
     * Views passed to setContent that implement this receive the popup built around them.
     */
    public interface PopupAware {
        void setPopupWindow(PopupWindow popupWindow);
    }
}
