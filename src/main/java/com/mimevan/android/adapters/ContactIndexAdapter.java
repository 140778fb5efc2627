/*
 * List adapter for contacts with an alphabet fast-scroll index and search highlighting. The
 * sections come from HangulSearch.getSectionLetters(). getPositionForSection finds the first
 * contact whose name starts with a section's letter. getView highlights the part of each name
 * matched by the ContactFilter pattern. The filter is created in the constructor and works on this
 * adapter's item lists.
 */
package com.mimevan.android.adapters;

import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.mimevan.android.AppUtils;
import com.mimevan.android.common.widgets.alphabeticscroll.HangulSearch;
import com.mimevan.android.call.ContactEntry;
import com.mimevan.android.views.contacts.ContactItemView;
import com.mimevan.android.views.contacts.ContactListItemView;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class ContactIndexAdapter extends FilterableAdapter implements SectionIndexer {
    private static final String TAG = ContactIndexAdapter.class.getName();
    /**
     * Section letters. Index 0 stands for the digits section in getPositionForSection, which
     * compares names with 0 to 9 there rather than with this string's first character.
     */
    private final String alphabet = HangulSearch.getSectionLetters();

    public ContactIndexAdapter(FragmentActivity activity) {
        this(activity, null);
    }

    public ContactIndexAdapter(FragmentActivity activity, ArrayList<ContactEntry> arialList) {
        super(activity);
        listFilter = new ContactFilter(this);
        // A null list leaves the adapter empty until items are set later.
        if (arialList != null) {
            setDisplayedItems(arialList, false);
        }
    }

    public ContactEntry getContactEntry(int p) {
        return (ContactEntry) super.getItem(p);
    }

    @Override
    public Object getItem(int p) {
        return getContactEntry(p);
    }

    @Override
    public int getPositionForSection(int section) {
        // Goes from the requested section back toward 0 and returns the first contact matching the
        // current section, scanning every item each time. A section with no names therefore jumps
        // to the nearest earlier section that has some, or to 0. Example: if section 3 is empty
        // and section 2 is not, the first section-2 contact is returned.
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                if (getContactEntry(j) == null
                        || getContactEntry(j).getFullName() == null
                        || getContactEntry(j).getFullName().isEmpty()) {
                    // Entries without a name are skipped because charAt(0) needs at least one
                    // character.
                    continue;
                }
                if (i == 0) {
                    for (int k = 0; k <= 9; k++) {
                        if (HangulSearch.matchesHangul(
                                String.valueOf(getContactEntry(j).getFullName().toLowerCase().charAt(0)),
                                String.valueOf(k).toLowerCase())) {
                            return j;
                        }
                    }
                } else {
                    if (HangulSearch.matchesHangul(
                            String.valueOf(getContactEntry(j).getFullName().toLowerCase().charAt(0)),
                            String.valueOf(alphabet.charAt(i)).toLowerCase())) {
                        return j;
                    }
                }
            }
        }

        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Always 0, so the scroller cannot map a list position back to its section.
        return 0;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[alphabet.length()];
        for (int i = 0; i < alphabet.length(); i++) {
            sections[i] = String.valueOf(alphabet.charAt(i));
        }
        return sections;
    }

    /**
     * A recycled view is reused as given and cast to ContactItemView.
     */
    @Override
    public View getView(int p, View v, ViewGroup g) {
        View view;
        ContactEntry contact = getContactEntry(p);

        if (v == null) {
            view = ContactListItemView.create(activity);
        } else {
            view = v;
        }

        ((ContactItemView) view).setContact(contact);
        String fullName = contact.getFullName() != null ? contact.getFullName() : "";
        // The name is sanitized to one line before matching, so the span offsets fit the text that
        // is shown.
        Spannable spannable = new SpannableString(AppUtils.sanitizeText(fullName));
        // Only the first match is highlighted, and only when the filter has a non-empty pattern.
        if (getListFilter() != null
                && getListFilter().getPattern() != null
                && !TextUtils.isEmpty(getListFilter().getPattern().toString())) {
            Matcher matcher = getListFilter().getPattern().matcher(spannable);
            if (matcher.find()) {
                // An IllegalStateException here is logged, and the name is shown without a
                // highlight.
                try {
                    spannable.setSpan(highlightSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IllegalStateException ex) {
                    Log.w(TAG, ex.getMessage(), ex);
                }
            }
        }
        ((ContactItemView) view).setSpannableFullName(spannable);
        return view;
    }
}
