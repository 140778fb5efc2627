/*
 * Drives the favourites dashboard from sign-in onward: tiles built from the favourites, a tap that
 * starts a call, an add tile that picks a contact, a drag-and-drop edit mode, and a banner that
 * swipes away. signInToDashboard runs the main looper one task at a time, so the main screen opens
 * while sign-in work is still queued. drag and centre turn window points into touch events on the
 * grid. Both tests wait for asynchronous loads before reading tiles, and they check saved state
 * through Engine.get().favorites().
 */
package com.mimevan.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.mimevan.android.activities.CallActivity_;
import com.mimevan.android.activities.MainActivity_;
import com.mimevan.api.Destination;
import com.mimevan.api.FavoriteEntry;
import com.mimevan.engine.Engine;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The favourites dashboard, the default screen after sign-in, and its banners. */
public class FavoritesTest extends ContactsAppTest {

    /**
     * Signs in on the welcome screen and opens the main screen as soon as the app starts it, while
     * what the app asked for at sign-in (the after-login promotion) is still on its way.
     */
    MainActivity_ signInToDashboard() {
        Activity welcome = startApp();
        tap(welcome, R.id.btn_sign_in);
        type(welcome, R.id.username, CONTACTS_USER);
        type(welcome, R.id.password, CONTACTS_PASSWORD);
        welcome.findViewById(R.id.btn_sign_in).performClick();
        // Queued main-looper tasks run one at a time until an activity start is recorded or the
        // queue is empty, so work queued later stays pending when the main screen opens; if the
        // queue empties first, main stays null and follow gets null.
        ShadowLooper looper = Shadow.extract(Looper.getMainLooper());
        Intent main = null;
        while (main == null && !looper.isIdle()) {
            looper.runOneTask();
            main = nextStarted();
        }
        return (MainActivity_) follow(main);
    }

    static String tiles(GridView grid) {
        // Joins the tile names in grid order with ", "; a tile without a contact-name view is the
        // add tile and shows as "+", so two favourites plus the add tile give "A, B, +".
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View name = grid.getChildAt(i).findViewById(R.id.tvContactName);
            names.append(names.length() == 0 ? "" : ", ").append(name == null ? "+" : find(name, "").getText());
        }
        return names.toString();
    }

    @Test
    public void favouritesShowAsTilesThatCallAndGrowFromContactsUnderABannerThatSwipesAway() {
        MainActivity_ main = signInToDashboard();
        GridView grid = (GridView) main.findViewById(R.id.dashboardContactsList);
        // Favourites load asynchronously; two favourites plus the add tile make three children.
        waitUntil(() -> grid.getChildCount() == 3);
        assertEquals("Alice Martin, Ravi Kumar, +", tiles(grid));
        assertNotNull(find(grid, app.getResources().getStringArray(R.array.favorites_add_items)[2]));
        assertTrue(onScreen(grid.getChildAt(0).findViewById(R.id.overflow)));
        View banners = main.findViewById(R.id.banners);
        assertTrue(find(banners, "Invite friends and earn").getText().toString().contains("1.00"));

        // a tap on a tile calls its number
        tapRow(grid, "Alice Martin");
        Intent call = nextStarted();
        assertEquals(CallActivity_.class.getName(), call.getComponent().getClassName());
        assertEquals("+44 7700900123", ((Destination) call.getParcelableExtra("destination")).getPhone());

        // the last tile adds a favourite from the contacts (once the app has read them)
        waitUntil(() -> ContactsManager.getInstance().getContacts().size() == DEVICE_CONTACTS.size() + 4);
        tapRow(grid, app.getResources().getStringArray(R.array.favorites_add_items)[2]);
        // The main screen is paused while the picker is in front and resumed after the pick, which
        // is when the dashboard is expected to show the new tile.
        pause(main);
        Activity add = follow(nextStarted());
        search(add, "gomez");
        tapRow((ListView) add.findViewById(R.id.list), "Lucia Gomez");
        resume(main);
        waitUntil(() -> grid.getChildCount() == 4);
        assertEquals("Alice Martin, Ravi Kumar, Lucia Gomez, +", tiles(grid));
        // Index 2 is the third favourite, the one just added after the two existing ones.
        assertEquals("+525512345678", Engine.get().favorites().get(2).getPhone());

        // the banner swipes away
        View banner = ((android.view.ViewGroup) banners).getChildAt(0);
        // Down, a move to near the right edge and up make a horizontal swipe over almost the whole
        // banner width; two seconds of idling let the dismissal finish before the text is looked
        // for.
        touch(banner, MotionEvent.ACTION_DOWN, 10, 10);
        touch(banner, MotionEvent.ACTION_MOVE, banner.getWidth() - 10, 10);
        touch(banner, MotionEvent.ACTION_UP, banner.getWidth() - 10, 10);
        idle(2);
        assertNull(find(banners, "Invite friends"));
    }

    /** A finger at a point of the window over the grid (x, y in the window, as the raw position). */
    static void drag(GridView grid, int action, int[] at) {
        // MotionEvent.obtain takes the window point, which becomes the raw position, and
        // offsetLocation moves the local position into the grid's coordinates: a point at (200,
        // 500) over a grid at (0, 300) is dispatched at (200, 200). The event is recycled after
        // dispatch, and half a second of idling lets the grid react.
        int[] grid_ = new int[2];
        grid.getLocationInWindow(grid_);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
        event.offsetLocation(-grid_[0], -grid_[1]);
        grid.dispatchTouchEvent(event);
        event.recycle();
        idle(0.5);
    }

    static int[] centre(View view) {
        // Returns the window centre of a view, using integer halves: a 100x60 view at (20, 40)
        // gives (70, 70).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    @Test
    public void inEditModeATileIsDraggedToAnotherPlaceOrOntoTheButtonToBeRemoved() {
        MainActivity_ main = signInToDashboard();
        GridView grid = (GridView) main.findViewById(R.id.dashboardContactsList);
        waitUntil(() -> grid.getChildCount() == 3);
        // Calling the long-click listener directly enters edit mode with the first tile picked up.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        // A move over the second tile swaps the two even before any release.
        drag(grid, MotionEvent.ACTION_MOVE, centre(grid.getChildAt(1)));
        assertEquals("Ravi Kumar, Alice Martin, +", tiles(grid));
        // Dropping on the floating button removes the dragged tile, leaving one favourite and the
        // add tile.
        drag(grid, MotionEvent.ACTION_MOVE, centre(main.findViewById(R.id.fab)));
        drag(grid, MotionEvent.ACTION_UP, centre(main.findViewById(R.id.fab)));
        assertEquals("Ravi Kumar, +", tiles(grid));

        // leaving the screen ends edit mode and saves the favourites
        pause(main);
        List<FavoriteEntry> saved = Engine.get().favorites();
        assertEquals(1, saved.size());
        assertEquals("+919876543210", saved.get(0).getPhone());
    }
}
