/*
 * Form logic for turning auto-recharge on or off. A subclass binds the views, saveMenuItem and
 * autoRecharge. populateForm fills in the card, amount, minimum and switch. Each switch change
 * relabels the switch and recomputes whether save is allowed. Save calls submit, which shows
 * progress and asks credits to enable or disable. On success, SaveCallback finishes the activity;
 * on failure it toasts the error and hides progress. Save stays disabled while progress shows, and
 * is recomputed whenever progress hides or the menu is prepared.
 */
package com.mimevan.android.common.fragments.autorecharge;

import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.fragments.BaseFragment;
import com.mimevan.android.common.model.AutoRechargeEx;
import com.mimevan.android.common.model.AutoRechargeInfoEx;
import com.mimevan.android.common.model.CreditCardInfo;
import com.mimevan.android.common.views.AutoRechargeFormHelpPopupView;
import com.mimevan.android.common.views.BaseLinearView;
import com.mimevan.android.common.views.text.PriceFormatter;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.common.widgets.popup.PopupHelper;
import com.mimevan.android.R;
import com.mimevan.api.AutoRecharge;
import com.mimevan.api.listener.AsyncCallback;
import com.rengwuxian.materialedittext.MaterialEditText;

public class AutoRechargeFormBaseFragment
        extends BaseFragment {

    private static final String TAG = AutoRechargeFormBaseFragment.class.getName();

    protected TextView storedCardView;
    protected MaterialEditText amountInput;
    protected TextView amountCurrencyView;
    protected MaterialEditText minAmountInput;
    protected TextView minCurrencyView;
    protected SwitchCompat stateSwitch;
    protected MenuItem saveMenuItem;

    protected AutoRechargeInfoEx autoRecharge;

    /**
     * Time in milliseconds of the last help popup show or dismiss; it drives the 500 ms tap
     * debounce.
     */
    private long lastPopupTime = 0;

    private void setSaveEnabled(boolean enabled) {
        if (saveMenuItem != null) {
            saveMenuItem.setEnabled(enabled);
        }
    }

    /**
     * Save is enabled only when the switch differs from the current normalized status. For
     * example, status enabled with the switch on gives false; turning the switch off gives true.
     * For pending or any other status it is always false. Assumes stateSwitch is bound.
     */
    private void updateSaveState() {
        if (saveMenuItem != null && autoRecharge != null) {
            AutoRechargeEx rechargeEx = autoRecharge.getRecharge();
            saveMenuItem.setEnabled(
                    (AutoRecharge.Status.kAutoRechargeDisabled.equals(rechargeEx.getNormalizedStatus()) && stateSwitch.isChecked())
                            || (AutoRecharge.Status.kAutoRechargeEnabled.equals(rechargeEx.getNormalizedStatus()) && !stateSwitch.isChecked())
            );
        }
    }

    protected void populateForm() {
        if (autoRecharge != null) {
            AutoRechargeEx rechargeEx = autoRecharge.getRecharge();

            CreditCardInfo creditCardInfo = CreditCardInfo.wrap(rechargeEx.getCard());

            int imageResourceId = creditCardInfo.getIssuerIcon();

            ViewUtils.setCompoundIconTinted(storedCardView, imageResourceId, 0);

            storedCardView.setText(CommonUtils.getLocalizedString(creditCardInfo.getOpaqueString()));

            // The amount is shown only when both the item and its price exist; otherwise the input
            // keeps its current text. The currency code is uppercased in parentheses, so "usd"
            // becomes "(USD)".
            if (rechargeEx.getItem() != null && rechargeEx.getItem().getPrice() != null) {
                amountInput.setText(PriceFormatter.getPriceWithCurrencyStr(rechargeEx.getItem().getPrice(), "%s%s"));
                amountCurrencyView.setText(String.format("(%s)", rechargeEx.getItem().getPrice().getCurrency().getCode().toUpperCase()));
            }

            if (rechargeEx.getMinAmount() != null) {
                minAmountInput.setText(PriceFormatter.getPriceWithCurrencyStr(rechargeEx.getMinAmount(), "%s%s"));
                minCurrencyView.setText(String.format("(%s)", rechargeEx.getMinAmount().getCurrency().getCode().toUpperCase()));
            }

            // Only the enabled status touches the switch, turning it on. If that changes the
            // switch, the listener the subclass bound earlier runs onStateChanged, which relabels
            // it and recomputes save.
            if (AutoRecharge.Status.kAutoRechargeEnabled.equals(rechargeEx.getNormalizedStatus())) {
                stateSwitch.setChecked(true);
            }
        } else {
            Log.e(TAG, "mAutoRecharge argument is null");
        }
    }

    protected void showAutoRechargeHelp(View view) {
        // A tap is ignored unless more than 500 ms have passed since the last show or dismiss.
        // After a dismiss at t=1000, a tap at 1400 is dropped and a tap at 1501 opens the popup.
        if (System.currentTimeMillis() > lastPopupTime + 500) {
            lastPopupTime = System.currentTimeMillis();
            BaseLinearView popupView = AutoRechargeFormHelpPopupView.create(getActivity());
            Log.d(TAG, "showing popup");
            PopupHelper
                    .showPopupWithDim(popupView, getActivity(), 0, new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "hiding popup");
                            // Dismissal also stamps the time, so the debounce counts from the
                            // moment the popup closed.
                            lastPopupTime = System.currentTimeMillis();
                        }
                    }).showAsDropDown(view);
        }
    }

    protected void onStateChanged(CompoundButton compoundButton, boolean b) {
        stateSwitch.setText(
                b
                        ? getString(R.string.pm_enabled)
                        : getString(R.string.pm_disabled)
        );
        // Runs on every switch change, including the programmatic one in populateForm.
        updateSaveState();
    }

    protected void showError(String error) {
        // hideProgress recomputes save, so after a failed save the button comes back whenever the
        // switch still differs from the status.
        hideProgress();
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
    }

    /**
     * Only the switch state is sent; the amount and minimum inputs are not part of the request.
     * The listener is set before the call, so it is in place when the result arrives.
     */
    protected void submit() {
        showProgress();
        BaseApplication.getInstance().getCredits().setEnableAutoRechargeListener(new SaveCallback());
        BaseApplication.getInstance().getCredits().enableAutoRecharge(stateSwitch.isChecked());
    }

    protected void finishAfterSave() {
        getActivity().finish();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Recomputed on each menu prepare, so save reflects the current switch and status whenever
        // the menu is shown.
        updateSaveState();
    }

    @Override
    public void onResume() {
        super.onResume();

        setActionBarTitle(this, R.string.pm_auto_recharge);
        // Clears any progress left from before and, through hideProgress, recomputes save.
        hideProgress();
    }

    /**
     * Save is disabled while progress shows; hideProgress recomputes it from the switch and the
     * status.
     */
    @Override
    public void showProgress() {
        setSaveEnabled(false);
        super.showProgress();
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        updateSaveState();
    }

    /**
     * Routes the save result: success finishes the activity, failure toasts and restores the form.
     */
    private class SaveCallback implements AsyncCallback {

        @Override
        public void onFailed(int errorCode, String errorDescr) {
            showError(errorDescr);
        }

        @Override
        public void onSucceeded() {
            finishAfterSave();
        }
    }
}
