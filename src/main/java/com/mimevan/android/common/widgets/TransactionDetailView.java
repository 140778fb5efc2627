/*
 * A vertical LinearLayout that shows one labelled line of a transaction: an option label with an
 * optional icon, and a value text with an optional value icon. Constructors that receive
 * attributes read the title, icon, icon tint and value color from the TransactionDetail styleable.
 * updateViews then applies those to the child views, so the protected view fields must be assigned
 * before it runs. Callers fill in the value afterwards through setValueStyle, setValueMoney,
 * setValue or appendValue, and each of these writes to valueView.
 */
package com.mimevan.android.common.widgets;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.MarginLayoutParamsCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.model.LayoutConfig;
import com.mimevan.android.common.model.PaymentItem;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.common.views.text.DealIconLoader;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.R;
import com.mimevan.api.Money;
import com.mimevan.api.StoreItemEntry;

public class TransactionDetailView extends LinearLayout {
    private static final Class<?> TAG = TransactionDetailView.class;

    /**
     * Chooses the branch of setValueStyle: TOTAL_PRICE formats the main item's price, and ITEMS
     * describes the items and sets an icon.
     */
    public enum ValueStyle {
        TOTAL_PRICE, ITEMS
    }

    /**
     * These views are not created here; every method below dereferences them, so they must be
     * assigned before updateViews or any setter is called.
     */
    protected TextView optionLabel;
    protected ImageView optionIcon;
    protected TextView valueView;
    protected ImageView valueIcon;
    protected ViewGroup optionContainer;

    private String optionTitle;
    /**
     * Resource ids read from XML; 0 means the attribute was absent, and updateViews treats 0 as
     * not set.
     */
    protected int optionIconRes;
    protected int valueColorRes;
    protected int optionIconTint;

    /**
     * Without attributes the styled fields stay null or 0, so updateViews would clear the label
     * and hide the option icon.
     */
    public TransactionDetailView(Context context) {
        super(context);
    }

    public TransactionDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readStyleAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TransactionDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readStyleAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TransactionDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readStyleAttributes(context, attrs);
    }

    /**
     * Field initializers run after super() returns and before readStyleAttributes, so this is set
     * in every constructor. When isInEditMode is true, a fixed 90 replaces the dimension lookup.
     */
    public final int iconMarginStart =
            isInEditMode() ? 90 : BaseApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.recharge_detail_option_icon_width);


    /**
     * Reads the four TransactionDetail attributes with no default style; absent resource
     * attributes give 0 and an absent title gives null. The TypedArray is recycled in finally, so
     * it is released even if a read throws. Setting the orientation afterwards overrides any
     * orientation given in XML.
     */
    private void readStyleAttributes(@NonNull Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TransactionDetail, 0, 0);
        try {
            optionTitle = a.getString(R.styleable.TransactionDetail_optionTitle);
            optionIconRes = a.getResourceId(R.styleable.TransactionDetail_optionIcon, 0);
            valueColorRes = a.getResourceId(R.styleable.TransactionDetail_valueColor, 0);
            optionIconTint = a.getResourceId(R.styleable.TransactionDetail_optionIconTint, 0);
        } finally {
            a.recycle();
        }

        setOrientation(VERTICAL);
    }

    /**
     * Fills the value with the main item's quantity and description, or with a credit amount, and
     * shows an icon in valueIcon. When the item, its main item or its type is null, it only logs
     * and leaves the views untouched.
     */
    private void setValueItemsStyle(@NonNull PaymentItem paymentItem) {
        if (paymentItem == null || paymentItem.getMainItem() == null || paymentItem.getMainItem().getType() == null) {
            Logger.reportError(TAG, "wrong store item " + (paymentItem == null ? "== null" :
                    "!= null" + ", main item " + (paymentItem.getMainItem() == null ? "== null" : "!= null")));
            return;
        }
        final StoreItem smsPackageType = new StoreItem(paymentItem.getMainItem());
        final Drawable countryIcon;
        final CharSequence itemNames;
        final int mainQuantity;

        // For type "cp" or "cm" the icon comes from the pack's countries. A main quantity of 3
        // gives "3 x " followed by the item description for 3, with only the "x" in graphite. A
        // quantity of 1 or less gives just the description.
        if ("cp".equals(smsPackageType.getType()) || "cm".equals(smsPackageType.getType())) {
            mainQuantity = paymentItem.getMainQuantity();
            countryIcon = DealIconLoader.loadDealIconRes(getContext(), smsPackageType.getPackCountries(), R.dimen.deal_icon_size_transaction_detail);
            if (mainQuantity > 1) {
                SpannableString spanStr = new SpannableString("x");
                spanStr.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.graphite, getContext().getTheme())),
                        0, spanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                itemNames = TextUtils.concat(String.valueOf(mainQuantity), " ", spanStr, " ",
                        CommonUtils.describeStoreItem(smsPackageType.getItem(), mainQuantity));
            } else {
                itemNames = CommonUtils.describeStoreItem(smsPackageType.getItem(), mainQuantity);
            }
        } else {
            // Any other type shows the credits amount at 0.7 scale without its unit, followed by
            // the lower-cased credit word, with a jade-tinted account icon. The quantity is fixed
            // at 0, so the label below is never replaced.
            mainQuantity = 0;
            countryIcon = ViewUtils.getTintedDrawable(getContext(), R.drawable.ic_account_24dp, R.color.jade);
            itemNames = TextUtils.concat(
                    CommonUtils.formatPrice(smsPackageType.getCreditsAmount(),
                            LayoutConfig.builder().scale(LayoutConfig.defaultScale, 0.7f).drawUnit(false).build()
                    ), " ", getResources().getString(R.string.credit).toLowerCase());
        }
        // Only a single cp/cm item swaps the label for the item_ string; other counts keep the
        // current label.
        if (mainQuantity == 1) {
            optionLabel.setText(R.string.item_);
        }

        // valueIcon is made visible only on this path; other setters leave its visibility as it
        // was.
        valueIcon.setVisibility(VISIBLE);
        valueIcon.setImageDrawable(countryIcon);
        valueView.setText(itemNames);
    }

    /**
     * Formats the entry's price at 0.6667 scale with its unit drawn, using the same scale and
     * flags as setValueMoney.
     */
    private void setValueTotalPriceStyle(@NonNull StoreItemEntry smsPackageType) {
        final LayoutConfig priceLayoutConfig = LayoutConfig.builder()
                .scale(LayoutConfig.defaultScale, 0.6667f)
                .flags(new int[]{1, LayoutConfig.defaultFlags})
                .drawUnit(true).build();

        valueView.setText(CommonUtils.formatPrice(smsPackageType.getPrice(), priceLayoutConfig));
    }


    /**
     * Applies the values read from XML to the child views; a null title clears the label. The
     * option icon aligns to the end edge in RTL locales and to the start otherwise, and always to
     * the start in the layout editor.
     */
    @SuppressLint("SetTextI18n")
    protected void updateViews() {
        // option name
        optionLabel.setText(optionTitle);
        // option icon
        optionIcon.setScaleType(isInEditMode() ? ImageView.ScaleType.FIT_START : BaseApplication.getLocaleHelper().isRtl() ? ImageView.ScaleType.FIT_END : ImageView.ScaleType.FIT_START);
        // With a tint the drawable is tinted rather than loaded directly. valueView's start margin
        // becomes iconMarginStart, set through MarginLayoutParamsCompat so it follows layout
        // direction; the cast requires valueView's parent to be a LinearLayout.
        if (optionIconRes != 0) {
            if (optionIconTint != 0) {
                optionIcon.setImageDrawable(ViewUtils.getTintedDrawable(getContext(), optionIconRes, optionIconTint, true));
            } else {
                optionIcon.setImageResource(optionIconRes);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) valueView.getLayoutParams();
            MarginLayoutParamsCompat.setMarginStart(params, iconMarginStart);
            valueView.setLayoutParams(params);
        } else {
            // Without an icon the option icon is removed from layout, and the value keeps its own
            // margin.
            optionIcon.setVisibility(GONE);
        }
        // value
        if (valueColorRes != 0) {
            // The color is resolved against the theme; when it is 0 the current text color is
            // kept.
            valueView.setTextColor(ResourcesCompat.getColor(getResources(), valueColorRes, getContext().getTheme()));
        }
        // Preview text for the layout editor; at runtime the value is left as it is.
        if (isInEditMode()) {
            valueView.setText("$10 USD");
        }
    }

    /**
     * A null style throws from the switch. TOTAL_PRICE leaves valueIcon as it was.
     */
    public void setValueStyle(@NonNull PaymentItem paymentItem, @NonNull ValueStyle valueStyle) {
        switch (valueStyle) {
            case TOTAL_PRICE:
                setValueTotalPriceStyle(paymentItem.getMainItem());
                break;
            case ITEMS:
                setValueItemsStyle(paymentItem);
                break;
        }
    }

    /**
     * Formats the money at 0.6667 scale; drawUnit decides whether the currency unit is drawn.
     */
    public void setValueMoney(@NonNull Money money, boolean drawUnit) {
        final LayoutConfig moneyLayoutConfig = LayoutConfig.builder()
                .scale(LayoutConfig.defaultScale, 0.6667f)
                .flags(new int[]{1, LayoutConfig.defaultFlags})
                .drawUnit(drawUnit).build();

        valueView.setText(CommonUtils.formatPrice(money, moneyLayoutConfig));
    }

    /**
     * TextUtils.concat keeps the spans of both the existing value and the appended text.
     */
    public void appendValue(CharSequence text) {
        valueView.setText(TextUtils.concat(valueView.getText(), text));
    }

    public void setOptionIcon(Drawable icon) {
        optionIcon.setImageDrawable(icon);
    }

    public void setOptionText(String text) {
        optionLabel.setText(text);
    }

    /**
     * Changes only optionContainer; valueView's visibility is unchanged.
     */
    public void setOptionVisibility(int value) {
        optionContainer.setVisibility(value);
    }

    public void setValue(CharSequence value) {
        valueView.setText(value);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it against the theme. Unlike
     * valueColorRes, 0 is not skipped here.
     */
    public void setValueColor(@ColorRes int color) {
        valueView.setTextColor(
                ResourcesCompat.getColor(getResources(), color, getContext().getTheme()));
    }

    /**
     * Same as setValueMoney with the unit drawn; it overloads the private StoreItemEntry variant.
     */
    public void setValueTotalPriceStyle(@NonNull Money money) {
        setValueMoney(money, true);
    }
}
