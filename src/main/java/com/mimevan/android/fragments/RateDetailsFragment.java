/*
 * Connects BaseRateDetailsFragment to its layout and to its "primary_rate" argument. onCreate
 * makes viewBinder the active notifier while init_ registers this fragment and reads the rate.
 * After the view is inflated, onViewCreated fires onViewChanged, which binds the views, wires two
 * click targets and runs the setup steps. onDestroyView clears the bound references.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.common.model.CountryRate;
import com.mimevan.android.common.widgets.HtmlTextView;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RateDetailsFragment extends BaseRateDetailsFragment implements org.androidannotations.api.view.HasViews, OnViewChangedListener
{ 
  private View rootView;
  private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();
  
  /**
   * Registration goes to whichever notifier is current, which is viewBinder because onCreate swaps
   * it in first.
   */
  private void init_(Bundle savedInstanceState) { OnViewChangedNotifier.registerOnViewChangedListener(this);
    readArguments();
  }

  private void readArguments() {
    Bundle bundle = getArguments();
    if (bundle != null) {
      // When there is no argument bundle or no "primary_rate" key, primaryRate is left unchanged.
      if (bundle.containsKey("primary_rate"))
        this.primaryRate = (CountryRate)bundle.getParcelable("primary_rate");
    }
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews viewHost) {
    this.toolbar = ((Toolbar)viewHost.findViewById(R.id.toolbar_view));
    this.recyclerView = ((RecyclerView)viewHost.findViewById(R.id.details_list));
    this.priceText = ((HtmlTextView)viewHost.findViewById(R.id.current_price_text));
    this.flagView = ((ImageView)viewHost.findViewById(R.id.flag));
    this.titleText = ((TextView)viewHost.findViewById(R.id.title));
    // These two views are used only for their click listeners, so they are not kept in fields.
    View connectionFeeItem = viewHost.findViewById(R.id.connection_fee_item);
    View pricesHeader = viewHost.findViewById(R.id.prices_header);

    if (connectionFeeItem != null) {
      connectionFeeItem.setOnClickListener(new android.view.View.OnClickListener() {
        public void onClick(View v) {
          showConnectionFee();
        }
      });
    }

    if (pricesHeader != null) {
      pricesHeader.setOnClickListener(new android.view.View.OnClickListener() {
        public void onClick(View v) {
          openDetails();
        }
      });
    }

    // The setup calls run after every field is assigned; attachParentView, for example, passes
    // recyclerView to the dial button.
    setupToolbar();
    setupRecycler();
    attachParentView();
  }

  @Override
  public View findViewById(int id) {
    // Returns null when there is no view, before onCreateView has run or after onDestroyView.
    return this.rootView == null ? null : this.rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Uses this fragment's notifier while initialising, then restores the previous one
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewBinder);
    // Reading the argument before super.onCreate makes primaryRate available to the parent's
    // onCreate.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout is inflated only when the parent supplies no view, and it is not attached to
    // container here.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_rate_details, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // The cleared fields are those that onViewChanged assigns, so they are rebound on the next
    // onViewChanged call.
    this.rootView = null;
    this.toolbar = null;
    this.recyclerView = null;
    this.priceText = null;
    this.flagView = null;
    this.titleText = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged with this fragment as view host, now that rootView is set.
    this.viewBinder.notifyViewChanged(this);
  }
}
