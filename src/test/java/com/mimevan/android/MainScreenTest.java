/*
 * Signs in and checks the main screen: the drawer header shows the account's name and balance, or
 * a plan with its expiry, and the drawer items swap the fragment in the left container. Back first
 * returns to favourites and does not leave the app. content reads the fragment currently in the
 * left container, and DeepLinkTest uses it too.
 */
package com.mimevan.android;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mimevan.android.activities.MainActivity_;
import com.mimevan.android.buy.BuyFragment;
import com.mimevan.android.fragments.AccountSummaryFragment;
import com.mimevan.android.fragments.ContactsFragment;
import com.mimevan.android.fragments.DashboardFragment;
import com.mimevan.android.fragments.DialFragment;
import com.mimevan.android.fragments.RateListFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The main screen after sign-in, its drawer header (name, balance) and its items. */
public class MainScreenTest extends AppTest {

    @Test
    public void drawerShowsNameAndBalanceAndItsItemsOpenTheirScreens() {
        MainActivity_ main = (MainActivity_) signIn(USER, PASSWORD);
        assertTrue(content(main) instanceof DashboardFragment);

        openDrawer(main);
        View drawer = main.findViewById(R.id.left_drawer);
        assertNotNull(find(drawer, "Sam Walker"));
        assertNotNull(find(drawer, "5.00"));

        // The arrays pair by index: item i must open a fragment of screens[i], and Favorites comes
        // last so the drawer screen ends as favorites.
        String[] items = {"Contacts", "Dialer", "Buy credit", "Prices", "Account", "Favorites"};
        Class<?>[] screens = {ContactsFragment.class, DialFragment.class, BuyFragment.class, RateListFragment.class,
                AccountSummaryFragment.class, DashboardFragment.class};
        for (int i = 0; i < items.length; i++) {
            openDrawer(main);
            RecyclerView list = (RecyclerView) drawer.findViewById(R.id.list);
            // The list is scrolled to its end for Account and to the top otherwise, because an
            // item has to be laid out before tap can find it.
            list.scrollToPosition(items[i].equals("Account") ? list.getAdapter().getItemCount() - 1 : 0);
            idle(1);
            tap(drawer, items[i]);
            assertTrue(items[i], screens[i].isInstance(content(main)));
        }
        assertEquals(FragmentTag.favorites, main.getDrawerScreen());
    }

    @Test
    public void headerPickerShowsEitherThePlanOrTheBalance() {
        // This account holds a deal, so the header first shows the plan and its expiry.
        Activity main = signIn("demo@example.com", "demo1234");
        openDrawer(main);
        View drawer = main.findViewById(R.id.left_drawer);
        assertNotNull(find(drawer, "120 minutes to India"));
        assertNotNull(find(drawer, "Expires in 30 days")); // the deal in use shows its expiry

        // Clicking the subtitle opens the picker, and choosing the balance row switches the header
        // from the plan to the balance.
        drawer.findViewById(R.id.subtitle).performClick();
        idle(1);
        tap(drawer.findViewById(R.id.list), "12.50");
        assertNotNull(find(drawer, "12.50"));
        assertNull(find(drawer, "120 minutes to India"));
    }

    @Test
    public void backFromAnotherScreenReturnsToFavoritesThenKeepsTheApp() {
        MainActivity_ main = (MainActivity_) signIn(USER, PASSWORD);
        openDrawer(main);
        tap(main.findViewById(R.id.left_drawer), "Prices");
        // the drawer has slid shut (its slide runs from draw passes, which the host never makes)
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START, false);
        // The first back goes from Prices to the dashboard; the second, on the dashboard, must not
        // finish the activity.
        main.onBackPressed();
        idle(1);
        assertTrue(content(main) instanceof DashboardFragment);
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }

    static Fragment content(Activity main) {
        // The cast means this only works on a MainActivity_; the fragment is the one held in the
        // left container.
        return ((MainActivity_) main).getSupportFragmentManager().findFragmentById(R.id.left_container);
    }
}
