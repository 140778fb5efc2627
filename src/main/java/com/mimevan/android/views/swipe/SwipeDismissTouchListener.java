/*
 * Lets the user drag a view sideways to dismiss it. Movement past the touch slop turns into a
 * swipe that slides and fades the view. On release, a long enough drag or a fast horizontal fling
 * slides the view off; its height then collapses and the callback receives the view and token.
 * Otherwise the view springs back. After the callback, the view's size, opacity and position are
 * restored.
 */
package com.mimevan.android.views.swipe;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

public class SwipeDismissTouchListener implements View.OnTouchListener {

    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private long animationDuration;

    private View view;
    private Object token;
    private OnDismissListener callback;
    /**
     * Starts at 1. While it is below 2, the width is read again on each touch, since a view that
     * has not been laid out reports 0.
     */
    private int viewWidth = 1;

    private float downX;
    private float translationX;
    private boolean swiping;
    /**
     * Exists from a down event to the matching up and is null between gestures.
     */
    private VelocityTracker velocityTracker;

    public SwipeDismissTouchListener(View view, Object token, OnDismissListener callback) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animationDuration = view.getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        this.view = view;
        this.token = token;
        this.callback = callback;
    }

    /**
     * Shrinks the view's height from its current value to 1 pixel over the short animation time.
     * It then calls the callback and resets alpha, translation and height on the same layout
     * params object.
     */
    private void collapseAndDismiss() {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        final int originalHeight = view.getHeight();

        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationDuration);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                // The callback runs while the view is still collapsed and transparent; the restore
                // follows it.
                callback.onDismiss(view, token);
                com.nineoldandroids.view.ViewHelper.setAlpha(view, 1f);
                com.nineoldandroids.view.ViewHelper.setTranslationX(view, 0f);
                lp.height = originalHeight;
                view.setLayoutParams(lp);
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                view.setLayoutParams(lp);
            }
        });

        animator.start();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Shifts the event by the current drag so its coordinates match the untranslated view.
        motionEvent.offsetLocation(translationX, 0);
        boolean consumed = false;

        if (viewWidth < 2) {
            viewWidth = this.view.getWidth();
        }
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getRawX();
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(motionEvent);
                // Passes the down event to the view so its own press handling starts, while the
                // listener still returns false.
                view.onTouchEvent(motionEvent);

                break;

            case MotionEvent.ACTION_UP:
                if (velocityTracker == null) {
                    break;
                }

                float deltaX = motionEvent.getRawX() - downX;
                velocityTracker.addMovement(motionEvent);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = Math.abs(velocityTracker.getXVelocity());
                float velocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // A drag past half the width dismisses in its direction. With width 400, integer
                // division sets the limit at 200, so deltaX -250 slides left.
                if (Math.abs(deltaX) > viewWidth / 2) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= velocityX
                        && velocityX <= maxFlingVelocity
                        && velocityY < velocityX) {
                    // Otherwise a fling counts when its horizontal speed, in pixels per second,
                    // lies within the system fling range and exceeds the vertical speed.
                    dismiss = true;
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }
                if (dismiss) {
                    // Slides the view fully off to the chosen side while fading it, then collapses
                    // it.
                    com.nineoldandroids.view.ViewPropertyAnimator.animate(this.view)
                            .translationX(dismissRight
                                    ? viewWidth
                                    : -viewWidth)
                            .alpha(0)
                            .setDuration(animationDuration)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                                    collapseAndDismiss();
                                }
                            });
                } else {
                    // Not dismissed: the view animates back to the start at full opacity with no
                    // listener, so no collapse follows.
                    com.nineoldandroids.view.ViewPropertyAnimator.animate(this.view)
                            .translationX(0)
                            .alpha(1)
                            .setDuration(animationDuration)
                            .setListener((com.nineoldandroids.animation.Animator.AnimatorListener) null);
                }

                // Clears all gesture state so the next down event starts fresh.
                velocityTracker.recycle();
                velocityTracker = null;
                translationX = 0;
                downX = 0;
                swiping = false;

                break;

            case MotionEvent.ACTION_MOVE:
                // A move without a tracked down event is ignored.
                if (velocityTracker == null) {
                    break;
                }

                velocityTracker.addMovement(motionEvent);
                deltaX = motionEvent.getRawX() - downX;
                // Past the slop the gesture becomes a swipe. The parent may no longer intercept,
                // and the view gets a cancel event so its own press handling stops.
                if (Math.abs(deltaX) > touchSlop) {
                    swiping = true;
                    this.view.getParent().requestDisallowInterceptTouchEvent(true);

                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (motionEvent.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    this.view.onTouchEvent(cancelEvent);
                }

                if (swiping) {
                    translationX = deltaX;
                    com.nineoldandroids.view.ViewHelper.setTranslationX(this.view, deltaX);
                    // Opacity falls twice as fast as the drag: with width 400, deltaX 100 gives
                    // 0.5, and 200 or more gives 0.
                    com.nineoldandroids.view.ViewHelper.setAlpha(this.view, Math.max(0f, Math.min(1f,
                            1f - 2f * Math.abs(deltaX) / viewWidth)));
                    consumed = true;
                }
                break;
        }
        // Returns true only during a swipe, so taps and moves within the slop still reach other
        // handlers.
        return consumed;
    }

    public interface OnDismissListener {
        void onDismiss(View view, Object token);
    }
}
