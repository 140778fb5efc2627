/*
 * Inflates a floating action button into the closest suitable ancestor container of a given view;
 * a click on it opens the drawer screen with the dialer fragment tag. The constructor finds the
 * container with findContainer, inflates include_dial_fab into it, and applies the requested
 * gravity when the button's parent is a CoordinatorLayout. watchKeyboard hides the button while
 * the soft keyboard is shown and shows it again afterwards. If no container is found, an error is
 * logged and fab stays null, so getFab returns null and the keyboard listener does nothing.
 */
package com.mimevan.android.widgets;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.mimevan.android.FragmentTag;
import com.mimevan.android.R;
import com.mimevan.android.common.activities.DrawerActivity;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.views.text.ViewUtils;

public class DialFab implements View.OnClickListener {

    private static final Class<?> TAG = DialFab.class;
    private FloatingActionButton fab;

    /**
     * A gravity of 0 keeps whatever gravity the inflated layout declares.
     */
    protected DialFab(@NonNull View view, int gravity) {
        ViewGroup mainView = findContainer(view);
        if (mainView != null) {
            LayoutInflater inflater = LayoutInflater.from(view.getContext());
            // With attachToRoot true, inflate returns the container itself, so the findViewById
            // below searches the whole container.
            mainView = (ViewGroup) inflater.inflate(R.layout.include_dial_fab, mainView, true);

            fab = (FloatingActionButton) mainView.findViewById(R.id.fab);
            fab.setOnClickListener(this);

            if (gravity != 0) {
                ViewGroup.LayoutParams relativeParams = fab.getLayoutParams();
                // Gravity is applied only under CoordinatorLayout params; with any other parent
                // the gravity argument has no effect.
                if (relativeParams instanceof CoordinatorLayout.LayoutParams) {
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) relativeParams;
                    params.gravity = gravity;
                }
            }
        } else {
            Logger.logError(TAG, "There are no view for attach");
        }
    }

    public static DialFab attachTo(@NonNull View view) {
        // Default placement is the bottom-end corner.
        return new DialFab(view, Gravity.END | Gravity.BOTTOM);
    }

    public static DialFab attachWithGravity(@NonNull View view, int gravity) {
        return new DialFab(view, gravity);
    }

    /**
     * Walks up from the view and returns the first CoordinatorLayout found. A FrameLayout whose id
     * is android.R.id.content stops the walk and is returned. Other FrameLayouts are remembered,
     * each one replacing the last, as a fallback. For view → FrameLayout A → FrameLayout B →
     * content, the result is content. If content is never reached, the result is B, the highest
     * FrameLayout seen. The result is null for a null view or when no candidate exists.
     */
    private static ViewGroup findContainer(View view) {
        ViewGroup result = null;
        if (view != null) {
            ViewGroup mainView = null;
            View parent = view;
            do {
                if (parent instanceof CoordinatorLayout) {
                    return (ViewGroup) parent;
                } else if (parent instanceof FrameLayout) {
                    if (parent.getId() == android.R.id.content) {
                        // Found the content container view
                        result = (ViewGroup) parent;
                        break;
                    }
                    // Save this FrameLayout so we can revert to it if no parent CoordinatorLayout is found
                    mainView = (ViewGroup) parent;
                }

                // Get the next parent
                if (parent != null) {
                    // At the top of the hierarchy the parent is not a View, which ends the loop.
                    ViewParent tmp = parent.getParent();
                    if (tmp instanceof View) {
                        parent = (View) tmp;
                    } else {
                        parent = null;
                    }
                }
            } while (parent != null);

            result = result != null ? result : mainView;
        }

        return result;
    }

    public FloatingActionButton getFab() {
        return fab;
    }

    /**
     * The listener checks fab when each keyboard change is reported, so it is harmless when no
     * button was attached.
     */
    public void watchKeyboard(Activity activity) {
        ViewUtils.addKeyboardListener(activity, new ViewUtils.KeyboardVisibilityListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean visible) {
                if (fab != null) {
                    if (visible) {
                        fab.setVisibility(View.GONE);
                    } else {
                        fab.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Uses the application context, so the launch does not depend on the clicked view or its
        // activity.
        DrawerActivity.launchDrawerScreen(BaseApplication.getAppContext(), FragmentTag.dialer);
    }
}
