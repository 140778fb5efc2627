/*
 * Builds and maintains the navigation drawer list. loadItems takes the menu from itemProvider,
 * drops or badges the efc entry, and showItems puts it in the adapter, while populateItems swaps
 * in a deals picker of balance plus active subscriptions. A receiver registered in onResume and
 * unregistered in onPause reacts to two broadcasts: when statements load it reloads the menu and
 * shows it unless the header is expanded, and when login completes it attaches the
 * pending-recharges child fragment and a sign-out row. Clicking a picker row maps it back to a
 * subscription index in dealsSelector and collapses the header.
 */
package com.mimevan.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.AppUtils;
import com.mimevan.android.FragmentTag;
import com.mimevan.android.MimevanApp_;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.UserPrefs;
import com.mimevan.android.adapters.DetailsRecyclerAdapter;
import com.mimevan.android.call.DisplaySettings;
import com.mimevan.android.call.BalanceManager;
import com.mimevan.android.call.ParcelableSubscription;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.common.adapters.ProgressiveAdapter;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.fragments.HeaderFragment;
import com.mimevan.android.common.fragments.ListDrawerFragment;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.DrawerScreen;
import com.mimevan.android.common.model.ItemClickListener;
import com.mimevan.android.common.model.ListItem2;
import com.mimevan.android.common.model.MenuItem2;
import com.mimevan.android.common.model.PromotionInfo;
import com.mimevan.android.statements.StatementCache;
import com.mimevan.android.statements.StatementCacheManager;
import com.mimevan.android.model.ItemProvider;
import com.mimevan.android.model.ModelItem;
import com.mimevan.android.model.ResourceItem;
import com.mimevan.api.Subscription;
import com.mimevan.api.listener.AsyncCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class BaseDrawerMenuFragment extends ListDrawerFragment {

  private static final Class<?> TAG = BaseDrawerMenuFragment.class;

  /**
   * Only three actions have a case; any other action, including CLOSE_DIALOG registered in
   * onResume, passes through the switch with no effect.
   */
  private final BaseBroadcastReceiver loginReceiver = new BaseBroadcastReceiver() {
    @Override
    public void onReceive(Context ctx, Intent intent) {
      final String action = intent.getAction();
      Logger.logDebug(TAG, "Action received " + action);
      switch (action) {

        case "com.mimevan.common._STATEMENTS_LOADED":
          onStatementsLoaded();
          break;

        case "com.mimevan.common._LOGIN_DONE":
          appendPendingRecharges();
          break;
        case "com.mimevan.common._AFTER_LOGIN_RECEIVED": {
          PromotionInfo pi = intent.getParcelableExtra("data");
          if (pi != null && pi.isImTopUp()) {
          }
          break;
        }
      }
    }
  };
  /**
   * Source of the drawer's menu rows; loadItems dereferences it, so it must be assigned before
   * loadItems first runs.
   */
  protected ItemProvider itemProvider;
  /**
   * Hidden while the deals picker is shown and made visible again by showItems.
   */
  protected ViewGroup pendingRechargesContainer;
  /**
   * Stores which balance view is displayed: -1 for the plain balance row, otherwise an index into
   * the active subscriptions list. Set by initSelector, and read only when a picker row is
   * clicked.
   */
  private DisplaySettings dealsSelector;
  private StatementCacheManager statementsLoader = StatementCacheManager.getInstance3();
  /**
   * Result of the last loadItems call, handed to the adapter by showItems and createInitialItems;
   * null until loadItems runs.
   */
  private List<CheckoutModel> items;
  /**
   * The efc menu row kept by loadItems so openScreen can clear its "new" label in place.
   */
  private MenuItem2 newItem;

  /**
   * Reloads because shouldShowEfc reads the statement cache, so the efc row may appear or
   * disappear once statements arrive.
   */
  private void onStatementsLoaded() {

    loadItems();

    // An expanded header means the deals picker is on screen, so the rebuilt menu is not pushed
    // over it.
    DrawerHeaderFragment fragment = (DrawerHeaderFragment) getChildFragmentManager().findFragmentByTag(headerFragmentTag);
    if (fragment != null) {
      if (!fragment.isExpanded()) {
        showItems();
      }
    }
  }

  /**
   * True only when the statement cache has a list and that list reports a payment; an empty cache
   * hides the efc row.
   */
  protected boolean shouldShowEfc() {
    Logger.logInfoMessage(TAG, "UserStatementsMimevan checking list");
    StatementCache cacheItem = (StatementCache) statementsLoader.getList();

    if (cacheItem == null) {
      return false;
    }

    return cacheItem.hasPayment();
  }

  /**
   * Replaces the adapter contents with a header, a balance row and one row per active
   * subscription. Nothing changes without a session, when isLoggedIn() is false, or
   * without a balance manager.
   */
  public void populateItems() {
    pendingRechargesContainer.setVisibility(View.GONE);

    // Raw list holds mixed row types, and every row must be a ListItem2, because the loop below
    // casts each one.
    List radioItems = new ArrayList<>();

    MimevanApplication app = MimevanApplication.getApp();
    UserSession session = app.getUserSession();
    if (session != null && app.isLoggedIn()) {

      BalanceManager balanceManager = session.getCreditsManager();
      if (balanceManager != null) {
        // Section header row, followed by the balance row whose model id R.string.balance is what
        // itemClickListener checks first.
        radioItems.add(new MenuItem2(R.string.pm_buy_credits_header, 0, R.color.jade, 0));
        radioItems.add(new ResourceItem(R.string.balance));

        List<ParcelableSubscription> subscriptions = balanceManager.getActiveSubscriptions();
        if (subscriptions != null && !subscriptions.isEmpty()) {
          radioItems.add(new MenuItem2(Html.fromHtml(getString(R.string.pm_deals_drawer)), 0, R.color.jade, 0));

          for (Subscription subscription : subscriptions) {
            ModelItem t = new ModelItem(new ParcelableSubscription(subscription));
            // The index is the display name's hashCode. itemClickListener compares the clicked
            // item's getModelId() with this same hash, so both sides must hash
            // getDisplayName(...).
            t.setIndex(ParcelableSubscription.getDisplayName(subscription).hashCode());
            radioItems.add(t);
          }
        }

        for (CheckoutModel item : (List<CheckoutModel>) radioItems) {
          ((ListItem2) item).setPrimaryAction(itemClickListener);
        }

        adapter.setItems(radioItems);
        // Clears any previous selection so no row appears chosen in the freshly built picker.
        adapter.clearSelection();
      }
    }
  }

  /**
   * Restores the menu after the picker. With the drawer open, the refresh is posted 1000 ms later
   * on the main handler; with it closed, it runs at once.
   */
  public void showItems() {
    pendingRechargesContainer.setVisibility(View.VISIBLE);
    if (isDrawerOpen()) {
      adapter.setItems(getItems());
      BaseApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
        @Override
        public void run() {
          refresh();
        }
      }, 1000);
    } else {
      adapter.setItems((Collection) getItems());
      refresh();
    }
  }

  protected List<CheckoutModel> getItems() {
    return items;
  }

  /**
   * replace keeps a single child fragment under its class-name tag even when _LOGIN_DONE repeats,
   * and refreshBanner looks it up by that tag.
   */
  protected void appendPendingRecharges() {

    getChildFragmentManager().beginTransaction()
        .replace(R.id.pending_recharges_fragment, PendingRechargesFragment.builder().build(), PendingRechargesFragment.class.getName())
        .commit();

    // Shows the footer card, which MimevanDrawerMenuFragment wires to openLogin.
    if (footerView.getVisibility() != View.VISIBLE) {
      footerView.setVisibility(View.VISIBLE);
    }

    // Expects at least one item. An empty adapter throws IndexOutOfBoundsException.
    Object lastItem = adapter.getItems().get(adapter.getItems().size() - 1);

    // Appends sign-out only to the menu (not the deals picker) and only when it is not already
    // last, so repeated _LOGIN_DONE broadcasts do not stack rows.
    if (lastItem instanceof MenuItem2 && ((MenuItem2) lastItem).getText().getTextRes() != R.string.sign_out) {
      MenuItem2 item = createSignOutItem();
      adapter.getItems().add(adapter.getItems().size(), item);
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Looks up the child fragment by class name, the same tag appendPendingRecharges commits it
   * with. If it is absent, it is created instead of refreshed.
   */
  protected void refreshBanner() {
    PendingRechargesBaseFragment prf =
        (PendingRechargesBaseFragment) getChildFragmentManager().findFragmentByTag(PendingRechargesFragment.class.getName());
    if (prf != null) {
      prf.requestRefresh();
    } else {
      Logger.logError(TAG, "No pending fragment");
      appendPendingRecharges();
    }
  }

  @Override
  protected void onDrawerClosed() {
    super.onDrawerClosed();
  }

  @Override
  protected void openScreen(@NonNull DrawerScreen screen) {

    // newItem is the row loadItems kept for this screen; marking the badge seen and clearing the
    // label keeps the "new" tag from coming back on the next loadItems.
    if (FragmentTag.earnFreeCredit.equals(screen)) { // screen with new item
      UserPrefs.getInstance4().getBadgeState().markEfcSeen();
      newItem.setRedLabel(null);
      adapter.refreshItem(newItem);
    } else if (FragmentTag.mobileTopUp.equals(screen)) {
      AppUtils.launchMimevanPlus(getContext(), false);
      return;
    }
    super.openScreen(screen);
  }

  @Override
  protected void onDrawerOpened() {

    super.onDrawerOpened();

    // Each drawer open asks the pending-recharges fragment to refresh, or creates it if it is
    // absent.
    refreshBanner();
  }

  @Override
  protected Collection createInitialItems() {
    return getItems();
  }

  @Override
  protected ProgressiveAdapter createAdapter() {
    return new DetailsRecyclerAdapter();
  }

  @Override
  public HeaderFragment createHeaderFragment() {
    return BaseDrawerHeaderFragment.builder().build();
  }

  @Override
  public void onPause() {
    // Pairs with the register call in onResume, so broadcasts are handled only while the fragment
    // is resumed.
    loginReceiver.unregister(this);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    loginReceiver.register(this,
        "com.mimevan.common.action.CLOSE_DIALOG",
        "com.mimevan.common._AFTER_LOGIN_RECEIVED",
        "com.mimevan.common._LOGIN_DONE",
        "com.mimevan.common._STATEMENTS_LOADED");

    refreshBanner();

    // Starts a statements reload only when the efc badge is still new and the cached list has
    // pending items; a null callback means no result is delivered here.
    if (UserPrefs.getInstance4().getBadgeState().isEfcNew() && statementsLoader.getList().containsPendingItems()) {
      statementsLoader.load((AsyncCallback) null);
    }
  }

  /**
   * Picker click handler. The balance row selects index -1. For other rows it rehashes each active
   * subscription's display name and stores the index of any match. With subscriptions [A, B],
   * clicking B's row stores 1. The loop does not stop at a match, so if hashes collide, the later
   * index wins.
   */
  final ItemClickListener<CheckoutModel> itemClickListener = new ItemClickListener<CheckoutModel>() {

    @Override
    public void onItemClick(View view, int position, CheckoutModel item) {
      int original = item.getModelId();
      if (original == R.string.balance) {
        dealsSelector.setDisplaySubscriptionIndex(-1);
      } else {

        UserSession session = MimevanApplication
            .getApp()
            .getUserSession();

        BalanceManager balanceManager = session.getCreditsManager();
        if (balanceManager != null) {
          List<ParcelableSubscription> subscriptions = balanceManager.getActiveSubscriptions();
          if (subscriptions != null) {
            final int size = subscriptions.size();

            for (int i = 0; i < size; i++) {
              if (ParcelableSubscription.getDisplayName(subscriptions.get(i)).hashCode() == original) {
                dealsSelector.setDisplaySubscriptionIndex(i);
              }
            }
          }
        }
      }

      // Collapsing the header returns the drawer to its menu state once a choice is made.
      DrawerHeaderFragment fragment = (DrawerHeaderFragment) getChildFragmentManager().findFragmentByTag(headerFragmentTag);
      if (fragment != null) {
        fragment.collapse();
      }
    }
  };

  /**
   * Must run before a picker row is clicked, since itemClickListener calls dealsSelector without a
   * null check.
   */
  protected void initSelector() {
    dealsSelector = new DisplaySettings(MimevanApp_.getAppContext());
  }

  /**
   * Rebuilds items and wires each one to this fragment. The efc entry is dropped when
   * shouldShowEfc() is false. Removing through the iterator avoids
   * ConcurrentModificationException.
   */
  protected void loadItems() {
    items = itemProvider.getItems();

    Iterator<CheckoutModel> iterator = items.iterator();
    while (iterator.hasNext()) {
      CheckoutModel moreItem = iterator.next();
      ((ListItem2) moreItem).setPrimaryAction(this);
      if (moreItem instanceof MenuItem2) {
        MenuItem2 item = (MenuItem2) moreItem;
        DrawerScreen screen = item.getScreen();
        if (FragmentTag.earnFreeCredit.equals(screen)) {
          if (!shouldShowEfc()) {
            iterator.remove();
            continue;
          }

          newItem = item;

          // Label text is the localized "new" string in upper case, shown until openScreen marks
          // the efc screen seen.
          if (UserPrefs.getInstance4().getBadgeState().isEfcNew()) {
            newItem.setRedLabel(getResources().getString(R.string.pm_new).toUpperCase());
          }
        }
      }
    }
  }
}
