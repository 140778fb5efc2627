/*
 * Binds the currency list layout to CurrencyListFragment through the AndroidAnnotations view
 * notifier. onCreate registers this object with viewHelper, and onCreateView inflates
 * fragment_currencies unless the superclass supplied a view. onViewCreated then fires viewHelper,
 * so onViewChanged looks up the toolbar and list inside rootView and calls setupToolbar.
 * onDestroyView drops rootView and the bound views so none of them outlive the view hierarchy.
 */
package com.mimevan.android.common.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.mimevan.android.R;

public final class CurrencyListFragmentBinder extends CurrencyListFragment
  implements org.androidannotations.api.view.HasViews, OnViewChangedListener
{
  private View rootView;
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

  private void init_(Bundle paramBundle)
  {
    // Registers with whichever notifier is currently installed, which during onCreate is
    // viewHelper.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews paramViewHost)
  {
    this.toolbar = ((Toolbar)paramViewHost.findViewById(R.id.toolbar_view));
    // onResume needs listView, and onViewCreated, which triggers this lookup, runs before
    // onResume.
    this.listView = ((ListView)paramViewHost.findViewById(R.id.currenciesListView));
    setupToolbar();
  }

  @Override
  public View findViewById(int paramInt)
  {
    // Returns null before onCreateView and after onDestroyView, so lookups outside that window
    // yield no views.
    return this.rootView == null ? null : this.rootView.findViewById(paramInt);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // The value returned here is handed back to replaceNotifier after super.onCreate, so the two calls bracket
    // the superclass creation.
    OnViewChangedNotifier localInjector = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
    init_(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localInjector);
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    this.rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    if (this.rootView == null)
      this.rootView = paramLayoutInflater.inflate(R.layout.fragment_currencies, paramViewGroup, false);
    return this.rootView;
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    this.rootView = null;
    this.toolbar = null;
    this.listView = null;
  }

  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    this.viewHelper.notifyViewChanged(this);
  }
}
