/*
 * ProgressBar whose indeterminate drawable is a looping AnimationDrawable built from layered
 * frames. Each frame is a LayerDrawable: a shared background image tinted with that frame's tint,
 * and an inner icon tinted foregroundTint, centred and shifted by the configured offsets. Frames
 * come from style attributes, as two arrays paired by index, or from setLoaderFrames. Each layer
 * is flattened to a bitmap before layering.
 */
package com.mimevan.android.common.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ProgressBar;

import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.R;

public class LoaderView extends ProgressBar {
    private static final String TAG = LoaderView.class.getName();

    /**
     * Inner, non-static class: the one-argument constructor takes the enclosing view's
     * foregroundTint, so it must be built after readAttributes has set that field.
     */
    public class LoaderFrame {
        @DrawableRes
        public int imageResId;

        @ColorRes
        public int tintResId;

        public LoaderFrame(@DrawableRes int imageResId) {
            this.imageResId = imageResId;
            this.tintResId = foregroundTint;
        }

        public LoaderFrame(@DrawableRes int imageResId, @ColorRes int tintResId) {
            this.imageResId = imageResId;
            this.tintResId = tintResId;
        }
    }

    private AnimationDrawable animation;
    private int foregroundTint;
    private int innerIconOffsetX;
    private int innerIconOffsetY;


    public LoaderView(Context context) {
        this(context, null);
    }

    public LoaderView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.loaderViewStyle);
    }

    public LoaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, R.style.Widget_LoaderView);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Renders the given drawable into a bitmap drawable
     */
    @NonNull
    private BitmapDrawable toBitmapDrawable(@NonNull Drawable drawable) {
        // Bounds are set before drawing. The bitmap takes the drawable's intrinsic size, so both
        // dimensions must be positive for createBitmap.
        ViewUtils.setDrawableBounds(drawable);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return new BitmapDrawable(getResources(), bitmap);
    }

    @NonNull
    private Drawable buildLoaderDrawable(@DrawableRes int bgImageRes, @ColorRes int bgTintRes, @DrawableRes int innerImageRes) {
        // The frame's tint colours the background, while the inner icon always uses
        // foregroundTint.
        Drawable progressBg = ViewUtils.getTintedDrawable(getContext(), bgImageRes, bgTintRes, true);
        Drawable progressIcon = ViewUtils.getTintedDrawable(getContext(), innerImageRes, foregroundTint, true);

        int inset;
        int offsetX = getInnerIconOffsetX();
        int offsetY = getInnerIconOffsetY();

        // The insets centre the icon. For example, a 48 px background and a 24 px icon give 12 px
        // on each side. offsetX moves inset from the right side to the left, and offsetY from the
        // top to the bottom, so with offsetX 4 the insets become 16 on the left and 8 on the right.
        inset = (progressBg.getIntrinsicWidth() - progressIcon.getIntrinsicWidth()) / 2;
        int insetY = (progressBg.getIntrinsicHeight() - progressIcon.getIntrinsicHeight()) / 2;

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{toBitmapDrawable(progressBg), toBitmapDrawable(progressIcon)});
        layerDrawable.setLayerInset(1, inset + offsetX /* left */, insetY - offsetY /* top */, inset - offsetX /* right */, insetY + offsetY /* bottom */);
        return layerDrawable;
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The offsets are dimensions converted to whole pixels by getDimensionPixelOffset, and the
        // foreground tint falls back to white.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.LoaderView, defStyleAttr, defStyleRes);
        innerIconOffsetX = arr.getDimensionPixelOffset(R.styleable.LoaderView_innerIconOffsetDpX, 0);
        innerIconOffsetY = arr.getDimensionPixelOffset(R.styleable.LoaderView_innerIconOffsetDpY, 0);
        foregroundTint = arr.getResourceId(R.styleable.LoaderView_foregroundTint, android.R.color.white);
        int bg = arr.getResourceId(R.styleable.LoaderView_bg, 0);
        int loaderImages = arr.getResourceId(R.styleable.LoaderView_loaderImages, 0);
        int loaderTints = arr.getResourceId(R.styleable.LoaderView_loaderTints, 0);
        // Frames are built from attributes only when the background, the images array and the
        // tints array are all given.
        if (bg != 0 && loaderImages != 0 && loaderTints != 0) {
            TypedArray frames = arr.getResources().obtainTypedArray(loaderImages);
            TypedArray tints = arr.getResources().obtainTypedArray(loaderTints);
            // The frame count follows the images array, and each image i is paired with tint i.
            LoaderFrame[] loadFrames = new LoaderFrame[frames.length()];
            for (int i = 0, len = frames.length(); i < len; ++i) {
                int frame = frames.getResourceId(i, 0);
                int tint = tints.getResourceId(i, 0);
                loadFrames[i] = new LoaderFrame(frame, tint);
            }
            frames.recycle();
            tints.recycle();
            // The background frame carries foregroundTint, but setLoaderFrames uses only its
            // image.
            setLoaderFrames(new LoaderFrame(bg), loadFrames);
        }
        arr.recycle();
    }

    /**
     * Each non-null inner entry becomes a 300 ms frame over the shared background image, and null
     * entries are logged and skipped. The animation repeats and replaces the indeterminate
     * drawable.
     */
    public void setLoaderFrames(@NonNull LoaderFrame bg, @NonNull LoaderFrame... innerData) {
        if (innerData != null && bg != null) {
            animation = new AnimationDrawable();
            for (int i = 0; i < innerData.length; i++) {
                if (innerData[i] != null) {
                    Drawable frame = buildLoaderDrawable(bg.imageResId, innerData[i].tintResId, innerData[i].imageResId);
                    animation.addFrame(frame, 300);
                } else {
                    Log.e(TAG, "innerData[" + i + "] is null");
                }
            }
        } else {
            Log.e(TAG, "bg = " + bg + ", innerData is " + (innerData == null ? "null" : innerData));
        }

        animation.setOneShot(false);

        setIndeterminate(true);
        setIndeterminateDrawable(animation);
    }

    /**
     * Subclasses can override these to change the icon shift used by buildLoaderDrawable.
     */
    protected int getInnerIconOffsetX() {
        return innerIconOffsetX;
    }

    protected int getInnerIconOffsetY() {
        return innerIconOffsetY;
    }
}
