/*
 * Shows a welcome-gift card that can be swiped away. setupView attaches a swipe-to-dismiss
 * listener that detaches the view, swallows plain clicks and tints the gift icon. In the layout
 * editor it also fills in a sample value. showGiftValue sets the value text from a minute count.
 * giftImage and valueView must be set before setupView or showGiftValue runs, since both use them
 * without null checks.
 */
package com.mimevan.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.views.swipe.SwipeDismissTouchListener;

public class GiftWelcomeView extends FrameLayout {

    private static final String className = GiftWelcomeView.class.getName();

    protected ImageView giftImage;

    protected TextView titleView;

    protected TextView valueView;

    public GiftWelcomeView(Context context) {
        super(context);
    }

    public GiftWelcomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftWelcomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftWelcomeView(Context context, AttributeSet attrs, int defStyleAttr,
    		int defStyleRes) {
    	super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void setupView() {
    	// The dismiss callback only detaches this view from its parent. Nothing else is notified.
    	setOnTouchListener(new SwipeDismissTouchListener(this, null, new SwipeDismissTouchListener.OnDismissListener() {
			@Override
			public void onDismiss(View view, Object token) {
                removeFromParent();
			}
		}));
    	// consume click so it does not propagate to background parent views
    	setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
        // The gift icon is tinted with the jade color before it is shown.
        giftImage.setImageDrawable(ViewUtils.getTintedDrawable(getContext(), R.drawable.ic_gift_60dp, R.color.jade));

        // In the editor preview a value of 3 minutes is shown so the layout has sample text.
        if (isInEditMode()) {
        	showGiftValue(3);
        }
    }

    public void showGiftValue(int minutes) {
        Resources res = getResources();
        // welcome_gift_value receives the formatted minutes and is then parsed as HTML, so markup
        // in the translated string is rendered.
        valueView.setText(Html.fromHtml(res.getString(R.string.welcome_gift_value, StoreItem.formatMinutes(minutes))));
    }

	protected void removeFromParent() {
        // Does nothing when there is no parent or the parent is not a ViewGroup, so a second call
        // after detaching has no effect.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewManager) parent).removeView(this);
        }
    }
}
