/*
 * Shows one saved payment card as a checkable row. bind keeps the whole ListItem in cardWrapper
 * and then unwraps its SavedCardItem for bindCard. bindCard records the card id and sets the
 * issuer icon as a compound drawable of cardNumber, with a tint id of 0. It then writes the card
 * text, taken from CreditCardInfo.getOpaqueString and passed through
 * CommonUtils.getLocalizedString. cardNumber must be assigned before binding.
 */
package com.mimevan.android.common.views.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mimevan.android.common.model.CreditCardInfo;
import com.mimevan.android.common.model.ItemCallback;
import com.mimevan.android.common.model.ListItem;
import com.mimevan.android.common.model.SavedCardItem;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.common.widgets.CheckableLayout;
import com.mimevan.android.R;

public class PaymentCardView extends CheckableLayout
                                implements ItemCallback<ListItem<SavedCardItem>> {
    protected TextView cardNumber;
    protected String cardId;
    protected ListItem<SavedCardItem> cardWrapper;

    public PaymentCardView(Context context) {
        super(context);
    }

    public PaymentCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaymentCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PaymentCardView(Context context, AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void bind(ListItem<SavedCardItem> item) {
        // The wrapper is stored before unwrapping so that RemovableCardView.removeCard can reach
        // its listener.
        cardWrapper = item;
        SavedCardItem card = item.getData();
        bindCard(card);
    }

    public void bindCard(@NonNull SavedCardItem card) {
        // A null card changes nothing, leaving the previous cardId and text in place.
        if (card != null) {
            cardId = card.getId();

            CreditCardInfo creditCardInfo = CreditCardInfo.wrap(card.getCard());
            int iconId = creditCardInfo.getIssuerIcon();
            ViewUtils.setCompoundIconTinted(cardNumber, iconId, 0);

            cardNumber.setText(CommonUtils.getLocalizedString(creditCardInfo.getOpaqueString()));
        }
    }

    /**
     * Replaces the issuer icon with the check-mark drawable tinted with the jade colour.
     */
    protected void styleSelected(){
        ViewUtils.setCompoundIcon(cardNumber, R.drawable.chech_checked, R.color.jade);
    }
}
