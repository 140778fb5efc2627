/*
 * Binds the pm_deal_list_fragment layout to DealsBaseFragment and reads its selectMode and
 * showEmptyView options from the fragment arguments. onCreate registers this object with
 * viewHelper and reads the arguments before the superclass runs. onViewCreated then fires
 * viewHelper, so onViewChanged finds the toolbar, frame, empty view, list and header in rootView
 * and calls setupToolbar and setupViews. The nested builder writes the same argument keys that
 * readArguments reads.
 */
package com.mimevan.android.common.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.mimevan.android.common.views.DealsSectionHeaderView;
import com.mimevan.android.R;

public final class DealsListFragment extends DealsBaseFragment
  implements org.androidannotations.api.view.HasViews, OnViewChangedListener
{
  private View rootView;
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

  private void init_(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Arguments are read during onCreate, so both flags are set before any view exists or
    // setupViews runs.
    readArguments();
  }

  public static DealsListFragmentBuilder newBuilder()
  {
    return new DealsListFragmentBuilder();
  }

  private void readArguments()
  {
    Bundle localBundle = getArguments();
    // Without arguments, or without a given key, the field keeps its default of false.
    if (localBundle != null)
    {
      if (localBundle.containsKey("selectMode"))
        this.selectMode = ((Boolean)localBundle.getSerializable("selectMode"));
      if (localBundle.containsKey("isShowEmptyView"))
        this.showEmptyView = ((Boolean)localBundle.getSerializable("isShowEmptyView"));
    }
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews paramViewHost)
  {
    this.toolbar = ((Toolbar)paramViewHost.findViewById(R.id.toolbar_view));
    this.container = ((ViewGroup)paramViewHost.findViewById(R.id.frame));
    this.emptyView = ((TextView)paramViewHost.findViewById(R.id.empty_view));
    this.recyclerView = ((RecyclerView)paramViewHost.findViewById(R.id.list));
    this.header = ((DealsSectionHeaderView)paramViewHost.findViewById(R.id.header));
    setupToolbar();
    // setupViews uses header and recyclerView, so it must follow the lookups above.
    setupViews();
  }

  @Override
  public View findViewById(int paramInt)
  {
    // Returns null outside the span between onCreateView and onDestroyView.
    return this.rootView == null ? null : this.rootView.findViewById(paramInt);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    OnViewChangedNotifier localInjector = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
    init_(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localInjector);
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    this.rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    // The layout is inflated only when the superclass returned no view.
    if (this.rootView == null)
      this.rootView = paramLayoutInflater.inflate(R.layout.pm_deal_list_fragment, paramViewGroup, false);
    return this.rootView;
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    this.rootView = null;
    this.toolbar = null;
    this.container = null;
    this.emptyView = null;
    this.recyclerView = null;
    // Clearing the references lets the destroyed view hierarchy be collected while the fragment
    // instance lives on.
    this.header = null;
  }

  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    this.viewHelper.notifyViewChanged(this);
  }

  public static class DealsListFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<DealsListFragmentBuilder, DealsBaseFragment>
  {
    public DealsBaseFragment build()
    {
      // Each call creates a new fragment carrying the builder's argument bundle.
      DealsListFragment localDealsListFragment = new DealsListFragment();
      localDealsListFragment.setArguments(this.args);
      return localDealsListFragment;
    }

    public DealsListFragmentBuilder setShowEmptyView(Boolean paramBoolean)
    {
      this.args.putSerializable("isShowEmptyView", paramBoolean);
      return this;
    }

    public DealsListFragmentBuilder setSelectMode(Boolean paramBoolean)
    {
      this.args.putSerializable("selectMode", paramBoolean);
      return this;
    }
  }
}
