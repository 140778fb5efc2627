/*
 * Navigation drawer fragment that lists menu items in a recycler, keeps the highlighted row in
 * step with the screen shown by the host DrawerActivity, and adds a header fragment as a child.
 * While resumed, its receiver handles logout, requests to open a screen, notices that a screen was
 * opened, and drawer open and close events. Item clicks go through openScreen: the EMPTY screen,
 * which the sign-out item uses, opens the logout dialog; any other screen is shown by the
 * activity, selected in the list, and the drawer is closed. Navigation and logout need a
 * DrawerActivity host.
 */
package com.mimevan.android.common.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;

import com.mimevan.android.common.activities.DrawerActivity;
import com.mimevan.android.common.adapters.MenuAdapter;
import com.mimevan.android.common.adapters.ProgressiveAdapter;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.FragmentBroadcastReceiver;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.DrawerHost;
import com.mimevan.android.common.model.DrawerScreen;
import com.mimevan.android.common.model.ItemClickListener;
import com.mimevan.android.common.model.MenuItem2;
import com.mimevan.android.common.views.list.CheckableCardView;
import com.mimevan.android.common.widgets.MimevanRecyclerView;
import com.mimevan.android.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListDrawerFragment extends BaseFragment
		implements ItemClickListener<CheckoutModel>, DrawerHost, MimevanRecyclerView.FitSizeListener
{
	private static final Class<?> TAG = ListDrawerFragment.class;

    protected ProgressiveAdapter adapter;
	protected LinearLayoutManager layoutManager;
    protected MimevanRecyclerView recyclerView;
	protected CheckableCardView footerView;
	/**
	 * Set only when the header is added on a fresh creation; it stays null after state restore.
	 */
	protected String headerFragmentTag;

	/**
	 * The last screen passed to selectScreen, which refresh reapplies; it is null until a screen
	 * is selected.
	 */
	private DrawerScreen selectedScreen;

	private final BaseBroadcastReceiver drawerReceiver = new FragmentBroadcastReceiver()
	{
		@Override
		public void onSafeReceive(Context context, Intent intent)
		{
			final String action = intent.getAction();
			Logger.logDebug(TAG, "Action received " + action);
			switch (action)
			{
				case "com.mimevan.common.action.LOGOUT":
					logout();
					break;

				case "com.mimevan.common.action.OPEN_DRAWER_SCREEN": {
                    DrawerScreen screen = intent.getParcelableExtra("extra.DRAWER_SCREEN_ID");
                    navigateToScreen(screen);
                    break;
				}

				// Only updates the highlighted row; unlike OPEN_DRAWER_SCREEN, it neither asks the
				// activity to show the screen nor closes the drawer.
				case "com.mimevan.common.event.OPENED_DRAWER_SCREEN": {
                    DrawerScreen screen = intent.getParcelableExtra("extra.DRAWER_SCREEN_ID");
					selectScreen(screen);
					break;
				}

				case "com.mimevan.common.action.INTENT_DRAWER_OPENED":
					onDrawerOpened();
					break;
				case "com.mimevan.common.action.INTENT_DRAWER_CLOSED":
					onDrawerClosed();
					break;
			}
		}
	};

	/**
	 * Selects the first MenuItem2 whose screen equals the given one, then stops. With no match, or
	 * with a null screen, the adapter selection stays as it was, but selectedScreen is still
	 * updated.
	 */
	private void selectScreen(DrawerScreen screen)
	{
		this.selectedScreen = screen;
		final List<CheckoutModel> items = adapter.getItems();
		final int count = items.size();
		for (int i = 0; i < count; i++)
		{
			CheckoutModel item = items.get(i);
			if (item instanceof MenuItem2)
			{
				final MenuItem2 menuItem = (MenuItem2) item;
				if (menuItem.getScreen() != null && menuItem.getScreen().equals(screen))
				{
					adapter.selectItem(i);
					return;
				}
			}
		}
	}

	private int getInitialIndex()
	{
		return 0;
	}


	protected void onDrawerClosed()
	{
	}

	/**
	 * Models that are not menu items, and menu items without a screen, are ignored.
	 */
	@Override
	public void onItemClick(@NonNull View view, final int position, @NonNull final CheckoutModel model)
	{
		if (model instanceof MenuItem2)
		{
            DrawerScreen screen = ((MenuItem2) model).getScreen();
            if (screen != null)
				openScreen(screen);
		}
	}

	protected void openScreen(@NonNull DrawerScreen screen)
	{
		if (screen.equals(DrawerScreen.EMPTY))
			openLogin();
		else
			navigateToScreen(screen);
	}

	/**
	 * Acts only when the last list row is an EMPTY-screen item (the screen createSignOutItem uses)
	 * and the footer is visible. If the list no longer fits, that row is dropped; if it fits, the
	 * footer is hidden. Example: with items [A, B, SignOut] and fits=false, the list becomes [A,
	 * B] and the footer stays.
	 */
	@Override
	public void onFitSizeChanged(boolean fits)
	{
		final List<CheckoutModel> items = adapter.getItems();
		int size = items.size();
		if (size <= 0)
			return;
		CheckoutModel model = items.get(size - 1);
		if (model instanceof MenuItem2)
		{
            DrawerScreen drawerScreen = ((MenuItem2) model).getScreen();
			if ((drawerScreen != null && drawerScreen.equals(DrawerScreen.EMPTY)) && footerView.getVisibility() == View.VISIBLE)
			{
				if (!fits)
				{
					items.remove(items.size() - 1);
					adapter.notifyDataSetChanged();
				}
				else
					footerView.setVisibility(View.GONE);
			}
		}
	}

	protected void onDrawerOpened()
	{
	}

	/**
	 * Screens are compared by reference with the activity's current one; only a different instance
	 * is shown and selected, but the drawer closes either way.
	 */
	protected void navigateToScreen(@NonNull DrawerScreen screen)
	{
		final DrawerActivity activity = (DrawerActivity) getActivity();
		if (activity.getDrawerScreen() != screen)
		{
			activity.showDrawerScreen(screen);
			selectScreen(screen);
		}
		closeDrawer();
	}

	/**
	 * The sign-out item goes into footerView rather than the list, with this fragment set as its
	 * primary action; its EMPTY screen makes openScreen open the logout dialog.
	 */
	protected void addSignOutItem()
	{
		MenuItem2 item = createSignOutItem();
		item.setPrimaryAction(this);
		footerView.bindAd(item);
	}

	@NonNull
	protected MenuItem2 createSignOutItem()
	{
		MenuItem2 item = new MenuItem2(R.string.sign_out,
				R.drawable.ic_sign_out_24dp,
				R.color.coral,
				R.drawable.list_item_bg,
				DrawerScreen.EMPTY
		);
		item.setTintColorRes(R.color.coral);
		return item;
	}

	/**
	 * The adapter is attached before items are set. The row at getInitialIndex (always 0) is
	 * selected only when the collection is non-empty, so an empty or null collection selects
	 * nothing.
	 */
	protected void setupRecycler()
	{
		recyclerView.setFitSizeListener(this);
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		adapter = createAdapter();
		recyclerView.setAdapter(adapter);

		final Collection<CheckoutModel> items = createInitialItems();
		adapter.setItems(items);
		if (items != null && items.size() > 0)
			adapter.selectItem(getInitialIndex());
	}

	protected Collection<CheckoutModel> createInitialItems()
	{
		return new ArrayList<>();
	}

	protected ProgressiveAdapter createAdapter()
	{
		return new MenuAdapter();
	}

	protected void closeDrawer()
	{
		final DrawerLayout drawerLayout = getDrawerLayout();
		if (drawerLayout != null)
			drawerLayout.closeDrawers();
	}

	protected void onContentReady()
	{
	}

	/**
	 * Unlike closeDrawer, this has no null check, so it needs a DrawerHost activity with a drawer
	 * layout.
	 */
	public boolean isDrawerOpen()
	{
		return getDrawerLayout().isDrawerOpen(Gravity.START);
	}

	protected void refresh()
	{
		selectScreen(selectedScreen);
	}

	protected void openLogin()
	{
        LogoutDialog.show(getActivity());
	}

	protected void logout()
	{
        ((DrawerActivity) getActivity()).logout();
    }

    public HeaderFragment createHeaderFragment()
	{
        return DrawerHeaderFragment.builder().build();
    }

	@Override
	public void onResume()
	{
		super.onResume();
		drawerReceiver.register(this,
				"com.mimevan.common.action.LOGOUT",
				"com.mimevan.common.action.OPEN_DRAWER_SCREEN",
				"com.mimevan.common.event.OPENED_DRAWER_SCREEN",
				"com.mimevan.common.action.INTENT_DRAWER_OPENED",
				"com.mimevan.common.action.INTENT_DRAWER_CLOSED"
		);
	}

	@Override
	public void onStop()
	{
		drawerReceiver.unregister(this);
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// The header is added only on first creation, because after recreation the child fragment
		// manager restores the existing one.
		if (savedInstanceState == null)
		{
			final HeaderFragment headerFragment = createHeaderFragment();
			headerFragmentTag = headerFragment.getClass().getName();
			getChildFragmentManager().beginTransaction()
					.add(R.id.header_frame, headerFragment, headerFragmentTag)
					.commit();
		}
	}

	/**
	 * Returns null and logs an error when the activity is missing or is not a DrawerHost;
	 * getDrawerToggle behaves the same way.
	 */
	@Override
	public DrawerLayout getDrawerLayout()
	{
		DrawerLayout drawerLayout = null;
		if (getActivity() instanceof DrawerHost)
			drawerLayout = ((DrawerHost) getActivity()).getDrawerLayout();
		else
			Logger.logError(TAG, "Activity for this fragment does not implement IDrawerHost interface, or it is 'null'");
		return drawerLayout;
	}

	@Override
	public ActionBarDrawerToggle getDrawerToggle()
	{
		ActionBarDrawerToggle toggle = null;
		if (getActivity() instanceof DrawerHost)
			toggle = ((DrawerHost) getActivity()).getDrawerToggle();
		else
			Logger.logError(TAG, "Activity for this fragment does not implement IDrawerHost interface, or it is 'null'");
		return toggle;
	}

}
