/*
 * Subclass of PaymentCardView that inflates view_saved_credit_card_item into itself, binds the
 * card number text view and then calls styleSelected. Each constructor calls initComponents to
 * register the view on its own notifier. The first onFinishInflate inflates the layout and fires
 * notifyViewChanged, which runs onViewChanged.
 */
package com.mimevan.android.common.views.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SavedCardListItemView_ extends com.mimevan.android.common.views.list.PaymentCardView implements HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
	private boolean inflated = false;

	public SavedCardListItemView_(Context context) {
		super(context);
		initComponents();
	}

	private void initComponents() {
		final OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(notifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(injector);
	}

	public SavedCardListItemView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponents();
	}

	public SavedCardListItemView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponents();
	}

	public SavedCardListItemView_(Context context, AttributeSet attrs, int defStyle, int defRes) {
		super(context, attrs, defStyle, defRes);
		initComponents();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// cardNumber is looked up before styleSelected, so it is already assigned when
		// styleSelected runs; it stays null if the layout lacks R.id.card.
		cardNumber = (TextView)hasViews.findViewById(R.id.card);
		styleSelected();
	}

	@Override
	public void onFinishInflate() {
		// Inflation and notification happen only on the first call.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_saved_credit_card_item, this);
			notifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

}
