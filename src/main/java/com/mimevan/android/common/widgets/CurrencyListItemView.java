/*
 * Wraps CurrencyView in a row that inflates the currency_list_item layout into itself and fills
 * the flag, code and name fields by id. The constructor registers this object with its own
 * OnViewChangedNotifier. onFinishInflate then inflates the layout once and fires that notifier,
 * which calls onViewChanged to look up the children. Rows built in code must come from create,
 * because only it calls onFinishInflate.
 */
package com.mimevan.android.common.widgets;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * @formatter:off
 */
public final class CurrencyListItemView extends CurrencyView implements HasViews, OnViewChangedListener {
  private boolean inflated = false;
  private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

  /**
   * A row built in code is never inflated by the framework, so onFinishInflate is called here;
   * without it the three view fields stay null.
   */
  public static CurrencyView create(Context context) {
    CurrencyListItemView instance = new CurrencyListItemView(context);
    instance.onFinishInflate();
    return instance;
  }

  public CurrencyListItemView(Context context) {
    super(context);
    initBinding();
  }

  /**
   * Makes this instance's notifier current just long enough to register this listener, then
   * restores the previous notifier.
   */
  private void  initBinding() {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(binder);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews host) {
    flagImage = ((ImageView) host.findViewById(R.id.imgCurrencyFlag));
    codeView = ((TextView) host.findViewById(R.id.tvCurrencyCode));
    nameView = ((TextView) host.findViewById(R.id.tvCurrencyName));
  }

  @Override
  public void onFinishInflate() {
    // The flag keeps the layout from being inflated more than once.
    if (!inflated) {
      inflated = true;
      inflate(getContext(), R.layout.currency_list_item, this);
      binder.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }
}
