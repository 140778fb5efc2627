/*
 * Shows a list of purchasable deals, either for buying credit or for picking one deal inside a
 * parent fragment. Callers pass raw StoreItems to setDeals and setFeaturedDeals, which keep only
 * call packs and country-minute items and attach the shared click listener. setFilters or
 * updateList then rebuild the adapter contents and the header, from the unfiltered deals or from
 * the featured deals that match the selected countries. setupViews must have run, with header,
 * recyclerView, container and emptyView bound, before updateList touches them. A tap on the help
 * link adds a description popup, and isAvailable closes that popup when one is open.
 */
package com.mimevan.android.common.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.mimevan.android.common.activities.RechargeActivity;
import com.mimevan.android.common.adapters.MixedListAdapter;
import com.mimevan.android.common.adapters.SelectableAdapter;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.broadcast.Availability;
import com.mimevan.android.common.model.BannerItem;
import com.mimevan.android.common.model.ItemClickListener;
import com.mimevan.android.common.model.ListItem;
import com.mimevan.android.common.model.PaymentItem;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.android.common.views.DealsSectionHeaderView;
import com.mimevan.android.common.views.list.ItemProvider;
import com.mimevan.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DealsBaseFragment extends BaseFragment
  implements Availability
{
  protected ViewGroup container;
  protected TextView emptyView;
  protected RecyclerView recyclerView;
  protected DealsSectionHeaderView header;
  protected SelectableAdapter adapter;
  /**
   * The deal currently shown as checked in select mode; at most one view is checked at a time.
   */
  private Checkable selectedView;
  private final List<ListItem<StoreItem>> displayedDeals = new ArrayList();

  private final View.OnClickListener dealsHelpClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View paramView)
    {
      PopupFragment localPopupFragment = DealDescriptionPopupFragment.builder().build();
      FragmentActivity localFragmentActivity = DealsBaseFragment.this.getActivity();
      // The popup is added under its class name so isAvailable can find it; without an attached
      // activity the click does nothing.
      if (localFragmentActivity != null)
        localFragmentActivity.getSupportFragmentManager().beginTransaction().add(R.id.screen_content, localPopupFragment, DealDescriptionPopupFragment.class.getName()).commit();
    }
  };

  protected Boolean selectMode = Boolean.valueOf(false);
  protected Boolean showEmptyView = Boolean.valueOf(false);
  private List<ListItem<StoreItem>> featuredDeals = new ArrayList();
  private List<ListItem<StoreItem>> deals = new ArrayList();
  /**
   * Country filters; an empty list counts as unfiltered when deals are present.
   */
  private List<String> selectedFilters = new ArrayList();

  private final ItemClickListener<ListItem<StoreItem>> itemClickListener = new ItemClickListener<ListItem<StoreItem>>()
  {
    @Override
    public void onItemClick(View paramView, int paramInt, ListItem<StoreItem> paramListItem)
    {
      Fragment localFragment = DealsBaseFragment.this.getParentFragment();
      if ((paramView instanceof ItemProvider))
      {
        StoreItem localStoreItem = (StoreItem)((ItemProvider)paramView).getItem();
        // Selection happens only when the parent fragment listens for clicks and selectMode is on;
        // otherwise the tap starts a purchase of the item through RechargeActivity.
        if ((localFragment instanceof ItemClickListener) && (DealsBaseFragment.this.selectMode.booleanValue()))
        {
          // Offline taps in select mode are ignored entirely: nothing is forwarded and the checked
          // state does not change.
          if (AccountManager2.getInstance().isOnline())
          {
            ((ItemClickListener)localFragment).onItemClick(paramView, 0, localStoreItem);
            // The parent hears about the tapped item first, so deselecting sends it the item and
            // then null; the null call is the last one it sees.
            if ((paramView instanceof Checkable))
            {
              // Tapping the selected deal again clears the selection
              if (DealsBaseFragment.this.selectedView == paramView)
              {
                ((Checkable)paramView).setChecked(false);
                DealsBaseFragment.this.selectedView = null;
                ((ItemClickListener)localFragment).onItemClick(null, 0, null);
              }
              else
              {
                // Unchecks the previous deal, so switching from deal A to deal B leaves only B
                // checked.
                if (DealsBaseFragment.this.selectedView != null)
                  DealsBaseFragment.this.selectedView.setChecked(false);
                ((Checkable)paramView).setChecked(true);
                DealsBaseFragment.this.selectedView = (Checkable)paramView;
              }
            }
          }
        }
        else
        {
          RechargeActivity.startWithItem(DealsBaseFragment.this.getContext(), BaseApplication.getNavigator().buildIntent(DealsBaseFragment.this.getContext(), 0), new PaymentItem(1, localStoreItem.getItem()), "buy_credits");
        }
      }
    }
  };

  /**
   * true shows the list container and hides emptyView. false hides the container and shows
   * emptyView only when showEmptyView is set, so with that flag unset both end up gone.
   */
  private void setEmptyViewVisible(boolean paramBoolean)
  {
    this.container.setVisibility(paramBoolean ? 0 : 8);
    this.emptyView.setVisibility((!this.showEmptyView.booleanValue()) || (paramBoolean) ? 8 : 0);
  }

  private List<ListItem<StoreItem>> wrapDeals(List<StoreItem> paramList)
  {
    // paramList must not be null; an empty list yields an empty result. Every wrapped item shares
    // itemClickListener, which reads the deal from the tapped view rather than from the list item.
    ArrayList localArrayList = new ArrayList(paramList.size());
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext())
    {
      ListItem localListItem = new ListItem((StoreItem)localIterator.next());
      localListItem.setClickListener(this.itemClickListener);
      localArrayList.add(localListItem);
    }
    return localArrayList;
  }

  private List<StoreItem> filterValidDeals(List<StoreItem> paramList)
  {
    ArrayList localArrayList = new ArrayList(paramList.size());
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext())
    {
      StoreItem localStoreItem = (StoreItem)localIterator.next();
      if ((localStoreItem.isCallPack()) || (localStoreItem.isCountryMinutes()))
        localArrayList.add(localStoreItem);
    }
    return localArrayList;
  }

  protected void setupViews()
  {
    this.header.setDealsHelpClickListener(this.dealsHelpClickListener);
    this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
    // A subclass may set adapter before this runs; an empty MixedListAdapter is created only when
    // none exists.
    if (this.adapter == null)
      this.adapter = new MixedListAdapter(new ArrayList());
    this.recyclerView.setAdapter(this.adapter);
  }

  public void setDeals(List<StoreItem> paramList)
  {
    this.deals = wrapDeals(filterValidDeals(paramList));
  }

  public SelectableAdapter getAdapter()
  {
    return this.adapter;
  }

  public void setFeaturedDeals(List<StoreItem> paramList)
  {
    this.featuredDeals = wrapDeals(filterValidDeals(paramList));
  }

  public void updateList()
  {
    this.displayedDeals.clear();
    // Unfiltered shows all deals; otherwise only featured deals whose countries match the filters
    // are shown, so a filter never narrows the regular deals list.
    if (isUnfiltered())
    {
      this.displayedDeals.addAll(this.deals);
    }
    else
    {
      Iterator<ListItem<StoreItem>> localIterator = this.featuredDeals.iterator();
      while (localIterator.hasNext())
      {
        ListItem<StoreItem> localListItem = localIterator.next();
        if (((StoreItem)localListItem.getData()).matchesCountries(this.selectedFilters))
          this.displayedDeals.add(localListItem);
      }
    }
    getAdapter().getItems().clear();
    if (this.displayedDeals.isEmpty())
    {
      // Nothing matches: show the featured deals header with a help banner when no filter is set
      if ((this.featuredDeals != null) && (!this.featuredDeals.isEmpty()) && (this.selectedFilters.isEmpty()))
      {
        this.header.bind(this.featuredDeals, DealsSectionHeaderView.DealBadge.GONE, DealsSectionHeaderView.DealsTitleStyle.GENERIC);
        BannerItem localBannerItem = new BannerItem();
        localBannerItem.setPrimaryAction(new ItemClickListener()
        {
          @Override
          public void onItemClick(View paramView, int paramInt, Object paramObject)
          {
            DealsBaseFragment.this.dealsHelpClickListener.onClick(paramView);
          }
        });
        getAdapter().getItems().add(localBannerItem);
        setEmptyViewVisible(true);
      }
      else
      {
        setEmptyViewVisible(false);
      }
    }
    else
    {
      // The FEATURED badge is used only for the unfiltered list.
      this.header.bind(this.displayedDeals, isUnfiltered() ? DealsSectionHeaderView.DealBadge.FEATURED : DealsSectionHeaderView.DealBadge.GONE, DealsSectionHeaderView.DealsTitleStyle.USUAL);
      setEmptyViewVisible(true);
      getAdapter().getItems().addAll(this.displayedDeals);
    }
    this.adapter.notifyDataSetChanged();
  }

  public void setFilters(List<String> paramList)
  {
    // null clears any existing filters, and a list equal to the current one does nothing. A new
    // list is kept by reference, not copied, and triggers updateList.
    if ((paramList == null) && (!this.selectedFilters.isEmpty()))
    {
      this.selectedFilters.clear();
      updateList();
    }
    else if ((paramList != null) && (!this.selectedFilters.equals(paramList)))
    {
      this.selectedFilters = paramList;
      updateList();
    }
  }

  public boolean isUnfiltered()
  {
    // With no deals loaded this is false even without filters, so updateList falls back to the
    // featured deals.
    return (this.deals != null) && (!this.deals.isEmpty()) && (this.selectedFilters.isEmpty());
  }

  @Override
  public boolean isAvailable()
  {
    DealDescriptionPopupFragment localDealDescriptionPopupFragment = (DealDescriptionPopupFragment)getActivity().getSupportFragmentManager().findFragmentByTag(DealDescriptionPopupFragment.class.getName());
    boolean bool;
    // An open popup is closed and false is returned; true comes back only when no fragment with
    // that tag is attached. The fragment must be attached, since getActivity is dereferenced.
    if (localDealDescriptionPopupFragment != null)
    {
      localDealDescriptionPopupFragment.closePopup();
      bool = false;
    }
    else
    {
      bool = true;
    }
    return bool;
  }
}
