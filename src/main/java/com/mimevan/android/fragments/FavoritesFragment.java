/*
 * Shows the user's favorite contacts in a reorderable grid with a fixed "add favorite" tile and a
 * floating dial button that becomes the remove target while editing. Subclasses must bind
 * contactsList and container before calling initViews, which creates the adapter, listeners and
 * button. onCreate adds the banners child fragment and reads contacts if READ_CONTACTS is granted.
 * A receiver registered from onStart to onStop reloads the grid or refreshes favorites. onResume
 * sets the title and reloads, and onPause syncs favorites to the server unless the add screen was
 * just opened.
 */
package com.mimevan.android.fragments;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.mimevan.android.ContactsManager;
import com.mimevan.android.FavoritesManager;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.activities.FragmentHostActivity_;
import com.mimevan.android.adapters.FavoritesAdapter;
import com.mimevan.android.common.broadcast.Availability;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.FragmentBroadcastReceiver;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.widgets.DialFab;
import com.mimevan.android.widgets.ObservableGridView;
import com.mimevan.api.FavoriteEntry;

import java.util.ArrayList;
import java.util.Arrays;

public class FavoritesFragment extends LifecycleFragment implements Availability {
    private static final String TAG = FavoritesFragment.class.getSimpleName();
    /**
     * "favorites_data" reloads the grid; the all-contacts event asks FavoritesManager to refresh
     * instead.
     */
    private final BaseBroadcastReceiver favoritesReceiver = new FragmentBroadcastReceiver() {
        @Override
        public void onSafeReceive(final Context context, final Intent intent) {
            if ("favorites_data".equals(intent.getAction())) {
                refreshFavorites();
            } else if ("com.mimevan.common.event.ALL_CONTACTS_UPDATED".equals(intent.getAction())) {
                FavoritesManager.getInstance().refresh();
            }
        }
    };
    protected ObservableGridView contactsList;
    protected ViewGroup container;
    protected FavoritesAdapter adapter;
    protected FloatingActionButton fab;
    /**
     * Ensures the READ_CONTACTS prompt is shown at most once per fragment instance; later checks
     * just report false.
     */
    private boolean permissionRequested;
    /**
     * Set when the add-favorite screen is launched and consumed by the next onPause, skipping one
     * server sync.
     */
    private boolean skipRefreshOnPause = false;
    private long lastSeen = 0;

    private void setupListeners() {
        contactsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Long presses act only while the grid allows edit mode: type 0, a favorite,
                // starts dragging at that position, and type 1, the add tile, opens the
                // add-favorite screen.
                if (contactsList.isEditModeEnabled()) {
                    if (adapter.getItemViewType(position) == 0) {
                        if (view != null) {
                            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        }
                        contactsList.startEditMode(position);
                    } else if (adapter.getItemViewType(position) == 1) {
                        skipRefreshOnPause = true;
                        FragmentHostActivity_.intent(getActivity()).fragmentClassName(AddFavoriteFragment.class.getName()).start();
                    }
                }
                // Returning true consumes the long press even when nothing happened, so the item
                // click does not also fire.
                return true;
            }
        });

        contactsList.setOnEditModeChangeListener(new org.askerov.dynamicgrid.DynamicGridView.OnEditModeChangeListener() {
            @Override
            public void onEditModeChanged(boolean enabled) {
                Log.d(TAG, "Edit mode changed: " + enabled);
                // Entering edit mode turns the button into a close icon on aquamarine; leaving it
                // restores the dialer look and saves the order, so reordering is persisted only on
                // exit.
                if (enabled) {
                    fab.setImageDrawable(ViewUtils.getTintedDrawable(getContext(), R.drawable.ic_close_24dp, android.R.color.white));
                    fab.setBackgroundTintList(getResources().getColorStateList(R.color.aquamarine));
                } else {
                    fab.setImageDrawable(ViewUtils.getTintedDrawable(getContext(), R.drawable.ic_dialer_24dp, android.R.color.white));
                    fab.setBackgroundTintList(getResources().getColorStateList(R.color.jade_pressable_color));
                    adapter.saveFavorites();
                }
            }
        });

        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (position == ListView.INVALID_POSITION) {
                    return;
                }

                if (adapter.getItemViewType(position) == 1) {
                    skipRefreshOnPause = true;
                    FragmentHostActivity_.intent(getActivity()).fragmentClassName(AddFavoriteFragment.class.getName()).start();
                } else {
                    // A favorite tile broadcasts a call attempt with its number; entries without a
                    // phone do nothing.
                    FavoriteEntry item = (FavoriteEntry) adapter.getItem(position);
                    if (item != null && item.getPhone() != null) {
                        BaseBroadcastReceiver.sendBroadcast(new Intent("com.mimevan.common.action.CALL_ATTEMPT").putExtra("number", item.getPhone()));
                    }
                }
            }
        });

        contactsList.setOnRemoveItemListener(new org.askerov.dynamicgrid.DynamicGridView.OnRemoveItemListener() {
            @Override
            public void onRemoveItem(final int position) {
                // Removes the dropped item from the adapter, then reloads so the grid matches the
                // stored favorites.
                adapter.remove(adapter.getItem(position));
                refreshFavorites();
            }

            @Override
            public void onDeletingChanged(final boolean deleting) {
                // The button grows to 1.25x in 100 ms while deleting is true and shrinks back to
                // 1.0x otherwise.
                float scale = deleting ? 1.25f : 1.0f;
                ViewPropertyAnimator.animate(fab).scaleX(scale).scaleY(scale).setDuration(100L).start();
            }
        });
    }

    @Override
    protected void onActivated() {
    }

    @Override
    protected void onDeactivated() {

    }

    protected void readContactsIfPossible() {
        // Without permission this reads nothing; verifyPermissions may request it, and the result
        // callback retries.
        if (verifyPermissions()) {
            ContactsManager.getInstance().updateAllContacts();
        }
    }

    protected boolean verifyPermissions() {
        boolean permitted = true;
        // Below Lollipop the check is skipped and true is returned; request code 111 is what
        // onRequestPermissionsResult receives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                !MimevanApplication.hasPermission(Manifest.permission.READ_CONTACTS)) {
            if (!permissionRequested) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 111);
                permissionRequested = true;
            }
            permitted = false;
        }
        return permitted;
    }

    protected void initViews() {
        // The adapter starts empty and is filled later by loadFavorites in refreshFavorites.
        adapter = new FavoritesAdapter(getActivity(), new ArrayList<FavoriteEntry>(0), 2);
        contactsList.setAdapter(adapter);
        // View type 1 is the static "add favorite" tile
        contactsList.setStaticItemViewType(1);
        contactsList.setHapticFeedbackEnabled(false);
        // Pauses image loading only during flings, not ordinary scrolls, and forwards events to
        // the grid's inner scroll listener so its own handling still runs.
        contactsList.setOnScrollListener(
                new PauseOnScrollListener(ImageLoader.getInstance(), false, true, contactsList.getOnScrollListenerInner()));

        setupListeners();

        // Attaches the button at the bottom centre of container; side margins are zeroed so it
        // stays centred, and it then serves as the grid's remove target.
        fab = DialFab.attachWithGravity(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL).getFab();
        ViewGroup.LayoutParams lp = fab.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
            ((ViewGroup.MarginLayoutParams) lp).leftMargin = 0;
            params.rightMargin = 0;
        }
        contactsList.setRemoveButton(fab);
    }

    protected void refreshFavorites() {
        // Does nothing before the grid is bound or while editing, so a reload cannot disrupt a
        // drag in progress.
        if (contactsList != null && !contactsList.isEditMode()) {
            adapter.loadFavorites(contactsList);
        }
    }

    @Override
    public boolean isAvailable() {
        // Reports false while a monkey test is driving the device.
        return !ActivityManager.isUserAMonkey();
    }

    @NonNull
    @Override
    protected String getScreenName() {
        return "screen.favorites";
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the banners only on first creation; after a restore the child fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.banners, DashboardBannersFragment.builder().build()).commit();
        }
        readContactsIfPossible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Skip the sync once after the add-favorite screen was opened
        if (skipRefreshOnPause) {
            // One skip per launch of the add screen: the flag is reset here, so the following
            // pause syncs again.
            skipRefreshOnPause = false;
        } else {
            FavoritesManager.getInstance().syncToServer();
        }
        // Leaving the screen ends any edit, which also saves the order through the edit-mode
        // listener.
        contactsList.stopEditMode();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, String.format("RequestCode: %d, permissions %s, results: %s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults)));
        // Retries after any result; permissionRequested is already true, so a denial leaves
        // contacts unread without a second prompt.
        readContactsIfPossible();
    }

    @Override
    public void onResume() {
        super.onResume();
        MimevanApplication.getApp().onLogin("ScreenMain");
        setScreenTitle(R.string.menu_favorite);
        broadcastFragmentOpened(R.string.menu_favorite);
        // Reloads on every resume, picking up favorites added on the add-favorite screen.
        refreshFavorites();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered from onStart to onStop, so broadcasts are received only while the fragment is
        // started.
        favoritesReceiver.register(this,
                "favorites_data",
                "com.mimevan.common.event.ALL_CONTACTS_UPDATED");
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop");
        favoritesReceiver.unregister(this);
        super.onStop();
    }
}
