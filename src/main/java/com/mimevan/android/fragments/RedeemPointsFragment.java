/*
 * Form for redeeming hello points, built on AbstractFormFragment with its own layout and submit
 * button. onFormReady fills a picker with the exchange amounts the user can afford and shows the
 * balance, or switches to a not-enough-points layout. validate and submit read the chosen amount
 * back from a NumberPicker on API 11 and above or a Spinner below that, and submit calls
 * redeemPoints with a callback that hides progress, forwards the result and tracks the event.
 * Point data comes from the user session's HelloPointsManager, so a session must exist.
 */
package com.mimevan.android.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.account.analytics.screens.NavigationFacade;
import com.mimevan.android.call.HelloPointsManager;
import com.mimevan.api.listener.AsyncCallback;

import java.util.ArrayList;
import java.util.List;

public class RedeemPointsFragment extends AbstractFormFragment {

    protected RedeemPointsFragment() {
        // Passes the form layout and the id of its submit button to the base form.
        super(R.layout.fragment_redeem_hello_points, R.id.submit);
    }

    private TextView getNotEnoughPointsLabel() {
        return (TextView) getContainer().findViewById(R.id.notEnoughpoints);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupNumberPicker(String[] data) {
        NumberPicker np = getNumberPicker();
        np.setMinValue(0);
        // With wrapping off, setValue clamps into 0..length-1, so three options start on the
        // second one and a single option starts on index 0.
        np.setMaxValue(data.length - 1);
        np.setWrapSelectorWheel(false);
        np.setDisplayedValues(data);
        np.setValue(1);

        // The picker's child at index 1 is cast to EditText and given TYPE_NULL so the shown value
        // cannot be typed over; the focus listener does nothing.
        EditText view = (EditText) np.getChildAt(1);
        if (view != null) {
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // nothing
                }
            });
            view.setInputType(InputType.TYPE_NULL);
        }
    }

    private boolean hasEnoughPoints() {
        // True when the balance reaches the first listed exchange, or 200 if none are listed; e.g.
        // 150 points with exchanges [100, 500] gives true.
        return getPointsInfo().getPoints() >= bindSubmitClick();
    }

    private int bindSubmitClick() {
        // Returns the first exchange amount, or 200 when the list is empty.
        return getPointsInfo().getAvailableExchanges().size() > 0 ? getPointsInfo().getAvailableExchanges().get(0) : 200;
    }

    private String[] getAffordableOptions() {
        List<Integer> available = new ArrayList<>();
        // Keeps amounts not above the balance in list order, e.g. exchanges [100, 200, 500] and
        // 250 points give {"100", "200"}.
        for (Integer amount : getPointsInfo().getAvailableExchanges()) {
            if (amount <= getPointsInfo().getPoints()) {
                available.add(amount);
            }
        }
        String[] result = new String[available.size()];
        for (int i = 0; i < available.size(); i++) {
            result[i] = "" + available.get(i);
        }
        return result;
    }

    private HelloPointsManager getPointsInfo() {
        return MimevanApplication.getApp().getUserSession().getHelloPoints();
    }

    private Spinner getSpinner() {
        // The same id R.id.redeemPoints is read as a Spinner or as a NumberPicker depending on API
        // level, so the layout must hold the widget that level expects.
        return (Spinner) getContainer().findViewById(R.id.redeemPoints);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private NumberPicker getNumberPicker() {
        return (NumberPicker) getContainer().findViewById(R.id.redeemPoints);
    }

    private TextView getCurrentPointsView() {
        return (TextView) getContainer().findViewById(R.id.currentpoints);
    }

    @Override
    protected void onFormReady() {
        if (hasEnoughPoints()) {
	        String[] data = getAffordableOptions();
	
	        // NumberPicker exists only from API 11 (HONEYCOMB); older devices get the Spinner.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	            setupNumberPicker(data);
	        } else {
	            Spinner spinner = getSpinner();
	            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), 
	                    R.layout.spinner_item, data);
        		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        		spinner.setAdapter(adapter);
	        }
	
	        TextView currentpointsView = getCurrentPointsView();
	        String points = getPointsInfo().getPoints() + "";
	        currentpointsView.setText(points);

        } else {
            // Swaps to the not-enough layout with its ok button; the message gets the threshold
            // and the balance and is rendered as HTML.
            updateLayout(R.layout.fragment_redeem_hello_points_not_enough, R.id.ok);
            TextView label = getNotEnoughPointsLabel();
            String message = getString(R.string.redeem_points_error_message, 
                    "" + bindSubmitClick(), "" + getPointsInfo().getPoints());
            label.setText(Html.fromHtml(message));
        }
    }

    @Override
    protected void broadcastSubmitSucceeded(String message) {
        super.broadcastSubmitSucceeded(message);
        // After a successful redemption the points manager is asked to reload the balance.
        MimevanApplication.getApp().getUserSession().getHelloPoints().loadPoints();
    }

    @SuppressLint("NewApi")
    @Override
    protected boolean validate() {
        // Returns true when points are short, so validation does not block; submit then only goes
        // back.
        if (!hasEnoughPoints()) return true;

        int selected;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            NumberPicker picker = getNumberPicker();
            String[] values = picker.getDisplayedValues();
            // The picker's minimum is 0, so its value indexes the displayed values directly.
            String labDefault = values[picker.getValue()];
            selected = Integer.parseInt(labDefault);
        } else {
            String spinnerText = getSpinner().getSelectedItem().toString();
            selected = Integer.parseInt(spinnerText);
        }
        return selected <= getPointsInfo().getPoints();
    }

    @SuppressLint("NewApi")
    @Override
    protected void submit() {
        if (hasEnoughPoints()) {
            showProgress();

            final int selected;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                NumberPicker picker = getNumberPicker();
                String[] values = picker.getDisplayedValues();
                String labDefault = values[picker.getValue()];
                selected = Integer.parseInt(labDefault);
            } else {
                String spinnerText = getSpinner().getSelectedItem().toString();
                selected = Integer.parseInt(spinnerText);
            }
            // The base callback carries the submitted message; the inner callback hides progress
            // before forwarding to it.
            final AsyncCallback callback = createCallback(getString(R.string.account_redeem_submitted));
            getPointsInfo().redeemPoints(selected, new AsyncCallback() {
                @Override
                public void onFailed(int error, String message) {
                    hideProgress();
                    // The failure message is shown as a toast and then forwarded with its error
                    // code.
                    showToast(message);

                    callback.onFailed(error, message);
                }
                @Override
                public void onSucceeded() {
                    hideProgress();
                    callback.onSucceeded();
                    
                    // track the redemption
                    NavigationFacade.getTrackerInstance().trackEvent(new String[]{"hello_points.redeemed"});
                }
            });
        } else {
            // skip it
            goBack();
            // With too few points nothing is sent; the form just navigates back.
            hideProgress();
        }
    }

    @Override
    protected boolean isProgressEnabled() {
        return false;
    }

    @Override
    @NonNull
    protected String getScreenName() {
        return "screen.account.redeem_points";
    }
}
