/*
 * Defines the fixed set of drawer screens as FragmentTag constants, each named after the fragment
 * class it shows or after a fixed string. Several constants share a name: contacts and
 * contactsAlternate both use ContactsFragment, and contactsTabs, contactsTabsAlternate and account
 * all use ContactsTabsFragment2, yet each is a separate instance.
 */
package com.mimevan.android;

import com.mimevan.android.common.fragments.payment.BrowserPaymentFragment;
import com.mimevan.android.common.model.DrawerScreen;
import com.mimevan.android.buy.BuyFragment;
import com.mimevan.android.fragments.ContactsFragment;
import com.mimevan.android.fragments.ContactsTabsFragment2;
import com.mimevan.android.fragments.DashboardFragment;
import com.mimevan.android.fragments.DialFragment;
import com.mimevan.android.fragments.InviteFriendsFragment;
import com.mimevan.android.fragments.RateListFragment;

public class FragmentTag extends DrawerScreen {
    private static final Class<?> ownClass = FragmentTag.class;
    public static final FragmentTag favorites = new FragmentTag(DashboardFragment.class.getName());

    public static final FragmentTag contacts = new FragmentTag(ContactsFragment.class.getName());

    public static final FragmentTag contactsAlternate = new FragmentTag(ContactsFragment.class.getName());

    // Dialpad fragment tag
    public static final FragmentTag dialer = new FragmentTag(DialFragment.class.getName());

    // Credits fragment tag
    public static final FragmentTag buyCredits = new FragmentTag(BuyFragment.class.getName());

    public static final FragmentTag otherPayments = new FragmentTag(BrowserPaymentFragment.class
            .getName());

    public static final FragmentTag contactsTabs = new FragmentTag(ContactsTabsFragment2.class
            .getName());

    public static final FragmentTag prices = new FragmentTag(RateListFragment.class
            .getName());

    public static final FragmentTag earnFreeCredit = new FragmentTag(InviteFriendsFragment.class
            .getName());

    /**
     * This entry has no fragment class; its name is a plain string.
     */
    public static final FragmentTag mobileTopUp = new FragmentTag("MOBILE_TOP_UP");

    public static final FragmentTag contactsTabsAlternate = new FragmentTag(ContactsTabsFragment2.class
            .getName());

    public static final FragmentTag account = new FragmentTag(ContactsTabsFragment2.class.getName());

    // Same name as DrawerScreen.EMPTY, which the drawer treats as its sign-out entry
    public static final FragmentTag signOut = new FragmentTag("");

    /**
     * Package-private, so new tags can only be created inside this package.
     */
    FragmentTag(String name) {
        super(name);
    }

    /**
     * The default screen is favorites, which shows DashboardFragment.
     */
    public static FragmentTag getDefault() {
        return favorites;
    }
}
