/*
 * Base for swipeable promotion banners. initViews attaches a swipe-to-dismiss listener and
 * swallows plain clicks. Dismissing removes the banner from its parent and broadcasts an
 * after-login intent with null data. Then, if the user is logged in and a promotion is set, it
 * asks PromotionManager to delete that promotion and shows a toast with the outcome.
 * onKnowMoreClick opens the promotion's link, and showHelp hands off to CreditsNavigator.
 */
package com.mimevan.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mimevan.android.CreditsNavigator;
import com.mimevan.android.MimevanApp_;
import com.mimevan.android.R;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.model.PromotionInfo;
import com.mimevan.android.common.services2.PromotionManager;
import com.mimevan.android.views.swipe.SwipeDismissTouchListener;
import com.mimevan.api.listener.AsyncCallback;

public abstract class PromotionBannerView2 extends FrameLayout {

	private static final String className = PromotionBannerView2.class.getName();

	private PromotionInfo promotion;

	public PromotionBannerView2(Context context) {
		super(context);
	}

	public PromotionBannerView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PromotionBannerView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PromotionBannerView2(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	protected void initViews() {
		// A completed swipe runs the full dismiss sequence, not just a view removal.
		setOnTouchListener(new SwipeDismissTouchListener(this, null, new SwipeDismissTouchListener.OnDismissListener() {
			@Override
			public void onDismiss(View view, Object token) {
				dismiss();
			}
		}));
		// consume click so it does not propagate to background parent views
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * The view is removed before the delete is requested. The delete still runs if removal fails,
	 * because removeBanner catches its own exceptions.
	 */
	protected void dismiss() {
		removeBanner();
		removePromotion();
	}

	protected void removePromotion() {
		// The request is skipped for a logged-out user or when no promotion is set, but the banner
		// has already been removed either way.
		if (MimevanApp_.getInstance().isLoggedIn() && promotion != null) {
			PromotionManager.getInstance().deletePromotion(promotion.getRef(), new AsyncCallback() {
				@Override
				public void onFailed(int errorCode, String errorDescription) {
					Log.w(className, "Promotion remove failed. " + errorCode + errorDescription);
					// A failing toast is only logged, so the failure never leaves the callback.
					try {
						Toast.makeText(getContext(), R.string.remove_promotion_failed, Toast.LENGTH_SHORT).show();
					} catch (Exception ex) {
						Log.w(className, "Toast failed", ex);
					}
				}
				
				@Override
				public void onSucceeded() {
					Log.w(className, "Promotion removed succeeded.");
					try {
						Toast.makeText(getContext(), R.string.remove_promotion, Toast.LENGTH_SHORT).show();
					} catch (Exception ex) {
						Log.w(className, "Toast failed", ex);
					}
				}
			});
		}
	}

	protected void removeBanner() {
		try {
			((ViewGroup) this.getParent()).removeView(this);
            Intent intent = new Intent("com.mimevan.common._AFTER_LOGIN_RECEIVED");
            // The data extra is stored as a null Parcelable array, so receivers reading it as an
            // array get null.
            intent.putExtra("data", (Parcelable[]) null);
            BaseBroadcastReceiver.sendBroadcast(intent);
		} catch (Exception e) {
			Log.w(className, "Remove banner failed", e);
		}
	}

	protected void onKnowMoreClick() {
		PromotionInfo promotion = getPromotion();
		// With no promotion set, nothing happens. Otherwise the link is opened with ACTION_VIEW
		// and the system chooses the handling app.
		if (promotion != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(promotion.getLink()));
			getContext().startActivity(intent);
		}
	}

	protected void showHelp() {
		CreditsNavigator.start(getContext());
	}

	public PromotionInfo getPromotion() {
		return promotion;
	}

	public void setPromotion(PromotionInfo promotion) {
		this.promotion = promotion;
	}
}
