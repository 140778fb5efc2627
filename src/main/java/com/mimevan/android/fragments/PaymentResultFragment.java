/*
 * Concrete payment result screen created by builder(), which stores a PaymentResult in the
 * arguments under "transactionResult". onCreate reads it back into paymentResult and calls
 * refreshResources before super.onCreate. Once the view exists, onViewChanged binds the header,
 * detail rows, notice and footer button, then calls setupToolbar, showResult and populateDetails
 * in that order. loadPaymentItem runs on a background executor, while setScreenState and
 * onPaymentItemLoaded are posted to the UI thread. Each of these, like navigateBack, does nothing
 * once the fragment has no activity.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.common.model.PaymentResult;
import com.mimevan.android.common.model.PaymentStatusStyle;
import com.mimevan.android.common.widgets.TextViewLinkAction.TextViewLinkAction;
import com.mimevan.android.common.widgets.TransactionDetailView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentResultFragment extends BasePaymentSummaryFragment implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

  private View rootView;

  private void readArguments() {

    // Reads the fragment arguments, despite the variable name. paymentResult keeps its current
    // value when there are no arguments or the key is absent.
    Bundle savedInstanceState = getArguments();
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey("transactionResult")) {
        paymentResult = savedInstanceState.getParcelable("transactionResult");
      }
    }
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readArguments();
    refreshResources();
  }

  public static PaymentResultFragmentBuilder builder() {
    return new PaymentResultFragmentBuilder();
  }

  @Override
  protected void setScreenState(@NonNull final PaymentStatusStyle status) {
    // The activity is checked when the task runs, not when it is posted, since the fragment may
    // detach in between.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        if (getActivity() != null) {
          PaymentResultFragment.super.setScreenState(status);
        }
      }
    }, 0L);
  }

  @Override
  public void onViewChanged(HasViews root) {

    toolbar = (Toolbar) root.findViewById(R.id.toolbar_view);

    contentRoot = (ViewGroup) root.findViewById(R.id.status_header_root);
    statusIcon = (ImageView) root.findViewById(R.id.status_header_icon);
    statusText = (TextView) root.findViewById(R.id.status_header_title);

    footerRoot = (ViewGroup) root.findViewById(R.id.screen_content_root);

    detailsCostView = (TransactionDetailView) root.findViewById(R.id.details_cost);
    detailsReferenceView = (TransactionDetailView) root.findViewById(R.id.details_reference);
    detailsDateView = (TransactionDetailView) root.findViewById(R.id.details_date);
    inviteBonusView = (TransactionDetailView) root.findViewById(R.id.details_invite_bonus);

    noticeStatusView = (TextViewLinkAction) root.findViewById(R.id.notice_status);

    footerButton = (Button) root.findViewById(R.id.footer_button);

    inviteSpaceView = root.findViewById(R.id.space_invite);

    // The footer button leaves for the dialer through exitToHome.
    if (footerButton != null) {
      footerButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          exitToHome();
        }
      });
    }

    // populateDetails reads paymentResult and the detail views, so it needs readArguments and the
    // bindings above to have run first.
    setupToolbar();
    showResult();
    populateDetails();
  }

  @Override
  protected void loadPaymentItem() {
    // The task runs on a background thread after a 2000 ms delay, with an empty id and serial.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 2000L, "") {
      @Override
      public void execute() {
        try {
          if (getActivity() != null) {
            PaymentResultFragment.super.loadPaymentItem();
          }
        } catch (Throwable th) {
          // A failure is passed to the default uncaught exception handler instead of ending
          // silently in the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
        }

      }
    });
  }

  @Override
  public View findViewById(int id) {
    return rootView == null
        ? null
        : rootView.findViewById(id);
  }

  @Override
  protected void onPaymentItemLoaded() {
    // Moves the loaded result back to the UI thread, as the superclass's handling updates views.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        if (getActivity() != null) {
          PaymentResultFragment.super.onPaymentItemLoaded();
        }
      }
    }, 0L);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(helper);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    // Falls back to fragment_base_summary when the superclass provides no view.
    View superView = super.onCreateView(inflater, parent, savedInstanceState);
    rootView = superView != null
        ? superView
        : inflater.inflate(R.layout.fragment_base_summary, parent, false);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    // The view references are cleared after super.onDestroyView, matching the bindings made in
    // onViewChanged.
    super.onDestroyView();
    rootView = null;
    // Null out Views here:
    toolbar = null;
    contentRoot = null;
    statusIcon = null;
    statusText = null;
    footerRoot = null;
    detailsCostView = null;
    detailsReferenceView = null;
    detailsDateView = null;
    inviteBonusView = null;
    noticeStatusView = null;
    footerButton = null;
    inviteSpaceView = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    helper.notifyViewChanged(this);
  }

  /**
   * The base method finishes getActivity() directly, so it is skipped once the fragment is
   * detached.
   */
  @Override
  protected void navigateBack() {
    if (getActivity() != null) {
      super.navigateBack();
    }
  }

  /**
   * setTransactionResult writes the same "transactionResult" key that readArguments reads; both
   * must change together.
   */
  public static class PaymentResultFragmentBuilder extends FragmentBuilder<PaymentResultFragmentBuilder, BasePaymentSummaryFragment> {
    public PaymentResultFragmentBuilder setTransactionResult(PaymentResult transactionResult) {
      args.putParcelable("transactionResult", transactionResult);
      return this;
    }

    @Override
    public BasePaymentSummaryFragment build() {
      PaymentResultFragment fragment = new PaymentResultFragment();
      fragment.setArguments(args);
      return fragment;
    }
  }

}
