/*
 * Adds card removal to PaymentCardView. removeCard reports the bound CardListItem to that item's
 * listener through onChanged. It does so only when a wrapper, a listener and a non-empty card id
 * are all present.
 */
package com.mimevan.android.common.views.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.mimevan.android.common.model.CardListItem;

public class RemovableCardView extends PaymentCardView {

    private static final Class<?> TAG_CLASS = RemovableCardView.class;

    public RemovableCardView(Context context) {
        super(context);
    }

    public RemovableCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemovableCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RemovableCardView(Context context, AttributeSet attrs,
                             int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * cardWrapper must be a CardListItem, or the cast throws ClassCastException. On failure the
     * log says only whether cardWrapper is null, so a missing listener or an empty id shows as !=
     * null.
     */
    protected void removeCard() {
        if (cardWrapper != null
                && ((CardListItem)cardWrapper).getListener() != null
                && !TextUtils.isEmpty(cardId)) {
            CardListItem cardListItem = (CardListItem)cardWrapper;
            cardListItem.getListener().onChanged(cardListItem);
        } else {
            Log.e(TAG_CLASS.getName(), "Cannot remove card, mRemoveCardListener "
                    + (cardWrapper == null ? "==" : "!=") + " null");
        }
    }
}
