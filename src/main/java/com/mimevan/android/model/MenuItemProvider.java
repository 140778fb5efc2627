/*
 * Builds the main menu as a new list on each call, in a fixed order: favorites, contacts, dialer,
 * buy credits, earn, prices, mobile top-up, a banner, account and sign out. Each row pairs a
 * title, an icon, a colour, a background and the FragmentTag it opens.
 */
package com.mimevan.android.model;

import com.mimevan.android.FragmentTag;
import com.mimevan.android.R;
import com.mimevan.android.common.model.BannerItem;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.DisplayText;
import com.mimevan.android.common.model.MenuItem2;

import java.util.ArrayList;
import java.util.List;

public class MenuItemProvider implements ItemProvider {
    @Override
    public List<CheckoutModel> getItems() {
        List<CheckoutModel> items = new ArrayList<>();
        items.add(new MenuItem2(R.string.menu_favorite, R.drawable.ic_favorites_24dp, android.R.color.black,
                R.drawable.list_item_bg, FragmentTag.favorites));
        items.add(new MenuItem2(R.string.menu_contact, R.drawable.ic_contact_24dp, android.R.color.black,
                R.drawable.list_item_bg, FragmentTag.contacts));
        items.add(new MenuItem2(R.string.menu_dialer, R.drawable.ic_dialer_24dp, android.R.color.black,
                R.drawable.list_item_bg, FragmentTag.dialer));
        items.add(new MenuItem2(R.string.pm_buy_credit, R.drawable.ic_buy_credit_24dp, android.R.color.black,
                R.drawable.list_item_bg, FragmentTag.buyCredits));
        items.add(new MenuItem2(R.string.menu_earn, R.drawable.ic_hello_points_24dp, android.R.color.black,
                R.drawable.list_item_bg, FragmentTag.earnFreeCredit));
        items.add(new MenuItem2(R.string.prices, R.drawable.ic_prices_24dp, android.R.color.black,
                R.drawable.list_item_bg, FragmentTag.prices));

        // The top-up row differs from the plain rows: it adds an aquamarine tint and a subtitle,
        // so it is configured before being added.
        MenuItem2 item = new MenuItem2(R.string.menu_mobile_topup_title, R.drawable.ic_recharge_24dp, android.R.color.black,
                R.drawable.list_item_bg, FragmentTag.mobileTopUp);
        item.setTintColorRes(R.color.aquamarine);
        item.setSubtitle(new DisplayText(R.string.menu_mobile_topup_subtitle));
        items.add(item);
        // The banner separates the top-up row from the account and sign-out rows.
        items.add(new BannerItem());
        // The only row given 0 for its icon resource.
        items.add(new MenuItem2(R.string.menu_account, 0, android.R.color.black,
                R.drawable.list_item_bg, FragmentTag.account));
        // Sign out uses coral both as its colour argument and as its tint.
        MenuItem2 item2 = new MenuItem2(R.string.sign_out, R.drawable.ic_sign_out_24dp, R.color.coral,
                R.drawable.list_item_bg, FragmentTag.signOut);
        item2.setTintColorRes(R.color.coral);
        items.add(item2);
        return items;
    }
}
