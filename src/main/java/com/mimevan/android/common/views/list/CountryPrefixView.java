/*
 * A checkable list row for a country dialing prefix. bind resolves the country name in the app's
 * current language through RatesManager, loads the flag image by URL with Universal Image Loader,
 * and shows the prefix after a plus sign. The checked flag feeds the drawable state, so
 * state-aware drawables in the row can reflect selection. setChecked refreshes that state only
 * when the value actually changes.
 */
package com.mimevan.android.common.views.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.model.ItemCallback;
import com.mimevan.android.common.model.ListItem;
import com.mimevan.android.common.services2.RatesManager;
import com.mimevan.android.common.views.text.FlagHelper;
import com.mimevan.android.R;
import com.mimevan.api.CountryCodePrefix;

public class CountryPrefixView extends FrameLayout implements ItemCallback<ListItem<CountryCodePrefix>>, Checkable {

    /**
     * The single extra state merged into the drawable state while the row is checked.
     */
    private static final int[] CHECKED_STATE_SET = new int[] {
            android.R.attr.state_checked
    };
    /**
     * Not assigned in this class; bind dereferences all three, so they must be set before it runs.
     */
    protected ImageView flagView;
    protected TextView nameView;
    protected TextView prefixView;
    private boolean checked;

    public CountryPrefixView(Context context) {
        super(context);
    }

    public CountryPrefixView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountryPrefixView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CountryPrefixView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static CountryPrefixView inflate(Context context, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        return (CountryPrefixView) inflater.inflate(R.layout.template_country_prefix_view, parent, false);
    }

    @Override
    public void bind(ListItem<CountryCodePrefix> item) {
        final CountryCodePrefix prefix = item.getData();
        final String countryName = RatesManager.getCountries()
                .countryName(prefix.getCountryCode(), BaseApplication.getLocaleHelper().getLanguage());
        String countryCode = prefix.getCountryCode();
        ImageLoader.getInstance().displayImage(FlagHelper.getFlagUrlForCode(countryCode), flagView);
        nameView.setText(countryName);
        // For example, a prefix of 44 is shown as "+44".
        prefixView.setText("+" + prefix.getPrefix());

    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Skipping equal values avoids redundant drawable refreshes when setChecked is called
        // repeatedly with the same value.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Requests one extra slot so that mergeDrawableStates has room for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

}
