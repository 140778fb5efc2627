package com.mimevan.android.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;

/**
 * Reads no intent extras. onCreate only does the injector swap around super.onCreate, then sets
 * the fragment container layout.
 */
public final class SilentLoginActivityMimevan_ extends HomeFragmentActivity implements org.a.a.c.a_2 {

  private final org.a.a.c.c viewInjector = new org.a.a.c.c();

  public static SilentLoginActivityMimevanBuilder builder(Context context)
  {
    return new SilentLoginActivityMimevanBuilder(context);
  }

  /**
   * This does nothing, but onCreate still calls it before super.onCreate, matching the sibling
   * activities.
   */
  private void init(Bundle savedInstanceState)
  {
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Swap in this activity's notifier while the superclass initializes, then restore the previous one
    org.a.a.c.c originalViewInjector = org.a.a.c.c.a(viewInjector);
    init(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.a.a.c.c.a(originalViewInjector);
    // Set after the restore, so the injector call inside setContentView uses this activity's own
    // field.
    setContentView(R.layout.activity_fragment_container);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    viewInjector.a(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewInjector.a(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewInjector.a(this);
  }

  public static class SilentLoginActivityMimevanBuilder
          extends org.a.a.a.a_2<SilentLoginActivityMimevanBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public SilentLoginActivityMimevanBuilder(Context context) {
      super(context, com.mimevan.android.activities.SilentLoginActivityMimevan_.class);
    }

    /**
     * Same order as the other builders: support fragment, platform fragment, Activity, then a
     * plain startActivity with no result.
     */
    @Override
    public org.a.a.a.e a(int requestCode) {
      if (supportFragment != null) {
        supportFragment.startActivityForResult(c, requestCode);
      } else
      if (fragment != null) {
        if (android.os.Build.VERSION.SDK_INT >= 16) {
          fragment.startActivityForResult(c, requestCode, a);
        } else {
          fragment.startActivityForResult(c, requestCode);
        }
      } else
      if (b instanceof Activity) {
        ActivityCompat.startActivityForResult((Activity)b, c, requestCode, a);
      } else if (android.os.Build.VERSION.SDK_INT >= 16) {
        b.startActivity(c, a);
      } else {
        b.startActivity(c);
      }
      return new org.a.a.a.e(b);
    }
  }
}
