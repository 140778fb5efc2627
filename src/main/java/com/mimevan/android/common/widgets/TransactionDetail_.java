/*
 * Extends TransactionDetailView by inflating view_transaction_detail into itself and binding the
 * option container, icon, label, value icon and value text by id. Each of the four constructors
 * registers this object with its own OnViewChangedNotifier. onFinishInflate inflates the layout
 * once and fires the notifier, so onViewChanged finds the children and then calls updateViews.
 * There is no static factory here, so an instance built in code must still have onFinishInflate
 * called before the fields are filled.
 */
package com.mimevan.android.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * @formatter:off
 */
public final class TransactionDetail_ extends TransactionDetailView implements HasViews, OnViewChangedListener {
  private boolean inflated = false;
  private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

  public TransactionDetail_(Context context) {
    super(context);
    initBinding();
  }

  public TransactionDetail_(Context context, AttributeSet attrs) {
    super(context, attrs);
    initBinding();
  }

  public TransactionDetail_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initBinding();
  }

  public TransactionDetail_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
    initBinding();
  }

  /**
   * Makes this instance's notifier current just long enough to register this listener, then puts
   * back the one that was current before.
   */
  private void  initBinding() {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(binder);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews host) {
    optionContainer = ((ViewGroup) host.findViewById(R.id.option_view));
    optionIcon = ((ImageView) host.findViewById(R.id.option_icon));
    optionLabel = ((TextView) host.findViewById(R.id.option_title));
    valueIcon = ((ImageView) host.findViewById(R.id.value_icon));
    valueView = ((TextView) host.findViewById(R.id.option_value));
    // Runs after all five lookups so updateViews sees the bound views and not null fields.
    updateViews();
  }

  @Override
  public void onFinishInflate() {
    // Guards against inflating the layout a second time if onFinishInflate is called again.
    if (!inflated) {
      inflated = true;
      inflate(getContext(), R.layout.view_transaction_detail, this);
      binder.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }
}
