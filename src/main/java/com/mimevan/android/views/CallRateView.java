/*
 * Shows the price of calling or texting a typed number, next to a flag icon. update parses the
 * destination and hides the view when it cannot be interpreted. Otherwise it chooses among a
 * matching subscription deal, the SMS or call rate from PhoneNumberInfo, a free label and a
 * not-available label, then resizes the text to fit. showSms switches between SMS and call mode:
 * it selects the rate and the color and unit in formatRate, and turns off both the flag and the
 * deal branch. rateText and icon are not assigned here and must be set before update runs.
 */
package com.mimevan.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimevan.android.AppUtils;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.call.ParcelableSubscription;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.common.CommonBaseView;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.model.PhoneNumberInfo;
import com.mimevan.android.common.views.text.DefaultFlagHelper;
import com.mimevan.android.common.widgets.AutoResizeTextView;
import com.mimevan.api.Money;

public class CallRateView extends FrameLayout {

    private static final Class<?> viewClass = CallRateView.class;

    protected AutoResizeTextView rateText;

    protected ImageView icon;


    private boolean showSms;

    public CallRateView(Context context) {
        super(context);
    }

    public CallRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CallRateView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A NullPointerException anywhere in the lookup chain, such as a missing session or credits
     * manager, is logged and becomes null, so update falls back to the plain rate.
     */
    protected ParcelableSubscription findRate(PhoneNumberInfo phoneInfo) {
        UserSession session = MimevanApplication.getApp().getUserSession();
        try {
            String destination = phoneInfo.getFormattedOrEmpty();
            return session.getCreditsManager().findSubscription(destination);
        } catch (NullPointerException ex) {
            Logger.logErrorWithException(viewClass, ex.getMessage(), ex);
        }
        return null;
    }

    /**
     * Null money yields an empty string. Otherwise the amount is colored and bold, the symbol goes
     * before or after it according to the locale helper, and a smaller unit suffix follows. For
     * example, in SMS mode with the symbol first, the result is symbol, space, colored bold
     * amount, then "/sms" at 0.8 size.
     */
    protected CharSequence formatRate(Money money, String countryCode) {
        CharSequence result;
        if (money == null) {
            result = "";
        } else {
            String rate = CommonBaseView.formatMoneyValue(money, countryCode);
            // A missing currency yields an empty symbol, so only the separating space remains
            // beside the amount.
            String symbol = money.getCurrency() != null ? money.getCurrency().getSymbol() : "";

            symbol = AppUtils.forceLtr(symbol);
            String postfix = "/" + AppUtils.forceLtr(showSms ? "sms" : MimevanApplication.getInstance().getResources().getString(R.string.min));

            // One color is used for SMS mode and another for call mode, and it is applied to the
            // amount only.
            int color = showSms ? 0xFF4AABFA : 0xFF00C481;

            SpannableStringBuilder str = new SpannableStringBuilder();

            SpannableString amount = new SpannableString(rate);
            // Both spans cover exactly the rate text, so the symbol and unit keep the default
            // style.
            amount.setSpan(new ForegroundColorSpan(color), 0, rate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            amount.setSpan(new StyleSpan(Typeface.BOLD), 0, rate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (BaseApplication.getLocaleHelper().isSymbolAfterAmount()) {
                str.append(amount);
                str.append(" ");
                str.append(symbol);
            } else {
                str.append(symbol);
                str.append(" ");
                str.append(amount);
            }

            SpannableString amountPostfix = new SpannableString(postfix);
            // The unit suffix is drawn at 80% of the surrounding text size.
            amountPostfix.setSpan(new RelativeSizeSpan(0.8f), 0, amountPostfix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.append(amountPostfix);
            result = str;
        }
        return result;
    }

    /**
     * Limits auto-resizing to between 10sp and 16sp, converted to pixels for the current display
     * density.
     */
    protected void setupTextSizes() {
        rateText.setMaxTextSize(AppUtils.spToPixels(16.0f, getResources().getDisplayMetrics()));
        rateText.setMinTextSize(AppUtils.spToPixels(10.0f, getResources().getDisplayMetrics()));
    }

    public void update(String destination) {
        Log.i("CallRateView", "update " + destination);
        // An empty or null destination hides the view with INVISIBLE, which keeps its space in the
        // layout.
        if (TextUtils.isEmpty(destination)) {
            this.setVisibility(View.INVISIBLE);
            this.requestLayout();
        }
        else {
            PhoneNumberInfo phoneInfo = PhoneNumberInfo.fromText(destination);
            // A number that PhoneNumberInfo could not interpret is handled like an empty one.
            if (phoneInfo.getInterpreted() == null) {
                this.setVisibility(View.INVISIBLE);
                this.requestLayout();
            }
            else {
                setVisibility(View.VISIBLE);

                if (!isShowSms()) {
                    setFlag(phoneInfo);
                }

                ParcelableSubscription rate = findRate(phoneInfo);
                // The deal text is used only in call mode and only when the subscription carries a
                // rate. In every other case the plain rate from PhoneNumberInfo is shown.
                if (rate != null && !isShowSms() && rate.getRate() != null) {
                    String businessName = ParcelableSubscription.getDisplayName(rate);
                    Money rateValue = rate.getRate();

                    CharSequence colorizedRateStr;
                    if (rateValue == null) {
                        colorizedRateStr = "NO INFO";
                    } else {
                        colorizedRateStr = CommonBaseView.formatPriceWithUnitDefault(rateValue, phoneInfo.getCountryCode(),
                                R.color.jade, Float.valueOf(1.0f), R.string.min);
                    }
                    // The result joins the subscription's display name, the deal_at string and the
                    // rate formatted with the jade color and the min unit.
                    CharSequence text = TextUtils.concat(businessName, getContext().getString(R.string.deal_at), colorizedRateStr);
                    setText(text);
                }
                else {
                    // The mode picks the SMS or call rate. Null shows the not-available
                    // abbreviation, an exact zero shows the free-call label, and only other values
                    // reach formatRate.
                    Money price = pickPrice(phoneInfo);
                    if (price == null) {
                        setText(MimevanApplication.getAppContext().getString(R.string.not_available_abbreviation));
                    }
                    else if (price.getValue() == 0) {
                        setText(R.string.call_is_free_short);
                    }
                    else {
                        CharSequence formattedPrice = formatRate(price, phoneInfo.getCountryCode());
                        setText(formattedPrice);
                    }
                }
                // Both text branches end here, so every newly set text is refitted to the view.
                rateText.resizeText();
            }
        }
    }

    protected Money pickPrice(PhoneNumberInfo phoneInfo) {
        return showSms ? phoneInfo.getSmsRate() : phoneInfo.getCallRate();
    }

    public boolean isShowSms() {
        return showSms;
    }

    /**
     * The shared ImageLoader loads the account flag URL into icon asynchronously.
     */
    protected void setFlag(PhoneNumberInfo phoneInfo) {
        final String trimmedUrl = DefaultFlagHelper.getAccountFlagUrl(phoneInfo);

        final ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(trimmedUrl, icon);
    }

    /**
     * Changing the mode does not redraw anything; update must run again for the new mode to show.
     */
    public void setShowSms(boolean showSms) {
        this.showSms = showSms;
    }

    protected void setText(int resourceId) {
        rateText.setText(resourceId);
    }

    protected void setText(CharSequence text) {
        rateText.setText(text);
    }

}
