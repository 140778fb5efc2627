/*
 * Fills the payment result screen for its three outcomes. Each outcome calls the superclass first,
 * then sets the footer button and the notice text with clickable links. Success also shows a
 * positive invite bonus, resets the subscription display and the free items cache for non-credit
 * purchases, appends promotion text and records the purchase type. populateDetails fills cost,
 * reference, GMT date and the headline price from the first payment item. The links lead back to a
 * loading screen or to contact us, and the footer leads to the dialer. paymentResult and the view
 * fields must be set before any of this runs.
 */
package com.mimevan.android.fragments;

import android.app.Activity;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;

import com.mimevan.android.AppUtils;
import com.mimevan.android.FragmentTag;
import com.mimevan.android.MimevanApp_;
import com.mimevan.android.R;
import com.mimevan.android.UserPrefs;
import com.mimevan.android.activities.CallHandlerActivity;
import com.mimevan.android.activities.FragmentHostActivity_;
import com.mimevan.android.call.DisplaySettings;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.fragments.account.ContactUsFragment2;
import com.mimevan.android.common.model.LayoutConfig;
import com.mimevan.android.common.model.MoneyAmount;
import com.mimevan.android.common.model.PaymentItem;
import com.mimevan.android.common.model.PaymentTotals;
import com.mimevan.android.common.views.text.PriceFormatter;
import com.mimevan.android.common.widgets.TextViewLinkAction.PlainLinkSpan;
import com.mimevan.android.common.widgets.TextViewLinkAction.TextViewLinkAction;
import com.mimevan.android.common.widgets.TransactionDetailView;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.fragments.hosts.LoadingFragment;
import com.mimevan.api.Money;
import com.mimevan.api.Payment2Item;
import com.mimevan.api.StoreItemEntry;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class BasePaymentSummaryFragment extends com.mimevan.android.common.fragments.paymentresult.PaymentResultFragment {

  protected TransactionDetailView detailsCostView;
  protected TransactionDetailView detailsDateView;
  protected TransactionDetailView detailsReferenceView;
  protected TransactionDetailView inviteBonusView;
  protected TextViewLinkAction noticeStatusView;
  protected View inviteSpaceView;
  protected Button footerButton;

  @Override
  protected void showSuccess() {
    super.showSuccess();
    footerButton.setVisibility(View.VISIBLE);
    footerButton.setText(getString(R.string.pm_buy_credits_result_make_a_call));

    noticeStatusView.setText(Html.fromHtml(getResources().getString(R.string.recharge_notice_successful)));
    // The single link in the success notice returns to the loading screen through navigateBack.
    noticeStatusView.setLinksActions(new ClickableSpan[]{new PlainLinkSpan() {
      @Override
      public void onClick(View widget) {
        navigateBack();
      }
    }});

    List<Payment2Item> transactions = paymentResult.getPayment().getItems();
    // Only the first payment item is read; an empty item list throws IndexOutOfBoundsException.
    final PaymentItem data = new PaymentItem(transactions.get(0));
    Money detailsCreditsBonus = data.getDetailsCreditsBonus();

    // Bonus rows are only made visible here, when the bonus exists and is above zero; otherwise
    // they keep their current visibility.
    if (detailsCreditsBonus != null && detailsCreditsBonus.getValue() > 0) {
      inviteBonusView.setVisibility(View.VISIBLE);
      inviteSpaceView.setVisibility(View.VISIBLE);
      SpannableStringBuilder formatted = PriceFormatter.formatMoneyWithBold(detailsCreditsBonus, true);
      inviteBonusView.setValue(formatted);
    }

    // Skips the remaining success steps once the fragment has no activity, because they rely on
    // its context.
    if (getActivity() != null) {
      StoreItemEntry storeData = paymentResult.getPayment().getItem(0).getMainItem();
      String type = storeData.getType();
      // For a non-credit purchase, the display index is set to 0, the first active subscription
      // (BaseDrawerMenuFragment uses -1 for plain balance), and cached free items are invalidated.
      if (!"credits".equalsIgnoreCase(type)) {
        new DisplaySettings(getContext()).setDisplaySubscriptionIndex(0);
        MimevanApp_.getInstance().getAppApi().invalidateFreeItemsCache();
      }
      String promo = AppUtils.getPromotionText(storeData);
      if (promo != null) {
        detailsCostView.appendValue(promo);
      }

      // Records every purchase type, credits included.
      UserPrefs.getInstance4().getBadgeState().recordEvent(type);
    }
  }

  @Override
  protected void showPending() {
    super.showPending();
    footerButton.setVisibility(View.GONE);
    noticeStatusView.setText(Html.fromHtml(getResources().getString(R.string.recharge_notice_pending)));

    // The first span returns to the loading screen, and the second opens the contact-us screen in
    // a fragment host.
    ClickableSpan[] spans = new ClickableSpan[]{
        new PlainLinkSpan() {
          @Override
          public void onClick(View widget) {
            navigateBack();
          }
        },
        new PlainLinkSpan() {
          @Override
          public void onClick(View widget) {
            FragmentHostActivity_.intent(BasePaymentSummaryFragment.this)
                .fragmentClassName(ContactUsFragment2.class.getName())
                .start();
          }
        }
    };
    noticeStatusView.setLinksActions(spans);
  }

  @Override
  protected void showDeclined() {
    super.showDeclined();

    footerButton.setVisibility(View.VISIBLE);
    footerButton.setText(getString(R.string.try_again));
    footerButton.setBackgroundResource(R.drawable.mimevan_white_jade_stroke_button_bg);

    footerButton.setTextColor(ResourcesCompat
        .getColorStateList(getResources(), R.color.mimevan_button_white_jade_stroke_text_color, getContext().getTheme()));

    // TextUtils.isEmpty covers both null and "", so either falls back to the default declined
    // message.
    String responseStr = TextUtils.isEmpty(paymentResult.getStatusMessage())
        ? getString(R.string.recharge_notice_declined_default_status_msg)
        : paymentResult.getStatusMessage();

    noticeStatusView.setText(Html.fromHtml(getString(R.string.recharge_notice_declined, responseStr)));

    ClickableSpan[] navigateToContactUs = new ClickableSpan[]{new PlainLinkSpan() {
      @Override
      public void onClick(View widget) {
        FragmentHostActivity_.intent(BasePaymentSummaryFragment.this)
            .fragmentClassName(ContactUsFragment2.class.getName())
            .start();
      }
    }};

    noticeStatusView.setLinksActions(navigateToContactUs);
  }

  /**
   * Reports the screen as available in every case.
   */
  @Override
  public boolean isAvailable() {
    return true;
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.include_payment_summary_content;
  }

  @Override
  protected int getFooterLayoutId() {
    return R.layout.include_payment_summary_footer;
  }

  /**
   * Builds the summary only to carry the main item's price into the status title.
   */
  protected void populateDetails() {
    List<Payment2Item> transactions = paymentResult.getPayment().getItems();
    final PaymentItem data = new PaymentItem(transactions.get(0));

    MoneyAmount price = new MoneyAmount(data.getMainItem().getPrice());
    PaymentTotals.Summary summary = new PaymentTotals.Summary();
    summary.priceTotal = price;

    detailsCostView.setValueStyle(data, TransactionDetailView.ValueStyle.ITEMS);

    detailsReferenceView.setValue(paymentResult.getRef());
    // Pattern prints month.day.year, a literal " . ", then 24-hour time, using the locale helper's
    // locale.
    SimpleDateFormat format = new SimpleDateFormat("MM.dd.yyyy . HH:mm:ss", BaseApplication.getLocaleHelper().getLocale());
    // Times are always shown in GMT, whatever the device time zone.
    format.setTimeZone(TimeZone.getTimeZone("GMT"));
    detailsDateView.setValue(format.format(paymentResult.getPayment().getCreated()));

    // The status title shows the main item's price, formatted through a config built with a 2.0F
    // scale.
    LayoutConfig config = LayoutConfig
        .builder()
        .scale(2.0F, LayoutConfig.defaultScale)
        .defaults()
        .build();

    statusText.setText(CommonUtils.formatPrice(summary.priceTotal, config));
  }

  /**
   * Opens the dialer drawer screen, then finishes the current activity.
   */
  protected void exitToHome() {
    CallHandlerActivity.launchDrawerScreen(getContext(), FragmentTag.dialer);
    getActivity().finish();
  }

  /**
   * Starts a loading screen with the no-action-bar theme, then finishes the current activity.
   * getActivity must be non-null here; PaymentResultFragment's override checks this before calling
   * it.
   */
  protected void navigateBack() {
    Activity activity = getActivity();
    FragmentHostActivity_.intent(activity).fragmentClassName(LoadingFragment.class.getName()).theme(R.style.Mimevan_Theme_NoActionBar_Def).start();
    activity.finish();
  }

}
