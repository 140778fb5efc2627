/*
 * Static view helpers: unique view ids, dp conversion, square measure specs, loading tinted
 * drawables, and placing drawables in a TextView's compound slots according to layout direction.
 * It also shows, hides and toggles the soft keyboard, detects keyboard visibility from global
 * layout changes, sets backgrounds according to API level, runs small animations and creates
 * directories. The only shared mutable state is the atomic id counter. A listener returned by
 * addKeyboardListener must be kept and handed back to removeKeyboardListener to stop the
 * callbacks.
 */
package com.mimevan.android.common.views.text;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings({"deprecation", "unused"})
public final class ViewUtils {
    /** Class used as log tag. */
    private static final Class<?> ownerClass = ViewUtils.class;

    // Fired only when the detected state differs from the last one, not on every layout pass.
    public interface KeyboardVisibilityListener {
        /**
         * Callback, invoked whenever the keyboard visibility changes
         *
         * @param isKeyboardOpen Current visibility of the virtual keyboard
         */
        void onKeyboardVisibilityChanged(final boolean isKeyboardOpen);
    }

    // Holds only static members, so it is never instantiated.
    private ViewUtils() {}

    /** Next view id generator. */
    private static final AtomicInteger idGenerator = new AtomicInteger(1);

    /**
     * Obtains the next valid view id to be used.
     *
     * @return next valid view id.
     */
    public static int nextId() {
        int current;
        int next;

        // Compare-and-set loop: if another thread advances the counter between get and
        // compareAndSet, the read is retried, so no two callers get the same id.
        do {
            current = idGenerator.get();
            next = current + 1;

            // Keeps ids in 1..0x00FFFFFF, the range View.generateViewId also uses, below resource
            // ids whose high byte is non-zero; at 0x00FFFFFF that value is returned and the
            // counter restarts at 1.
            if (next > 0x00FFFFFF) {
                next = 1;
            }
        } while (!idGenerator.compareAndSet(current, next));

        return current;
    }

    public static float dpToPx(final float dp, final DisplayMetrics displayMetrics) {
        // DIP conversion multiplies by the display density, e.g. 16dp at density 2.0 gives 32px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    // Builds a square EXACTLY spec: the width if exact and positive, otherwise the height if exact
    // and positive, otherwise the smaller size. E.g. width AT_MOST 300 and height EXACTLY 200 give
    // 200; AT_MOST 300 and AT_MOST 500 give 300.
    public static int resolveMeasureSpec(final int measureSpecWidth, final int measureSpecHeight) {
        final int modeWidth = View.MeasureSpec.getMode(measureSpecWidth);
        final int sizeWidth = View.MeasureSpec.getSize(measureSpecWidth);
        final int modeHeight = View.MeasureSpec.getMode(measureSpecHeight);
        final int sizeHeight = View.MeasureSpec.getSize(measureSpecHeight);

        final int resolvedSize;
        if (modeWidth == View.MeasureSpec.EXACTLY && sizeWidth > 0) {
            resolvedSize = sizeWidth;
        } else if (modeHeight == View.MeasureSpec.EXACTLY && sizeHeight > 0) {
            resolvedSize = sizeHeight;
        } else {
            resolvedSize = sizeWidth < sizeHeight ? sizeWidth : sizeHeight;
        }
        return View.MeasureSpec.makeMeasureSpec(resolvedSize, View.MeasureSpec.EXACTLY);
    }

    public static int getAttrResourceId(@NonNull Context context, @AttrRes int attr) {
        // A style resource of 0 means the attribute resolves only against the context's theme.
        final TypedArray a = context.obtainStyledAttributes(new TypedValue().data, new int[] { attr });
        // Returns 0 when the attribute is absent or is not a resource reference; the array is
        // recycled before returning, as TypedArray requires.
        final int resourceId = a.getResourceId(0, 0);
        a.recycle();
        return resourceId;
    }

    @Nullable
    public static Drawable getTintedDrawable(
            @NonNull Context context,
            @DrawableRes int drawableId,
            @ColorRes int tintColorId) {
        return getTintedDrawable(context, drawableId, tintColorId, false);
    }

    @Nullable
    public static Drawable getTintedDrawable(
            @NonNull Context context,
            @DrawableRes int drawableId,
            @ColorRes int tintColorId,
            boolean makeMutable) {
        return getTintedDrawable(context, drawableId, tintColorId, makeMutable, null);
    }

    @Nullable
    public static Drawable getTintedDrawable(
            @NonNull Context context,
            @DrawableRes int drawableId,
            @ColorRes int tintColorId,
            boolean makeMutable,
            @Nullable PorterDuff.Mode mode) {
        final Resources res = context.getResources();

        final Drawable drawable = ResourcesCompat.getDrawable(res, drawableId, null);
        final Drawable wrapped;
        // Mutating before wrapping gives this drawable its own state, so its tint does not carry
        // over to other drawables loaded from the same resource.
        if (makeMutable && drawable != null) {
            wrapped = DrawableCompat.wrap(drawable.mutate());
        } else {
            wrapped = DrawableCompat.wrap(drawable);
        }

        // A color id of 0 leaves the drawable untinted.
        if (tintColorId != 0) {
            DrawableCompat.setTintList(wrapped,
                    ResourcesCompat.getColorStateList(res, tintColorId, context.getTheme()));
        }

        if (mode != null) {
            DrawableCompat.setTintMode(wrapped, mode);
        }

        return wrapped;
    }

    /**
     * Add a new keyboard listener
     *
     * @param parentActivity parent activity
     */
    public static ViewTreeObserver.OnGlobalLayoutListener addKeyboardListener(
            final Activity parentActivity,
            final KeyboardVisibilityListener listener) {
        // Listens on the first child of the activity's content frame; returns null if the content
        // frame is not found.
        final View parent = parentActivity.findViewById(android.R.id.content);
        if (null != parent) {
            return addKeyboardListener(((ViewGroup) parent).getChildAt(0), listener);
        } else {
            return null;
        }
    }

    /**
     * Add a new keyboard listener
     */
    public static ViewTreeObserver.OnGlobalLayoutListener addKeyboardListener(
            final View view,
            final KeyboardVisibilityListener listener) {
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Minimum height difference in dp for the keyboard to count as open
            private final int minHeight = 100;

            // 100dp plus a further 48dp on Lollipop and later.
            private final int threshold = minHeight + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);

            private final Rect visibleFrame = new Rect();

            private boolean keyboardOpen = false;

            @Override
            public void onGlobalLayout() {
                // Converted on every layout pass, e.g. 148dp at density 2.0 gives 296px.
                final int pixelThreshold = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    threshold,
                    view.getResources().getDisplayMetrics()
                );
                view.getWindowVisibleDisplayFrame(visibleFrame);
                // Screen area not covered by the visible frame. E.g. with root height 1920 and a
                // frame from 0 to 1100 the difference is 820, at least 296, so the keyboard counts
                // as open.
                final int heightDiff = view.getRootView().getHeight()
                        - (visibleFrame.bottom - visibleFrame.top);
                /* Threshold size: dp to pixels, multiply with display density */
                boolean newKeyboardState = heightDiff >= pixelThreshold;

                // The state starts closed, so a first layout with no keyboard fires nothing.
                if (newKeyboardState == keyboardOpen) {
                    Log.d("Keyboard state", "Ignoring global layout change...");
                } else {
                    keyboardOpen = newKeyboardState;
                    listener.onKeyboardVisibilityChanged(newKeyboardState);
                }
            }
        };

        // With a null view the listener is returned but never registered.
        if (null != view) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        return layoutListener;
    }

    public static void toggleKeyboard() {
        final InputMethodManager imm = (InputMethodManager)
                BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view is active in the input method.
        if (null == imm || !imm.isActive()) {
            return;
        }

        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    // Must receive the listener returned by the Activity overload of addKeyboardListener, because
    // it looks up the same first child of the content frame.
    public static void removeKeyboardListener(
            final Activity parentActivity,
            final ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        if (null == parentActivity || null == layoutListener) {
            return;
        }

        final View parent = parentActivity.findViewById(android.R.id.content);
        if (null != parent) {
            ((ViewGroup) parent)
                    .getChildAt(0)
                    .getViewTreeObserver()
                    .removeGlobalOnLayoutListener(layoutListener);
        }
    }

    public static void setDrawableBounds(Drawable drawable) {
        // setCompoundDrawables draws with the bounds already set on a drawable, so callers give it
        // its intrinsic size first; null is ignored.
        if (drawable != null) {
            drawable.setBounds(
                    0,
                    0,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight()
                    );
        }
    }

    public static void setDrawableLevel(Drawable drawable, int level) {
        if (null != drawable) {
            drawable.setLevel(level);
        }
    }

    public static void hideKeyboard(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when there is no window token or no input method service.
        if (null == imm || null == windowToken) {
            return;
        }

        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    public static void hideKeyboard(@Nullable View view) {
        if (view != null) {
            hideKeyboard(view.getApplicationWindowToken());
        }
    }

    public static void setBackgroundCompat(
            @NonNull View view,
            Drawable drawable) {
        // View.setBackground exists from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundCompat2(view, drawable);
        } else {
            setBackgroundLegacy(view, drawable);
        }
    }

    // After 100ms, simulates a tap at the field's centre with a down and an up event, then moves
    // the cursor to the end. Any exception is logged and reported instead of reaching the caller.
    public static void focusAndPlaceCursor(@NonNull final EditText editText) {
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_DOWN,
                            editText.getWidth() / 2,
                            editText.getHeight() / 2, 0));

                    editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_UP,
                            editText.getWidth() / 2,
                            editText.getHeight() / 2, 0));

                    editText.setSelection(editText.length());
                } catch (Exception exc) {
                    Logger.logErrorWithException(ownerClass, exc.getMessage(), exc);
                    Logger.reportErrorWithException(ownerClass, "", exc);
                }
            }
        }, 100);
    }

    public static void startDrawableAnimation(@NonNull ImageView imageView) {
        if (imageView != null) {
            startAnimation(imageView.getDrawable());
        }
    }

    public static void setImageWithTint(
            @Nullable ImageView imageView,
            @ColorRes int color,
            @DrawableRes int drawableRes) {
        if (imageView == null) {
            return;
        }

        // A drawable id of 0 hides the view and clears its image; a color of 0 with a drawable
        // shows it untinted.
        if (color == 0 || drawableRes == 0) {
            if (drawableRes == 0) {
                imageView.setVisibility(View.GONE);
                imageView.setImageDrawable(null);
            } else {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(drawableRes);
            }

            return;
        }

        Resources resources = imageView.getResources();
        Drawable ic = ResourcesCompat.getDrawable(
                resources, drawableRes, null);
        // Wrapped and mutated so the tint stays on this view's copy.
        ic = DrawableCompat.wrap(ic).mutate();
        DrawableCompat.setTintList(ic,
                ResourcesCompat.getColorStateList(resources,
                        color,
                        imageView.getContext().getTheme()));
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(ic);
    }

    public static void startCompoundAnimations(@NonNull TextView textView) {
        // The array is ordered left, top, right, bottom; empty slots are null, which
        // startAnimation ignores.
        final Drawable[] compoundDrawables = textView.getCompoundDrawables();

        for (Drawable drawable : compoundDrawables) {
            startAnimation(drawable);
        }
    }

    public static void startAnimation(Drawable drawable) {
        if (drawable == null) {
            return;
        }

        // Only drawables that implement Animatable are started; others are left as they are.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public static void setCompoundIcon(
            @Nullable TextView textView,
            @DrawableRes int iconId,
            @ColorRes int iconTint) {
        if (textView == null) {
            return;
        }

        // Tinted without mutation, then placed by the two-argument setLeadingDrawable.
        final Drawable drawable = getTintedDrawable(textView.getContext(), iconId, iconTint);
        setDrawableBounds(drawable);
        setLeadingDrawable(textView, drawable);
    }

    public static void setCompoundIconTinted(
            @Nullable TextView textView,
            @DrawableRes int iconId,
            @ColorRes int iconTint) {
        if (textView == null) {
            return;
        }

        // Mutable copy, placed by the three-argument setLeadingDrawable with bounds.
        Drawable drawable = getTintedDrawable(textView.getContext(),
                iconId,
                iconTint,
                true);
        setDrawableBounds(drawable);
        setLeadingDrawableWithBounds(textView, drawable);
    }

    public static void setLeadingDrawableWithBounds(@NonNull TextView textView, @Nullable Drawable drawable) {
        setLeadingDrawable(textView, drawable, true);
    }

    // In right-to-left layouts the drawable goes in the left slot, otherwise in the right slot;
    // the other three slots keep their current drawables.
    public static void setLeadingDrawable(@NonNull TextView textView, @Nullable Drawable drawable) {
        final Drawable[] compoundDrawables = textView.getCompoundDrawables();

        setDrawableBounds(drawable);
        if (!textView.isInEditMode() && ViewUtils.isRtl(textView)) {
            textView.setCompoundDrawables(
                    drawable,
                    compoundDrawables[1],
                    compoundDrawables[2],
                    compoundDrawables[3]);
        } else {
            textView.setCompoundDrawables(
                    compoundDrawables[0],
                    compoundDrawables[1],
                    drawable,
                    compoundDrawables[3]);
        }
    }

    // Always writes the right slot, whatever the layout direction, and sets no bounds, so the
    // drawable needs bounds already.
    public static void setTrailingDrawable(@NonNull TextView textView, @Nullable Drawable drawable) {
        final Drawable[] compoundDrawables = textView.getCompoundDrawables();
        textView.setCompoundDrawables(compoundDrawables[0],
                compoundDrawables[1],
                drawable,
                compoundDrawables[3]);
    }

    // Sets no bounds, so the drawable must already have them.
    public static void setLeftDrawable(@NonNull TextView textView, @Nullable Drawable drawable) {
        final Drawable[] compoundDrawables = textView.getCompoundDrawables();

        textView.setCompoundDrawables(drawable,
                compoundDrawables[1],
                compoundDrawables[2],
                compoundDrawables[3]);
    }

    public static void setLeadingDrawable(@NonNull TextView textView, @Nullable Drawable drawable, boolean setBounds) {
        if (textView == null) {
            return;
        }
        final Drawable[] compoundDrawables = textView.getCompoundDrawables();

        if (setBounds) {
            setDrawableBounds(drawable);
        }

        // The layout editor is treated as left-to-right; there the drawable goes in the left slot,
        // in right-to-left layouts in the right slot.
        if (textView.isInEditMode() || !ViewUtils.isRtl(textView)) {
            textView.setCompoundDrawables(drawable,
                    compoundDrawables[1],
                    compoundDrawables[2],
                    compoundDrawables[3]);
        } else {
            textView.setCompoundDrawables(compoundDrawables[0],
                    compoundDrawables[1],
                    drawable,
                    compoundDrawables[3]);
        }
    }

    public static void setTopDrawable(@NonNull TextView textView, @Nullable Drawable drawable) {
        if (textView == null) {
            return;
        }

        final Drawable[] compoundDrawables = textView.getCompoundDrawables();

        // Intrinsic bounds are applied before the drawable fills the top slot.
        setDrawableBounds(drawable);
        textView.setCompoundDrawables(compoundDrawables[0],
                drawable,
                compoundDrawables[2],
                compoundDrawables[3]);
    }

    public static void animateScaleIn(@NonNull final View view) {
        // Collapsed at once so the view stays hidden during the delay.
        ViewCompat.setScaleY(view, 0f);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The height is read inside the delayed task, once the view has had time to lay
                // out. The view then starts one height above its place and grows down into it;
                // with height 0 only the scale animates.
                ViewCompat.setTranslationY(view, -view.getHeight());
                ViewCompat.animate(view)
                        .scaleY(1f)
                        .translationY(0f)
                        .start();
            }
        }, 200);
    }

    public static Display getDisplay() {
        return ((WindowManager) BaseApplication.getInstance()
                .getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
    }

    public static Drawable getLeadingDrawable(@NonNull TextView textView) {
        final Drawable[] compoundDrawables = textView.getCompoundDrawables();
        // Decides by the application's locale, not the view's resolved direction as isRtl does;
        // the layout editor and left-to-right locales use the right slot.
        final int index = textView.isInEditMode() || !BaseApplication.getLocaleHelper().isRtl() ? 2 : 0;
        return compoundDrawables[index];
    }

    public static void ensureDirectory(String dirPath) {
        File dir = new File(dirPath);
        // Failures are only logged and the method returns nothing, so callers cannot tell whether
        // the directory is usable.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Logger.logError(
                        ownerClass,
                        "Failed to create folder " + dirPath
                );
            }
        }
        // File.setWritable exists from API 9; the result is checked through canWrite.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            dir.setWritable(true);
            if (!dir.canWrite()) {
                Logger.logError(
                        ownerClass,
                        "Failed to set folder writable"
                );
            }
        }
    }

    public static boolean isRtl(@NonNull View view) {
        final boolean isRtl;

        // If the layout direction is known, use it.
        if (ViewCompat.isLaidOut(view) || ViewCompat.isLayoutDirectionResolved(view)) {
            isRtl = ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
        } else {
            // Otherwise fall back to the application's locale direction.
            isRtl = BaseApplication.getLocaleHelper().isRtl();
        }

        return isRtl;
    }

    private static void setBackgroundLegacy(@NonNull View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }

    // Called only from setBackgroundCompat on API 16 or later.
    @TargetApi(16)
    private static void setBackgroundCompat2(
            @NonNull View view,
            Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void showKeyboard() {
        final InputMethodManager imm = (InputMethodManager)
                BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null == imm) {
            return;
        }
        // toggleSoftInput switches the keyboard's current state, so the result depends on whether
        // it is already shown. Unlike toggleKeyboard, it does not check isActive first.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
