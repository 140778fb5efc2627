/*
 * Promotion wrapper that sorts promotions by their type string and, for referrals, builds the
 * earned reward from the details map. Type checks are exact, case-sensitive comparisons, so a null
 * type matches none of them. The reward currency is found through RatesManager in the app's
 * current language.
 */
package com.mimevan.android.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.services2.RatesManager;
import com.mimevan.api.Currency;
import com.mimevan.api.Promotion;

import java.util.Map;

public class PromotionInfo extends Promotion {

    private static final String logTag = PromotionInfo.class.getName();

    public PromotionInfo() {
        super();
    }

    /**
     * Parcel reading is handled entirely by Promotion.
     */
    protected PromotionInfo(Parcel in) {
        super(in);
    }

    /**
     * Copies all seven values from the source promotion.
     */
    public PromotionInfo(Promotion promotion) {
        super(promotion.getRef(), promotion.getLink(), promotion.getType(),
                promotion.getTitle(), promotion.getDesc(), promotion.getItem(), promotion.getDetails());
    }

    public boolean isCp() {
        return "cp".equals(getType());
    }

    public boolean isCm() {
        return "cm".equals(getType());
    }

    public boolean isMultiCp() {
        return "multicp".equals(getType());
    }

    public boolean isReferral() {
        return "referral".equals(getType());
    }
    public boolean isImTopUp() {
        return "imtutopup".equals(getType());
    }
    /**
     * Returns a value only for a referral whose details have both "earn_amount" and
     * "earn_currency", whose currency can be found, and whose amount parses as a float. For
     * example, an earn_amount of "5.5" with a known currency gives a MoneyAmount of 5.5. Every
     * other case returns null.
     */
    public MoneyAmount getEarnAmount() {
        if (isReferral()) {
            Map<String, String> details = getDetails();
            if (details != null && details.containsKey("earn_amount") && details.containsKey("earn_currency")) {
                String sAmount = details.get("earn_amount");
                String sCurrency = details.get("earn_currency");
                Currency currency = RatesManager.getInstance().getCurrenciesInterface().find(sCurrency, BaseApplication.getLocaleHelper().getLanguage());
                if (currency != null) {
                    try {
                        float amount = Float.parseFloat(sAmount);
                        return new MoneyAmount(amount, currency);
                    } catch (Exception e) {
                        Log.w(PromotionInfo.logTag, "Cant create earn amount", e);
                    }
                }
            }
        }
        return null;
    }

    public static final Parcelable.Creator<PromotionInfo> CREATOR = new Parcelable.Creator<PromotionInfo>() {
        @Override
        public PromotionInfo createFromParcel(Parcel in) {
            return new PromotionInfo(in);
        }

        @Override
        public PromotionInfo[] newArray(int size) {
            return new PromotionInfo[size];
        }
    };

    @Override
    public String toString() {
        return "PromotionEx{" +
                "ref=" + getRef() +
                "; link=" + getLink() +
                "; type=" + getType() +
                "; title=" + getTitle() +
                "; descr=" + getDesc() +
                "; item=" + getItem() +
                '}';
    }
}
