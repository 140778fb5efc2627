/*
 * A two-tab contact screen. Position 0 builds a details fragment and position 1 a history
 * fragment, and both receive the same contact. On resume it re-reads the contact by id and
 * finishes the activity when no contact is found.
 */
package com.mimevan.android.fragments;

import android.support.v4.app.Fragment;

import com.mimevan.android.ContactsManager;
import com.mimevan.android.R;
import com.mimevan.android.call.ContactEntry;

public class ContactTabsBase extends TabbedFragment {
    /**
     * The order must match the cases in createFragment: details first, then history. Its length
     * also gives the page count.
     */
    private final int[] tabTitles = new int[] {
            R.string.contact_details_title,
            R.string.contact_detail_history
    };

    protected ContactEntry contact;

    private Fragment createFragment(int position, ContactEntry contact) {
        // Positions other than 0 and 1 return null.
        MimevanFragment fragment = null;
        switch (position) {
            case 0:
                fragment = ContactDetailsFragment.builder().setPhoneBookEntry(contact)
                        .build();
                break;
            case 1:
                fragment = ContactHistoryFragment.builder().setPhoneBookEntry(contact)
                        .build();
                break;
        }
        return fragment;
    }

    @Override
    public int getPageCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment createPage(int position) {
        return createFragment(position, contact);
    }

    @Override
    public CharSequence getTitleAt(int position) {
        return getString(tabTitles[position]);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (contact != null) {
            contact = ContactsManager.getInstance().findContactById(contact.getId());
        }

        // Null either when no contact was passed or when the lookup no longer finds it, for
        // example after it was deleted.
        if (contact == null) {
            getActivity().finish();
        }

        setScreenTitle(R.string.contact);
    }
}
