/*
 * A checkable list row that holds one StoreItem and leaves its display to subclasses through
 * bindItem. setItem stores the item before it calls bindItem, so getItem already returns the new
 * item while a subclass binds it. Subclasses can call showCreditCost to show or hide their credit
 * cost line. A disabled row is drawn at 40% opacity.
 */
package com.mimevan.android.common.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mimevan.android.common.model.MoneyAmount;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.common.views.list.ItemProvider;
import com.mimevan.android.common.views.text.PriceFormatter;
import com.mimevan.android.common.widgets.CheckableLayout;
import com.mimevan.android.R;

public abstract class ItemView extends CheckableLayout implements ItemProvider<StoreItem> {

    protected StoreItem item;
    /**
     * Not assigned here, yet showCreditCost uses it without a null check, so a subclass must set
     * it before that call.
     */
    protected TextView creditCostView;

    public ItemView(Context context) {
        super(context);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected abstract void bindItem(StoreItem storeItem);

    protected void showCreditCost(@NonNull StoreItem storeItem) {
        final MoneyAmount vatAmount = storeItem.getVatAmount();
        final MoneyAmount creditAmount = storeItem.getCreditsAmount();
        // A null VAT amount returns early and leaves the view's visibility as it was.
        if (vatAmount == null) {
            return;
        }
        // VAT only decides visibility; the text shows the credits amount. A zero or negative VAT
        // hides the line.
        if (vatAmount.getValue() > 0) {
            final String priceValue = PriceFormatter.getPriceWithCurrencyStr(creditAmount, "%s%s");
            creditCostView.setText(TextUtils.concat(priceValue, " ", getResources().getString(R.string.pm_credit_cost_inc_vat)));
            creditCostView.setVisibility(VISIBLE);
        } else {
            creditCostView.setVisibility(GONE);
        }
    }

    @Override
    public StoreItem getItem() {
        return item;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // ViewCompat applies the alpha on older API levels too; 0.4 is the dimmed look for a
        // disabled row.
        ViewCompat.setAlpha(this, (enabled) ? 1.0f : 0.4f);
    }

    public void setItem(StoreItem item) {
        this.item = item;
        bindItem(item);
    }

    /**
     * Untyped entry point; anything that isn't a StoreItem throws ClassCastException, while null
     * passes through to bindItem.
     */
    public void setItem(Object o) {
        setItem((StoreItem) o);
    }
}
