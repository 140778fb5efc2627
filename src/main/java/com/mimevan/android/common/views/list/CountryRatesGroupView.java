/*
 * A group header row in a country rates list. bind resolves the MenuItem2 text against the context
 * and parses it as HTML so any markup in the string is rendered. It also sets a tinted compound
 * icon from the item's icon and tint resources.
 */
package com.mimevan.android.common.views.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimevan.android.common.model.ItemCallback;
import com.mimevan.android.common.model.MenuItem2;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.R;

public class CountryRatesGroupView extends FrameLayout implements ItemCallback<MenuItem2> {


    protected TextView titleView;

    public CountryRatesGroupView(Context context) {
        this(context, null);
    }

    /**
     * Only the one- and two-argument constructors apply the group background color; the three- and
     * four-argument ones keep the FrameLayout default.
     */
    public CountryRatesGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(
                ResourcesCompat.getColor(getResources(), R.color.country_rates_group_background,
                        getContext().getTheme()
                )
        );
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CountryRatesGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CountryRatesGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void bind(MenuItem2 item) {
        // toString drops any spans from the resolved text before Html.fromHtml parses it.
        // titleView must be assigned before bind is called.
        titleView.setText(Html.fromHtml(item.getText().resolveText(getContext()).toString()));
        ViewUtils.setCompoundIcon(titleView, item.getIconRes(), item.getTintColorRes());
    }

}
