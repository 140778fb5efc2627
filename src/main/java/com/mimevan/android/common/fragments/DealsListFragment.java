package com.mimevan.android.common.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.a.a.c.b;
import org.a.a.c.c;

import com.mimevan.android.common.views.DealsSectionHeaderView;
import com.mimevan.android.resources.AppResources;

/**
 * Deals list bound to its layout; selectMode and showEmptyView come from the fragment arguments.
 */
public final class DealsListFragment extends DealsBaseFragment
  implements org.a.a.c.a_2, b
{
  private View rootView;
  private final c viewHelper = new c();

  private void showProgress3(Bundle paramBundle)
  {
    c.a((b) this);
    // Runs before super.onCreate, so both flags are set before the base class creation.
    readArguments();
  }

  public static DealsListFragmentBuilder newBuilder()
  {
    return new DealsListFragmentBuilder();
  }

  private void readArguments()
  {
    Bundle localBundle = getArguments();
    if (localBundle != null)
    {
      // A missing key leaves the false default; a stored null would replace it and fail at later
      // booleanValue() calls.
      if (localBundle.containsKey("selectMode"))
        this.selectMode = ((Boolean)localBundle.getSerializable("selectMode"));
      if (localBundle.containsKey("isShowEmptyView"))
        this.showEmptyView = ((Boolean)localBundle.getSerializable("isShowEmptyView"));
    }
  }

  @Override
  public void a(org.a.a.c.a_2 paramViewHost)
  {
    this.toolbar = ((Toolbar)paramViewHost.findViewById(AppResources.IdRes2.toolbar_view));
    this.container = ((ViewGroup)paramViewHost.findViewById(AppResources.IdRes2.frame));
    this.emptyView = ((TextView)paramViewHost.findViewById(AppResources.IdRes2.empty_view));
    this.recyclerView = ((RecyclerView)paramViewHost.findViewById(AppResources.IdRes2.list));
    this.header = ((DealsSectionHeaderView)paramViewHost.findViewById(AppResources.IdRes2.header));
    getFeatures();
    // setupViews uses header and recyclerView, so it must follow the lookups above.
    setupViews();
  }

  @Override
  public View findViewById(int paramInt)
  {
    // Null before onCreateView and after onDestroyView.
    return this.rootView == null ? null : this.rootView.findViewById(paramInt);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    c localInjector = c.a(this.viewHelper);
    showProgress3(paramBundle);
    super.onCreate(paramBundle);
    c.a(localInjector);
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    this.rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    if (this.rootView == null)
      this.rootView = paramLayoutInflater.inflate(AppResources.LayoutRes2.pm_deal_list_fragment, paramViewGroup, false);
    return this.rootView;
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Dropping view references lets the destroyed hierarchy be collected while the fragment lives
    // on.
    this.rootView = null;
    this.toolbar = null;
    this.container = null;
    this.emptyView = null;
    this.recyclerView = null;
    this.header = null;
  }

  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    this.viewHelper.a((org.a.a.c.a_2) this);
  }

  public static class DealsListFragmentBuilder extends org.a.a.a.c<DealsListFragmentBuilder, DealsBaseFragment>
  {
    public DealsBaseFragment a()
    {
      DealsListFragment localDealsListFragment = new DealsListFragment();
      localDealsListFragment.setArguments(this.a);
      return localDealsListFragment;
    }

    public DealsListFragmentBuilder setShowEmptyView(Boolean paramBoolean)
    {
      // Stored as Serializable to match getSerializable in readArguments; returns the builder for
      // chaining.
      this.a.putSerializable("isShowEmptyView", paramBoolean);
      return this;
    }
  }
}
