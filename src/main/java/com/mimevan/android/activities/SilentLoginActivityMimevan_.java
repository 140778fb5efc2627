/*
 * Extends HomeFragmentActivity with view-change notification, the fragment container layout and an
 * intent builder. onCreate makes viewInjector the current notifier, runs the empty init, calls
 * super.onCreate and restores the previous notifier, and only then sets the fragment container
 * layout. Each setContentView override notifies viewInjector after the superclass call. The
 * builder adds no extras and only decides how the activity is started.
 */
package com.mimevan.android.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;

public final class SilentLoginActivityMimevan_ extends HomeFragmentActivity implements org.androidannotations.api.view.HasViews {

  /**
   * This class registers no listener of its own, so notifications reach only listeners added to
   * this notifier while it was current during super.onCreate.
   */
  private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

  public static SilentLoginActivityMimevanBuilder builder(Context context)
  {
    return new SilentLoginActivityMimevanBuilder(context);
  }

  /**
   * Empty, so nothing is read from the intent or the saved state before super.onCreate.
   */
  private void init(Bundle savedInstanceState)
  {
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Swap in this activity's notifier while the superclass initializes, then restore the previous one
    org.androidannotations.api.view.OnViewChangedNotifier originalViewInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
    init(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(originalViewInjector);
    // The layout is set after super.onCreate has finished, so whatever the superclass sets up
    // exists before this content view; the call goes through the override below and notifies
    // viewInjector.
    setContentView(R.layout.activity_fragment_container);
  }

  @Override
  public void setContentView(int layoutResID) {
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

  public static class SilentLoginActivityMimevanBuilder
          extends org.androidannotations.api.builder.ActivityIntentBuilder<SilentLoginActivityMimevanBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public SilentLoginActivityMimevanBuilder(Context context) {
      // The builder has no extra-setting methods, so its intents carry only what
      // ActivityIntentBuilder itself adds.
      super(context, com.mimevan.android.activities.SilentLoginActivityMimevan_.class);
    }

    @Override
    public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
      // A support fragment, then a framework fragment, then an Activity context receives the
      // result; any other context starts the activity without one, and requestCode goes unused.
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
