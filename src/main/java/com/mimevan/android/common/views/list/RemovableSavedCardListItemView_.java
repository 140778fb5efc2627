/*
 * Subclass of RemovableCardView that inflates view_removable_saved_credit_card_item into itself,
 * binds the card number text, connects the remove button to removeCard and then calls
 * styleSelected. initComponents registers the view on its own notifier between two replaceNotifier
 * calls. The first onFinishInflate inflates the layout and fires notifyViewChanged, which runs
 * onViewChanged.
 */
package com.mimevan.android.common.views.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RemovableSavedCardListItemView_ extends com.mimevan.android.common.views.list.RemovableCardView implements HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
	private boolean inflated = false;

	public RemovableSavedCardListItemView_(Context context) {
		super(context);
		initComponents();
	}

	private void initComponents() {
		final OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(notifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(injector);
	}

	public RemovableSavedCardListItemView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponents();
	}

	public RemovableSavedCardListItemView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponents();
	}

	public RemovableSavedCardListItemView_(Context context, AttributeSet attrs, int defStyle, int defRes) {
		super(context, attrs, defStyle, defRes);
		initComponents();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		cardNumber = (TextView)hasViews.findViewById(R.id.card);
		View internalCompoundView0 = hasViews.findViewById(R.id.remove);
		// The click listener is attached only when the layout has a view with R.id.remove; without
		// one, no click reaches removeCard.
		if (internalCompoundView0 != null) {
			internalCompoundView0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					RemovableSavedCardListItemView_.this.removeCard();
				}
			});
		}
		// styleSelected runs after cardNumber is assigned.
		styleSelected();
	}

	@Override
	public void onFinishInflate() {
		// The flag keeps a repeated onFinishInflate from adding the layout again, and so from
		// attaching a listener to a second remove button.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_removable_saved_credit_card_item, this);
			notifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

}
