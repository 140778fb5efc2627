/*
 * Floating action button that slides off the bottom when the user swipes up on an attached parent
 * view and slides back on a downward swipe. Show and hide requests are posted to a handler as
 * runnables. These animate translationY between shownY and hiddenY and record the result in
 * animationState. Pinning keeps the button shown and detaches the swipe listener. setVisibility is
 * overridden to fade the button, so the slide animations' visibility changes also go through it.
 */
package com.mimevan.android.widgets;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mimevan.android.AppUtils;

public class FloatingActionButton extends android.support.design.widget.FloatingActionButton {
	private static final String TAG = FloatingActionButton.class.getName();

	final int[] location = new int[ 2 ];
	private final Handler handler = new Handler();
	private float shownY = 0.0f;
	private float hiddenY = 1920.0f;
	private boolean locked = false;
	private int animationDuration = 250;
	private int animationState = 0; //0 -shown 1 -hidden
	private final OnTouchListener touchListener = new OnTouchListener() {
		// The finger must travel 10 dp before a swipe hides or shows the button.
		private final float swipeThreshold = AppUtils.dipToPixels(10, getResources().getDisplayMetrics());
		private float downY = -1;

		@Override
		public boolean onTouch( View view, MotionEvent event ) {
			final int action = MotionEventCompat.getActionMasked(event);
			switch ( action ) {
				case MotionEvent.ACTION_DOWN:
					downY = event.getY();
					Log.d(TAG, "onDown " + downY);
					break;
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_UP:
					// deltaY is positive when the finger moves up: beyond the threshold that hides
					// the button, and moving down the same amount shows it. The reference point
					// then moves to the current position, so one long drag can toggle repeatedly.
					float deltaY = downY - event.getY();
					if ( deltaY > swipeThreshold ) {
						hide();
						downY = event.getY();
					} else if ( deltaY < -swipeThreshold ) {
						show();
						downY = event.getY();
					}
					if ( action != MotionEvent.ACTION_MOVE ) {
						Log.d(TAG, "onUp " + downY);
						downY = -1;
					}
					break;
			}
			// Returns false so the parent still handles the touch; a list, for example, keeps
			// scrolling.
			return false;
		}
	};
	private View parentView = null;
	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			// A pinned button is shown instead. Otherwise the button slides away only when
			// currently shown, so repeated hides do nothing.
			if ( locked ) {
				show();
			} else if ( animationState == 0 ) {
				animateTranslationY(hiddenY);
				animationState = 1;
			}
		}
	};
	private final Runnable showRunnable = new Runnable() {
		@Override
		public void run() {
			if ( animationState == 1 ) {
				animateTranslationY(shownY);
				animationState = 0;
			}
		}
	};

	public FloatingActionButton(Context context) {
		super(context);
		initView();
	}

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void animateTranslationY( final float translationY ) {
		com.nineoldandroids.view.ViewPropertyAnimator.animate(this).translationY(translationY).setDuration(animationDuration).setListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
			//we would like to remember whether this very animation was cancelled or not
			private boolean cancelled;

			@Override
			public void onAnimationRepeat( com.nineoldandroids.animation.Animator animator) {
			}

			@Override
			public void onAnimationCancel( com.nineoldandroids.animation.Animator animator) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd( com.nineoldandroids.animation.Animator animator) {
				// Only an uncancelled slide to hiddenY sets the button GONE, so a show that
				// interrupts a hide leaves it visible.
				if ( !cancelled  ) {
					if (translationY == hiddenY ) {
						setVisibility(GONE);
					}
				}
			}

			@Override
			public void onAnimationStart( com.nineoldandroids.animation.Animator animator) {
				setVisibility(VISIBLE);
			}
		}).start();
	}

	private void setVisibilityDirect(int visibility) {
		super.setVisibility(visibility);
	}

	private void initView() {
		setClickable(true);
		setBackgroundResource(android.R.color.transparent);
	}

	private void setTouchListener( OnTouchListener listener ) {
		if ( parentView != null  ) {
			parentView.setOnTouchListener(listener);
		}
	}

	public void updateHiddenState() {
		// Pins when the list is empty, or when count times the first row's height fits within the
		// list, e.g. 5 rows of 100 pixels in an 800 pixel list. Nothing happens unless the parent
		// is a ListView and the button is visible.
		if ( parentView instanceof ListView && getVisibility() == VISIBLE ) {
			ListView listView = (ListView) parentView;
			View v = listView.getChildAt(0);
			boolean toPin = false;
			if ( listView.getCount() != 0 ) {
				if ( v != null ) {
					int h = listView.getHeight();
					int listHeight = listView.getCount() * v.getHeight();
					toPin = h > listHeight;
				}
			} else {
				toPin = true;
			}
			setPinned(toPin);
		}
	}

	/**
	 * prevents FloatingActionButton to be hidden
	 * @param pinned if true FloatingActionButton is locked to be shown. Changing from false to true moves FloatingActionButton to Shown state
	 */
	public void setPinned(boolean pinned) {
		if ( locked != pinned ) {
			// While the button is not visible, the request is dropped and locked keeps its value.
			if ( getVisibility() != VISIBLE  ) return;
			locked = pinned;
			if ( locked ) {
				show();
				setTouchListener(null);
			} else {
				setTouchListener(touchListener);
			}
		}
	}

	/**
	 * Moves FloatingActionButton from View in current state to hidden state
	 */
	@Override
	public void hide() {
		Log.d(TAG, "hide " + animationState);
		// Drops a pending show so the latest request wins. The state change itself happens later,
		// on the handler's looper.
		handler.removeCallbacks(showRunnable);
		handler.post(hideRunnable);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		shownY = 0.0f;
		// The layout params must be MarginLayoutParams, or this cast throws.
		int b = ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin;
		if  ( parentView != null ) {
			// With a parent, hiddenY is the parent's bottom edge in screen coordinates: a top at
			// 200 and a height of 1600 give 1800. Without a parent, it is the button's top plus
			// its height plus its bottom margin.
			parentView.getLocationOnScreen(location);
			hiddenY = location[1] + parentView.getHeight();
		} else {
			hiddenY = top + getHeight() + b;
		}
	}

	public void setAnimationDuration(int duration) {
		this.animationDuration = duration;
	}

	/**
	 * A null parent is ignored. A new parent takes the swipe listener over from the old one.
	 */
	public void setParentView( View parent ) {
		if ( parent != null ) {
			if ( parentView != null ) {
				parentView.setOnTouchListener(null);
			}
			parentView = parent;
			parentView.setOnTouchListener(touchListener);
		}
	}

	@Override
	public void setVisibility(final int v) {
		if ( getVisibility() != v ) {
			if ( v == VISIBLE ) {
				// The button becomes visible at once, then its alpha fades up. When the fade ends,
				// show and the pin check run again.
				setVisibilityDirect(v);
				com.nineoldandroids.view.ViewPropertyAnimator.animate(this).alpha(1.0f).setDuration(animationDuration).setListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
						show();
						FloatingActionButton.this.updateHiddenState();
					}
				}).start();
			} else {
				// Hiding sets alpha to 0 with no delay and applies the real visibility when that
				// animation ends.
				com.nineoldandroids.view.ViewPropertyAnimator.animate(this).alpha(0.0f).setDuration(0L).setListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
						super.onAnimationEnd(animator);
						setVisibilityDirect(v);
					}
				}).start();
			}
		}
	}

	/**
	 * Moves FloatingActionButton to Shown state
	 */
	@Override
	public void show() {
		Log.d(TAG, "show " + animationState);
		handler.removeCallbacks(showRunnable);
		handler.post(showRunnable);
	}
}
