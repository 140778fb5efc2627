/*
 * Concrete drawer fragment created through builder(), which connects the AndroidAnnotations view
 * lifecycle to BaseDrawerMenuFragment. onCreate creates itemProvider and loads items before the
 * superclass's onCreate. onCreateView supplies fragment_base_drawer when the superclass returns no
 * view. onViewCreated fires onViewChanged, which binds views and listeners and then runs setup in
 * a fixed order, and onDestroyView drops those references. Several overrides wrap the base method
 * with INFO entry/exit logging and timing, and closeDrawer is handed to the UI thread.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;
import com.mimevan.android.common.views.list.CheckableCardView;
import com.mimevan.android.common.widgets.MimevanRecyclerView;

import com.mimevan.android.model.MainMenuProvider;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MimevanDrawerMenuFragment extends BaseDrawerMenuFragment implements HasViews, OnViewChangedListener {

  /**
   * Collects this fragment's view listener during onCreate and notifies it from onViewCreated.
   */
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

  private View rootView;

  public static DrawerMenuFragmentBuilder builder() {
    return new DrawerMenuFragmentBuilder();
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);

    // itemProvider must exist before loadItems, which reads it immediately.
    itemProvider = MainMenuProvider.create(getActivity());

    loadItems();
  }

  @Override
  protected boolean shouldShowEfc() {
    // The check uses a 23-character tag because Log.isLoggable rejects longer tags on older
    // Android versions, while the Log.i calls use the full name.
    if (Log.isLoggable("MimevanDrawerMenuFragme", Log.INFO)) {
      Log.i("MimevanDrawerMenuFragment", "Entering [boolean shouldShowEfc()]");
      Boolean r = null;
      long b = System.currentTimeMillis();
      try {
        // If super throws, r stays null, so the exit line logs null; finally logs the duration
        // either way.
        return r = (Boolean) super.shouldShowEfc();
      } finally {
        Log.i("MimevanDrawerMenuFragment", String.format("Exiting [boolean shouldShowEfc() returning: %s], duration in ms: %d", r, System.currentTimeMillis() - b));
      }
    } else {
      return super.shouldShowEfc();
    }

  }

  @Override
  protected void appendPendingRecharges() {
    if (Log.isLoggable("MimevanDrawerMenuFragme", Log.INFO)) {
      Log.i("MimevanDrawerMenuFragment", "Entering [void appendPendingRecharges()]");
      long b = System.currentTimeMillis();
      try {
        super.appendPendingRecharges();
        return;
      } finally {
        Log.i("MimevanDrawerMenuFragment", String.format("Exiting [void appendPendingRecharges()], duration in ms: %d", System.currentTimeMillis() - b));
      }
    } else {
      super.appendPendingRecharges();
      return;
    }

  }

  @Override
  protected void refreshBanner() {
    if (Log.isLoggable("MimevanDrawerMenuFragme", Log.INFO)) {
      Log.i("MimevanDrawerMenuFragment", "Entering [void refreshBanner()]");
      long b = System.currentTimeMillis();
      try {
        super.refreshBanner();
        return;
      } finally {
        Log.i("MimevanDrawerMenuFragment", String.format("Exiting [void refreshBanner()], duration in ms: %d", System.currentTimeMillis() - b));
      }
    } else {
      super.refreshBanner();
      return;
    }

  }

  @Override
  public void onViewChanged(HasViews root) {

    toolbar = (Toolbar) root.findViewById(R.id.toolbar_view);
    recyclerView = (MimevanRecyclerView) root.findViewById(R.id.list);
    footerView = (CheckableCardView) root.findViewById(R.id.logout);
    pendingRechargesContainer = (ViewGroup) root.findViewById(R.id.pending_recharges_fragment_container);

    // A click on the root view calls onContentReady.
    View ignoreMe = root.findViewById(R.id.root);
    if (ignoreMe != null) {
      ignoreMe.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onContentReady();
        }
      });
    }

    // The logout card opens the login flow through openLogin.
    if (footerView != null) {
      footerView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openLogin();
        }
      });
    }

    // Runs toolbar setup, the sign-out row, recycler setup and then initSelector, which creates
    // the dealsSelector that picker clicks rely on.
    setupToolbar();

    addSignOutItem();

    setupRecycler();

    initSelector();
  }

  @Override
  public View findViewById(int id) {
    // Returns null before onCreateView or after onDestroyView, so every lookup in onViewChanged
    // would yield null then.
    return rootView == null
        ? null
        : rootView.findViewById(id);
  }

  @Override
  protected void closeDrawer() {
    // Passes super.closeDrawer to UiThreadExecutor with no delay, so the drawer is closed on the
    // main thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {

        MimevanDrawerMenuFragment.super.closeDrawer();
      }
    }, 0L);
  }

  @Override
  protected void openLogin() {
    // Entries are logged under the BaseDrawerMenuFragment tag with the label onLogoutClicked, not
    // openLogin.
    if (Log.isLoggable("BaseDrawerMenuFragment", Log.INFO)) {
      Log.i("BaseDrawerMenuFragment", "Entering [void onLogoutClicked()]");
      long b = System.currentTimeMillis();
      try {
        super.openLogin();
        return;
      } finally {
        Log.i("BaseDrawerMenuFragment", String.format("Exiting [void onLogoutClicked()], duration in ms: %d", System.currentTimeMillis() - b));
      }
    } else {
      super.openLogin();
      return;
    }
  }

  @Override
  protected void logout() {
    if (Log.isLoggable("BaseDrawerMenuFragment", Log.INFO)) {
      Log.i("BaseDrawerMenuFragment", "Entering [void logout()]");
      long b = System.currentTimeMillis();
      try {
        super.logout();
        return;
      } finally {
        Log.i("BaseDrawerMenuFragment", String.format("Exiting [void logout()], duration in ms: %d", System.currentTimeMillis() - b));
      }
    } else {
      super.logout();
      return;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The helper is installed only for init_ and super.onCreate, so
    // registerOnViewChangedListener attaches to it. The previous notifier is then restored.
    OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(helper);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    View superView = super.onCreateView(inflater, parent, savedInstanceState);
    // Falls back to inflating fragment_base_drawer when the superclass provides no view.
    rootView = superView != null
        ? superView
        : inflater.inflate(R.layout.fragment_base_drawer, parent, false);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    // References are cleared after super.onDestroyView, so nothing later touches views of a
    // destroyed hierarchy.
    super.onDestroyView();
    rootView = null;
    // Null out Views here:
    toolbar = null;
    recyclerView = null;
    footerView = null;
    pendingRechargesContainer = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    helper.notifyViewChanged(this);
  }

  /**
   * build returns the fragment typed as the base class, carrying the arguments collected by
   * FragmentBuilder.
   */
  public static class DrawerMenuFragmentBuilder extends FragmentBuilder<DrawerMenuFragmentBuilder, BaseDrawerMenuFragment> {

    @Override
    public BaseDrawerMenuFragment build() {
      MimevanDrawerMenuFragment fragment = new MimevanDrawerMenuFragment();
      fragment.setArguments(args);
      return fragment;
    }
  }

}
