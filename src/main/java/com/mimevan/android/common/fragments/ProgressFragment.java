/*
 * Concrete progress screen built through `ProgressFragmentBuilder`, which puts the background
 * color and title into the fragment arguments. `onCreate` copies those arguments into the base
 * fields. `onViewChanged` binds the views and calls `init`, which calls the deferred `showLoader`
 * here. The loader appears 100 ms later on the UI thread, and the `destroyed` flag (cleared in
 * `onCreateView`, set in `onDestroyView`) keeps it from touching a torn-down view.
 */
package com.mimevan.android.common.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevan.android.common.widgets.LoaderView;
import com.mimevan.android.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProgressFragment extends ProgressBaseFragment implements org.androidannotations.api.view.HasViews, OnViewChangedListener {

  private View contentView;
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
  /**
   * Starts true, so no delayed loader task can run before a view exists. It is volatile so that
   * writes from lifecycle methods are seen by the posted task.
   */
  private volatile boolean destroyed = true;

  private void initViewInjection(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Arguments are read during `onCreate`, before any view exists, so `init` later sees the color
    // and title.
    readArguments();
  }

  public static ProgressFragmentBuilder builder() {
    return new ProgressFragmentBuilder();
  }

  private void readArguments() {
    Bundle args = getArguments();
    if (args != null) {
      if (args.containsKey("mBgColor")) {
        // The stored value must be an `Integer`, or the cast fails.
        backgroundColor = (Integer) args.getSerializable("mBgColor");
      }
      if (args.containsKey("mTitle")) {
        title = args.getString("mTitle");
      }
    }
  }

  @Override
  public void onViewChanged(final org.androidannotations.api.view.HasViews rootView) {
    this.toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_view);
    this.loader = (LoaderView) rootView.findViewById(R.id.progress_bar_view);
    this.progressContainer = (RelativeLayout) rootView.findViewById(R.id.progressContainer);
    this.titleView = (TextView) rootView.findViewById(R.id.title);
    setupToolbar();
    ProgressFragment.this.init();
  }

  @Override
  protected void showLoader() {
    // shown on the UI thread after a 100 ms delay, unless the view is gone by then
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        // For example, if the view is destroyed 50 ms after `init`, this check is true, so nothing
        // is shown.
        if (!destroyed)
          ProgressFragment.super.showLoader();
      }
    }, 100L);
  }

  @Override
  public View findViewById(int id) {
    return contentView == null ? null : contentView.findViewById(id);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
    initViewInjection(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    contentView = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView == null) {
      contentView = inflater.inflate(R.layout.pm_fragment_progress, container, false);
    }
    // Cleared only once a content view exists, which lets pending `showLoader` tasks proceed.
    destroyed = false;
    return contentView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView = null;
    toolbar = null;
    loader = null;
    progressContainer = null;
    titleView = null;
    destroyed = true;
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewChangedNotifier.notifyViewChanged(this);
  }

  public static class ProgressFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<ProgressFragmentBuilder, ProgressBaseFragment> {
    @Override
    public ProgressBaseFragment build() {
      ProgressFragment x = new ProgressFragment();
      x.setArguments(args);
      return x;
    }
  }
}
