/*
 * Shows a loading indicator with an optional background color and title. `init` applies whichever
 * of `backgroundColor` and `title` a subclass has filled, hides the keyboard and shows the loader.
 */
package com.mimevan.android.common.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.common.widgets.LoaderView;

public class ProgressBaseFragment extends BaseFragment {
  public static final Class<?> TAG = ProgressBaseFragment.class;

  protected Integer backgroundColor;
  protected String title;
  protected RelativeLayout progressContainer;
  protected LoaderView loader;
  protected TextView titleView;

  protected void init() {
    // A null color keeps the layout's own background.
    if (backgroundColor != null) {
      progressContainer.setBackgroundColor(backgroundColor);
    }
    // A null or empty title keeps the text from the layout.
    if (!TextUtils.isEmpty(title)) {
      titleView.setText(title);
    }
    ViewUtils.hideKeyboard(loader);
    showLoader();
  }

  protected void showLoader() {
    // Does nothing unless both views are bound.
    if (loader != null && titleView != null) {
      loader.setVisibility(View.VISIBLE);
      titleView.setVisibility(View.VISIBLE);
      loader.requestFocus();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }
}
