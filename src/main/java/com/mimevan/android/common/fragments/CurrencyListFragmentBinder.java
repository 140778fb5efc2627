package com.mimevan.android.common.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.a.a.c.b;
import org.a.a.c.c;

import com.mimevan.android.resources.AppResources;

/**
 * Binds the currencies layout to the fields CurrencyListFragment uses; listView must be set before
 * the superclass onResume touches it.
 */
public final class CurrencyListFragmentBinder extends CurrencyListFragment
  implements org.a.a.c.a_2, b
{
  private View rootView;
  private final c viewHelper = new c();

  private void showProgress3(Bundle paramBundle)
  {
    c.a((b) this);
  }

  @Override
  public void a(org.a.a.c.a_2 paramViewHost)
  {
    // Called from onViewCreated, which comes before onResume, so listView is ready when the list
    // is filled.
    this.toolbar = ((Toolbar)paramViewHost.findViewById(AppResources.IdRes2.toolbar_view));
    this.listView = ((ListView)paramViewHost.findViewById(AppResources.IdRes2.currenciesListView));
    getFeatures();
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
    // The value returned here is handed back to c.a after super.onCreate, so the two calls bracket
    // the superclass creation.
    c localInjector = c.a(this.viewHelper);
    showProgress3(paramBundle);
    super.onCreate(paramBundle);
    c.a(localInjector);
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    this.rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    // Inflates only when the superclass gave no view; attachToRoot is false because the fragment
    // manager attaches it.
    if (this.rootView == null)
      this.rootView = paramLayoutInflater.inflate(AppResources.LayoutRes2.fragment_currencies, paramViewGroup, false);
    return this.rootView;
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Dropping view references lets the destroyed hierarchy be collected while the fragment
    // instance lives on.
    this.rootView = null;
    this.toolbar = null;
    this.listView = null;
  }

  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    this.viewHelper.a((org.a.a.c.a_2) this);
  }
}
