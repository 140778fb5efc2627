/*
 * Concrete pay-with-cash screen that inflates its layout, binds views and drives the base class's
 * flow. While the "PayWithCashFragment" tag is loggable at INFO, it wraps `init`,
 * `afterAgentsLoaded` and `handleAddress` in entry, exit and duration log lines. `onCreate` swaps
 * in this fragment's notifier while registering itself as a listener. `onViewCreated` then fires
 * `onViewChanged`, which binds the toolbar, counter views and location field before calling
 * `init`, so the base class finds `locationField` set. `onDestroyView` nulls those references, and
 * the base class's null checks depend on that. The send menu item is captured in
 * `onCreateOptionsMenu`, and selecting it calls `contactAgent`.
 */
package com.mimevan.android.common.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PayWithCashFragment extends PayWithCashBaseFragment implements org.androidannotations.api.view.HasViews, OnViewChangedListener {

  private View contentView;
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

  private void initViewInjection(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Without this, `onCreateOptionsMenu` would not run and `sendMenuItem` would stay null.
    setHasOptionsMenu(true);
  }

  @Override
  protected void init() {
    // Both branches call `super.init()`. The `finally` block logs the duration even when `init`
    // throws, and the exception still propagates.
    if (Log.isLoggable("PayWithCashFragment", Log.INFO)) {
      android.util.Log.i("PayWithCashFragment", "Entering [void init()]");
      long _bena_start = System.currentTimeMillis();
      try {
        super.init();
      } finally {
        android.util.Log.i("PayWithCashFragment", String.format("Exiting [void init()], duration in ms: %d", (System.currentTimeMillis() - _bena_start)));
      }
    } else {
      super.init();
    }
  }

  @Override
  protected void afterAgentsLoaded() {
    if (Log.isLoggable("PayWithCashFragment", Log.INFO)) {
      android.util.Log.i("PayWithCashFragment", "Entering [void afterAgentsLoaded()]");
      long _bena_start = System.currentTimeMillis();
      try {
        // Called from the reseller's success callback, so the timing covers only updating the
        // counter views.
        super.afterAgentsLoaded();
      } finally {
        android.util.Log.i("PayWithCashFragment", String.format("Exiting [void afterAgentsLoaded()], duration in ms: %d", (System.currentTimeMillis() - _bena_start)));
      }
    } else {
      super.afterAgentsLoaded();
    }
  }

  @Override
  protected void handleAddress() {
    // runs in the background after a 200 ms delay
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 200L, "") {
      @Override
      public void execute() {
        try {
          if (Log.isLoggable("PayWithCashFragment", Log.INFO)) {
            android.util.Log.i("PayWithCashFragment", "Entering [void handleAddress()]");
            long _bena_start = System.currentTimeMillis();
            try {
              PayWithCashFragment.super.handleAddress();
            } finally {
              android.util.Log.i("PayWithCashFragment", String.format("Exiting [void handleAddress()], duration in ms: %d", (System.currentTimeMillis() - _bena_start)));
            }
          } else {
            PayWithCashFragment.super.handleAddress();
          }

        } catch (Throwable e) {
          // Any `Throwable` from the background task is handed to the default uncaught-exception
          // handler, not dropped by the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void onViewChanged(final org.androidannotations.api.view.HasViews rootView) {
    this.toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_view);
    this.resellersCounter = (TextView) rootView.findViewById(R.id.resellers_counter);
    this.resellersCounterTitle = (TextView) rootView.findViewById(R.id.resellers_counter_title);
    this.locationField = (MaterialEditText) rootView.findViewById(R.id.location);
    setupToolbar();
    // `init` runs only after all four fields are assigned, because it uses `locationField`
    // directly.
    PayWithCashFragment.this.init();
  }

  @Override
  public View findViewById(int id) {
    // Returns null before `onCreateView` and after `onDestroyView`; `onViewChanged` would then
    // bind null views.
    return contentView == null ? null : contentView.findViewById(id);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // viewChangedNotifier is passed to replaceNotifier only around initViewInjection and super.onCreate. The
    // value returned first is passed back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
    initViewInjection(savedInstanceState);
    // `super.onCreate` runs inside the window where this fragment's notifier is installed; the
    // previous notifier is restored right after.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.send, menu);
    // Until this runs, `sendMenuItem` is null and `setSendEnabled` only records the flag.
    sendMenuItem = menu.findItem(R.id.menu_send);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    contentView = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView == null) {
      // The fragment's own layout is inflated only when the superclass supplies no view.
      contentView = inflater.inflate(R.layout.pm_fragment_pay_with_cash, container, false);
    }
    return contentView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView = null;
    toolbar = null;
    resellersCounter = null;
    resellersCounterTitle = null;
    // After this, callbacks from still-pending requests see a null `locationField` and take their
    // fallback branches.
    locationField = null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;
    if (item.getItemId() == R.id.menu_send) {
      contactAgent();
      // Reports the item as handled even when `contactAgent` sends nothing because send is
      // disabled.
      handled = true;
    } else {
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewChangedNotifier.notifyViewChanged(this);
  }
}
