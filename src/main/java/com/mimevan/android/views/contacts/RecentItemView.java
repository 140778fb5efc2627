/*
 * Renders one call or message history row. The first line holds destination names, an optional
 * search highlight and a repeat count; the second holds a call or message icon and a relative
 * time; an avatar sits beside them. setEntry drives the display and relies on formatDestinations
 * for the names, while a subclass supplies the child views after inflation. The row also
 * implements Checkable and feeds its checked flag into the drawable state, so a state-aware
 * background can show selection.
 */
package com.mimevan.android.views.contacts;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevan.android.AppUtils;
import com.mimevan.android.ContactsManager;
import com.mimevan.android.R;
import com.mimevan.android.call.ContactEntry;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.views.AvatarView;
import com.mimevan.api.Destination;
import com.mimevan.api.HistoryEntry;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecentItemView extends LinearLayout implements Checkable {
    /**
     * Merged into the drawable state when the row is checked. onCreateDrawableState reserves one
     * extra slot for it.
     */
    private final static int[] CHECKED_STATE = new int[]{android.R.attr.state_checked};
    protected AvatarView avatarView;
    protected TextView nameView;
    protected TextView dateView;
    /**
     * List position of the bound entry, -1 until setEntry runs.
     */
    int position = -1;

    private boolean checked = false;

    public RecentItemView(Context context) {
        this(context, null);
        initView();
    }

    public RecentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Joins the names of all non-null destinations with a comma, using the Arabic comma in
     * right-to-left locales. When a contact name is empty, the formatted phone number is used
     * instead. Only the first name that matches searchPattern gets the span: names Ann and Bob
     * with pattern "o" give "Ann, Bob" with only the o of Bob coloured. A null list yields an
     * empty builder.
     */
    public static SpannableStringBuilder formatDestinations(List<Destination> destinations, Pattern searchPattern, ForegroundColorSpan fcs) {
        SpannableStringBuilder namesBuilder = new SpannableStringBuilder();
        if (destinations != null) {
            String delimiter = BaseApplication.getLocaleHelper().isRtl() ? "\u060C " : ", ";
            boolean needToSearch = (searchPattern != null);
            for (Iterator<Destination> it = destinations.iterator(); it.hasNext(); ) {
                Destination dst = it.next();
                if (dst == null) {
                    continue;
                }
                // The delimiter goes before every name except the first, so skipped null entries
                // leave no stray commas.
                if (namesBuilder.length() > 0) {
                    namesBuilder.append(delimiter);
                }
                String name = dst.getContactName();
                if (TextUtils.isEmpty(name)) {
                    name = AppUtils.formatPhoneNumber(dst.getPhone());
                }
                if (needToSearch) {
                    Matcher matcher = searchPattern.matcher(name);
                    if (matcher.find()) {
                        Spannable spannableStr = new SpannableString(AppUtils.sanitizeText(name));
                        spannableStr.setSpan(
                                fcs,
                                matcher.start(),
                                matcher.end(),
                                Spanned.SPAN_COMPOSING);

                        namesBuilder.append(spannableStr);
                        // Matching stops here, so the single span object is attached only once.
                        needToSearch = false;
                        continue;
                    }
                }
                namesBuilder.append(AppUtils.sanitizeText(name));
            }
        }
        return namesBuilder;
    }

    private void initView() {
        // Descendants are blocked from taking focus, so focus stays on the row itself.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setGravity(Gravity.CENTER);
        int padding = (int) AppUtils.dipToPixels(5, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
    }

    protected void applyBackground() {
        setBackgroundResource(R.drawable.recent_item_bg);
    }

    public void setEntry(HistoryEntry entry, Pattern searchPattern, ForegroundColorSpan fcs, int position) {
        this.position = position;
        // Without an entry, type or time, the row is blanked with an empty icon and the method
        // returns early.
        if (entry == null || entry.getType() == null || entry.getWhen() == null) {
            ViewUtils.setLeadingDrawableWithBounds(dateView, new BitmapDrawable());
            nameView.setText("");
            dateView.setText("");
            refreshDrawableState();
            return;
        }

        // Number of calls or messages grouped in this entry. It stays 0 when the matching list is
        // null.
        int count = 0;
        if (HistoryEntry.Type.kSms.equals(entry.getType())) {
            ViewUtils.setCompoundIconTinted(dateView, R.drawable.ic_message_18dp, R.color.aquamarine);
            if (entry.getSmsList() != null) {
                count = entry.getSmsList().size();
            }
        } else {
            if (entry.getCallList() != null) {
                count = entry.getCallList().size();
            }
            ViewUtils.setCompoundIconTinted(dateView, R.drawable.ic_call_18dp, R.color.jade);
        }

        String dstLabel;
        // Stays empty unless the first destination exists and has a type. It is also the key for
        // the contact lookup below.
        String dstPhone = "";
        List<Destination> destinations = entry.getDestinations();
        if (destinations != null && !destinations.isEmpty() && destinations.get(0) != null &&
                destinations.get(0).getType() != null) {
            Destination dst = destinations.get(0);
            dstLabel = com.mimevan.android.LocalizedStrings.translate(dst.getType());
            dstPhone = AppUtils.sanitizeText(dst.getPhone());
            dstLabel = AppUtils.sanitizeText(TextUtils.isEmpty(dstLabel) ? dstPhone : String.format("%s: %s", dstLabel, dstPhone));
            dateView.setText(dstLabel);
        } else {
            dateView.setText("");
        }

        // With no usable first destination, the lookup gets an empty string. The avatar binds
        // whatever comes back, including null.
        ContactEntry entryContact = ContactsManager.getInstance().findContactByName(dstPhone);
        avatarView.bindAvatar(entryContact);

        dateView.setText(
                com.mimevan.android.TalkTime.formatRelative(getContext(), entry.getWhen().getTime(),
                        System.currentTimeMillis()));

        SpannableStringBuilder destinationsStr = formatDestinations(destinations, searchPattern, fcs);
        // The group size is shown only for more than one item, so three calls to Ann read "Ann
        // (3)".
        if (count > 1) {
            destinationsStr.append(" (")
                    .append(String.valueOf(count))
                    .append(")");
        }

        nameView.setText(destinationsStr);
        refreshDrawableState();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable state is refreshed only on an actual change.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
