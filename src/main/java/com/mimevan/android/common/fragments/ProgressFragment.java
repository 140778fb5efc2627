package com.mimevan.android.common.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevan.android.common.widgets.LoaderView;
import com.mimevan.android.res.AppResources;

import org.a.a.c.b;
import org.a.a.c.c;

/**
 * Concrete loading screen. Its colour and title come from the arguments set by its builder.
 */
public final class ProgressFragment extends ProgressBaseFragment implements org.a.a.c.a_2, b {

  private View contentView;
  private final c viewChangedNotifier = new c();
  /**
   * Starts true and is true again after onDestroyView. It is read from the delayed showLoader
   * task, hence volatile.
   */
  private volatile boolean destroyed = true;

  private void initViewInjection(Bundle savedInstanceState) {
    c.a((b) this);
    readArguments();
  }

  public static ProgressFragmentBuilder builder() {
    return new ProgressFragmentBuilder();
  }

  private void readArguments() {
    Bundle args = getArguments();
    if (args != null) {
      if (args.containsKey("mBgColor")) {
        // The colour is stored as a serializable Integer. A missing key leaves it null, so the
        // background is not changed.
        backgroundColor = (Integer) args.getSerializable("mBgColor");
      }
      if (args.containsKey("mTitle")) {
        title = args.getString("mTitle");
      }
    }
  }

  @Override
  public void a(final org.a.a.c.a_2 rootView) {
    // The views are bound before init, which uses every one of them.
    this.toolbar = (Toolbar) rootView.findViewById(AppResources.id.toolbar_view);
    this.loader = (LoaderView) rootView.findViewById(AppResources.id.progress_bar_view);
    this.progressContainer = (RelativeLayout) rootView.findViewById(AppResources.id.progressContainer);
    this.titleView = (TextView) rootView.findViewById(AppResources.id.title);
    getFeatures();
    ProgressFragment.this.init();
  }

  @Override
  protected void showLoader() {
    // shown on the UI thread after a 100 ms delay, unless the view is gone by then
    org.a.a.b_2.a("", new Runnable() {
      @Override
      public void run() {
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
    c previousNotifier = c.a(viewChangedNotifier);
    initViewInjection(savedInstanceState);
    super.onCreate(savedInstanceState);
    c.a(previousNotifier);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    contentView = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView == null) {
      contentView = inflater.inflate(AppResources.layout.pm_fragment_progress, container, false);
    }
    // Set only once a view exists, so a delayed showLoader task never runs before creation.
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
    // Set after the fields are cleared. A task already past the check still finds them null and
    // does nothing in the base showLoader.
    destroyed = true;
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewChangedNotifier.a((org.a.a.c.a_2) this);
  }

  /**
   * Builds a ProgressFragment whose arguments are read in onCreate under the keys mBgColor and
   * mTitle.
   */
  public static class ProgressFragmentBuilder extends org.a.a.a.c<ProgressFragmentBuilder, ProgressBaseFragment> {
    @Override
    public ProgressBaseFragment a() {
      ProgressFragment x = new ProgressFragment();
      x.setArguments(a);
      return x;
    }
  }
}
