/*
 * Extends SelectionActivity so that its fields are filled from intent extras before the superclass
 * onCreate runs, and its fragment is set up once the content view exists. onCreate swaps in
 * viewInjector and runs init_, which reads extras, registers this activity as a view listener and
 * calls checkItemsPresent; it then calls super.onCreate, restores the previous notifier and sets
 * the fragment container layout. That setContentView call notifies viewInjector, which calls
 * onViewChanged to run setupFragment and then initFragmentIfNeeded. setIntent re-reads extras, and
 * the builder sets only the theme extra.
 */
package com.mimevan.android.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;

public final class MimevanPaymentActivity_ extends SelectionActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

  /**
   * Keeps the listener that init_ registers; the setContentView overrides notify it after each
   * content change.
   */
  private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

  public static MimevanPaymentActivityBuilder builder(Context context)
  {
    return new MimevanPaymentActivityBuilder(context);
  }

  /**
   * Extras are read before checkItemsPresent() so that it sees them. onCreate calls this ahead of
   * super.onCreate.
   */
  private void init_(Bundle savedInstanceState) {
    readIntentExtras();
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    checkItemsPresent();
  }

  private void readIntentExtras()
  {
    android.os.Bundle extras_ = getIntent().getExtras();
    // No extras leaves each field at its initial value; otherwise a field is set only when its key
    // is present.
    if (extras_ == null) {
      return;
    }
    if (extras_.containsKey("fragmentFullname")) {
      fragmentFullname = extras_.getString("fragmentFullname");
    }
    if (extras_.containsKey("args")) {
      fragmentArgs = extras_.getBundle("args");
    }
    if (extras_.containsKey("online")) {
      // getSerializable returns the stored Boolean object, so a stored null also passes through
      // the cast into online.
      online = (Boolean)extras_.getSerializable("online");
    }
    if (extras_.containsKey("theme")) {
      // Matches the key written by the builder's theme method.
      theme = extras_.getInt("theme");
    }
    if (extras_.containsKey("arg.PAYMENT_ITEMS")) {
      items = extras_.getParcelableArrayList("arg.PAYMENT_ITEMS");
    }
    if (extras_.containsKey("arg.RECHARGE_INNER_TRANSACTION_ID")) {
      itemsKey = extras_.getString("arg.RECHARGE_INNER_TRANSACTION_ID");
    }
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews finder)
  {
    // Views are set up before the content fragment is shown. Swapping these two calls would show
    // the fragment before setupFragment has run.
    setupFragment();
    initFragmentIfNeeded();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swap in this activity's notifier while the superclass initializes, then restore the previous one
    org.androidannotations.api.view.OnViewChangedNotifier originalViewInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(originalViewInjector);
    // Called after the notifier is restored, yet it still reaches onViewChanged because the
    // override notifies viewInjector directly and this activity was registered in it during init_.
    setContentView(R.layout.activity_fragment_container);
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads extras once the new intent is set; keys absent from it leave their fields
    // unchanged.
    readIntentExtras();
  }

  public static class MimevanPaymentActivityBuilder
          extends org.androidannotations.api.builder.ActivityIntentBuilder<MimevanPaymentActivityBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public MimevanPaymentActivityBuilder(Context context) {
      super(context, com.mimevan.android.activities.MimevanPaymentActivity_.class);
    }

    public MimevanPaymentActivityBuilder theme( int value ) {
      return super.extra("theme", value);
    }

    @Override
    public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
      // A support fragment is tried first, then a framework fragment, then an Activity context;
      // any other context starts the activity plainly and requestCode goes unused.
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else
      if (fragment != null) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          fragment.startActivityForResult(intent, requestCode);
        }
      } else
      if (context instanceof Activity) {
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
      } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
        context.startActivity(intent, lastOptions);
      } else {
        context.startActivity(intent);
      }
      return new org.androidannotations.api.builder.PostActivityStarter(context);
    }
  }
}
