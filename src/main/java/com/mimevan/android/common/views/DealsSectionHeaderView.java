/*
 * Header for a deals list section, showing an optional NEW or FEATURED badge and a subtitle that
 * names a monthly deal and a day limit. bind first works out the limit from the ages of the given
 * deals, then sets the badge and subtitle. The badge, subtitle and label strings are filled in by
 * DealsSectionHeaderView_ after it inflates the layout, so bind relies on that having happened.
 * Help taps on the subtitle or question icon are forwarded to the listener set through
 * setDealsHelpClickListener.
 */
package com.mimevan.android.common.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimevan.android.common.broadcast.DateUtils;
import com.mimevan.android.common.model.ListItem;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.R;

import java.util.List;

public class DealsSectionHeaderView extends FrameLayout {

    protected TextView badgeView;

    protected TextView subtitleView;

    private View.OnClickListener helpClickListener;

    /**
     * Days shown in the subtitle; 30 until deals say otherwise and whenever they yield no positive
     * age.
     */
    private int daysLimit = 30;

    private String newLabel;

    private String featuredLabel;

    public DealsSectionHeaderView(Context context) {
        super(context);
    }

    public DealsSectionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DealsSectionHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(value= 21)
    public DealsSectionHeaderView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    private void updateDaysLimit(@Nullable List<ListItem<StoreItem>> deals) {
        if (deals == null) {
            daysLimit = 30;
        } else {
            // Takes the age in days of the oldest deal; null items or items without a creation
            // date count as 0. For deals created 12 and 45 days ago the limit becomes 45, and an
            // empty list falls back to 30.
            long maxDays = 0;
            for (ListItem<StoreItem> item : deals) {
                Long days = item != null &&
                        item.getData().getItem().getCreated() != null ?
                            DateUtils.daysSince(item.getData().getItem().getCreated())
                        : 0;
                if (days > maxDays) {
                    maxDays = days;
                }
            }
            daysLimit = (int) (maxDays > 0 ? maxDays : 30);
        }
    }

    private CharSequence buildSubtitle() {
        return TextUtils.concat(
                getResources().getString(R.string.pm_monthly_deal),
                getDaysLimit()
        );
    }

    private CharSequence getDaysLimit() {
        SpannableString days = new SpannableString
                (String.valueOf(daysLimit));
        days.setSpan(new StyleSpan(Typeface.BOLD),
                0, days.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Builds a bracketed tail of a space, the bold number, the unit word and the limit word;
        // the unit word uses the plural form for a quantity of one.
        CharSequence cs = TextUtils.concat(
                " (",
                days,
                " ",
                getResources().getQuantityText(R.plurals.pm_number_of_days, 1),
                " ",
                getResources().getString(R.string.pm_limit),
                ")"
        );
        // The whole tail, brackets included, is tinted graphite and shrunk to 64% of the subtitle
        // size.
        SpannableString literal = new SpannableString(cs);
        literal.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(),
                R.color.graphite, getContext().getTheme())),
                0, literal.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        literal.setSpan(new RelativeSizeSpan(0.64f),
                0, literal.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return literal;
    }

    /**
     * Must run before bind shows a badge, or the badge gets null text; DealsSectionHeaderView_
     * calls it once the views are found.
     */
    protected void loadLabels() {
        newLabel = getResources().getString(R.string.pm_new).toUpperCase();
        featuredLabel = getResources().getString(R.string.pm_featured).toUpperCase();
    }

    public void bind(@Nullable List<ListItem<StoreItem>> deals, @Nullable DealBadge style, @Nullable DealsTitleStyle type) {
        updateDaysLimit(deals);
        // A null badge style or null title style leaves that view as it was; both title styles
        // produce the same subtitle.
        if (style != null) {
            switch (style) {
                case NEW:
                    badgeView.setText(newLabel);
                    badgeView.setVisibility(VISIBLE);
                    break;
                case FEATURED:
                    badgeView.setText(featuredLabel);
                    badgeView.setVisibility(VISIBLE);
                    break;
                case GONE:
                    badgeView.setVisibility(GONE);
                    break;
            }
        }
        if (type != null) {
            switch (type) {
                case GENERIC:
                    subtitleView.setText(buildSubtitle());
                    break;
                case USUAL:
                default:
                    subtitleView.setText(buildSubtitle());
                    break;
            }
        }
    }

    /**
     * Passes null as the clicked view, so listeners must not rely on that argument.
     */
    protected void onHelpClicked() {
        if (helpClickListener != null) {
            helpClickListener.onClick(null);
        }
    }

    public void setDealsHelpClickListener(View.OnClickListener helpClickListener) {
        this.helpClickListener = helpClickListener;
    }

    public enum DealBadge {
        NEW, FEATURED, GONE
    }

    public enum DealsTitleStyle {
        GENERIC, USUAL
    }

}
