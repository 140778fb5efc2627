/*
 * Wraps CallRateView in a row that inflates the call_rate_item layout into itself and fills the
 * inherited flag, title, rate and deals view fields by id. The constructor registers this object
 * with its own OnViewChangedNotifier. onFinishInflate then inflates the layout once and fires that
 * notifier, which calls onViewChanged to look up the child views. Rows built in code must come
 * from create, because only it calls onFinishInflate.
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
public final class CallRateItemView extends CallRateView implements HasViews, OnViewChangedListener {
  private boolean inflated = false;
  private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

  /**
   * The framework calls onFinishInflate only for views inflated from XML, so a row built in code
   * calls it here; otherwise the child views are never inflated and the inherited fields stay
   * null.
   */
  public static CallRateView create(Context context) {
    CallRateItemView instance = new CallRateItemView(context);
    instance.onFinishInflate();
    return instance;
  }

  public CallRateItemView(Context context) {
    super(context);
    initBinding();
  }

  /**
   * Swaps this instance's notifier in as the current one, registers this listener with it, then
   * puts the previous notifier back, so only this instance's binder holds the listener.
   */
  private void  initBinding() {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(binder);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews host) {
    flagImage = ((ImageView) host.findViewById(R.id.country_flag));
    titleView = ((TextView) host.findViewById(R.id.title));
    rateView = ((TextView) host.findViewById(R.id.rate));
    dealsView = ((TextView) host.findViewById(R.id.deals));
  }

  @Override
  public void onFinishInflate() {
    // The flag keeps the layout from being inflated twice when both create and the framework call
    // onFinishInflate.
    if (!inflated) {
      inflated = true;
      inflate(getContext(), R.layout.call_rate_item, this);
      // Must come after inflate, because onViewChanged finds the children with findViewById and
      // would get null before they exist.
      binder.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }
}
