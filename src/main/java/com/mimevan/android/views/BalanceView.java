/*
 * Shows the logged-in user's money balance and points count in two text views, and keeps them
 * current while the view is on screen. Attaching registers two broadcast receivers and runs a
 * first refresh; detaching unregisters them, so updates only arrive between those two calls. A
 * refresh reads the session from the application object, writes the balance into creditText, then
 * starts a points load and renders the count the manager holds. The isBlack flag picks the tint of
 * both icons.
 */
package com.mimevan.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.call.BalanceManager;
import com.mimevan.android.call.HelloPointsManager;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.common.CommonBaseView;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.ItemCallback;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.api.Money;

public class BalanceView extends RelativeLayout implements ItemCallback {

    private static final String LOG_TAG = BalanceView.class.getName();

    /**
     * Used without a null check by every refresh path, so it must be set before the view is
     * attached.
     */
    protected TextView creditText;

    protected TextView pointsText;
    /**
     * Read only by updateIcons: true gives both icons the drawer tint, false gives both
     * jade_light2.
     */
    private boolean isBlack;

    public BalanceView(Context context) {
        super(context);
    }

    public BalanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BalanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BalanceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The list-item layout's root must be a BalanceView, or the cast throws ClassCastException.
     */
    public static BalanceView inflate(Context context, ViewGroup parent, boolean attachToRoot) {
        return (BalanceView) LayoutInflater.from(context)
                .inflate(R.layout.view_t_pay_as_u_go_list_item, parent, attachToRoot);
    }

    /**
     * Leaves the text untouched when the balance is null or is the shared zeroBalance object; the
     * check is by reference, so a separate zero Money would still be shown.
     */
    private void showBalance(UserSession session) {
        Money balance = session.getBalance();
        if (balance != null && balance != BalanceManager.zeroBalance) {
            SpannableStringBuilder balanceString = CommonBaseView.formatMoney(balance);
            creditText.setText(balanceString);
        }
    }

    /**
     * Writes the not-available abbreviation when the app, session or credits manager is missing,
     * then calls showBalance anyway, which overwrites it whenever a usable balance exists.
     */
    private void showCredit(UserSession session) {
        if (MimevanApplication.getApp() == null || MimevanApplication.getApp().getUserSession() == null ||
                MimevanApplication.getApp().getUserSession().getCreditsManager() == null) {
            creditText.setText(R.string.not_available_abbreviation);
        }
        showBalance(session);
    }

    /**
     * Starts a points load, then renders whatever count the manager holds at that moment;
     * pointsReceiver repaints on the loaded or failed broadcast.
     */
    private void showPoints(UserSession session) {
        HelloPointsManager manager = session.getHelloPoints();
        manager.loadPoints();
        showHelloPoints(manager);
    }

    private void refreshBalance() {
        // Skipped in the layout editor preview so no application state is read there.
        if (!isInEditMode()) {
            MimevanApplication app = MimevanApplication.getApp();
            UserSession session = app.getUserSession();
            // Both a session and isLoggedIn are required; otherwise nothing changes.
            if (session != null && app.isLoggedIn()) {
                showCredit(session);
                refreshPoints();
            }
        }
    }

    private void refreshPoints() {
        MimevanApplication app = MimevanApplication.getApp();
        UserSession session = app.getUserSession();
        if (session != null && app.isLoggedIn()) {
            showPoints(session);
        }
    }

    /**
     * The two ternaries are written in opposite order but pick the same colour for both icons,
     * e.g. isBlack true gives drawer_icon_tint to each; after tinting, the balance and points
     * refresh runs again for a logged-in session.
     */
    protected void updateIcons() {
        ViewUtils.setCompoundIconTinted(creditText, R.drawable.ic_credit_18dp, isBlack ? R.color.drawer_icon_tint : R.color.jade_light2);
        ViewUtils.setCompoundIconTinted(pointsText, R.drawable.ic_hello_points_18dp, !isBlack ? R.color.jade_light2 : R.color.drawer_icon_tint);

        MimevanApplication app = MimevanApplication.getApp();
        if (app != null) {
            UserSession session = app.getUserSession();
            if (session != null && app.isLoggedIn()) {
                showCredit(session);
                refreshPoints();
            }
        }
    }

    public void showError(int errorCode, String errorDescription) {
        pointsText.setText(R.string.cant_load);
    }

    /**
     * The model is ignored; binding just reloads from the current session.
     */
    @Override
    public void bind(CheckoutModel model) {
        reload();
    }

    /**
     * Does nothing when the manager is null or the view is detached. Counts below 200 hide the
     * points text, e.g. 199 hides it and 200 shows it; the count is put into the hello_points
     * string, which is then parsed as HTML.
     */
    protected void showHelloPoints(HelloPointsManager manager) {

        if (manager != null) {
            int pointsNumber = manager.getPoints();
            if (ViewCompat.isAttachedToWindow(this)) {
                if (pointsNumber < 200) {
                    pointsText.setVisibility(View.GONE);
                } else {
                    pointsText.setVisibility(View.VISIBLE);
                    Spanned text = Html.fromHtml(getResources().getString(R.string.hello_points, Integer.toString(pointsNumber)));

                    pointsText.setText(text);
                }
            }
        }
    }


    public void reload() {
        refreshBalance();
    }

    /**
     * Unlike showPoints, repaints the current count without starting another load, which suits the
     * loaded broadcast.
     */
    public void updatePoints() {
        MimevanApplication app = MimevanApplication.getApp();
        UserSession session = app.getUserSession();
        if (session != null && app.isLoggedIn()) {
            showHelloPoints(session.getHelloPoints());
        }
    }

    private final BaseBroadcastReceiver balanceReceiver = new BaseBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("received_balance_data".equals(action)) {
                refreshBalance();
            } else if ("com.mimevan.common.event.USER_INFO_LOADED".equals(action)) {
            }
        }
    };

    /**
     * A failed broadcast with no error_code extra yields 0; only the points text changes.
     */
    private final BaseBroadcastReceiver pointsReceiver = new BaseBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i(LOG_TAG, "onReceive " + intent);
            String action = intent.getAction();

            if ("com.mimevan.common._POINTS_LOADED".equals(action)) {
                updatePoints();
            }
            else if("com.mimevan.common._POINTS_FAILED".equals(action)){
                int errorCode = intent.getIntExtra("error_code", 0);
                String errorDescription = intent.getStringExtra("error_desc");
                showError(errorCode, errorDescription);
            }
        }
    };

    /**
     * Each attach registers both receivers again, so this must stay paired with the unregister
     * calls in onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        balanceReceiver.register(getContext(), "received_balance_data", "com.mimevan.common.event.USER_INFO_LOADED");
        pointsReceiver.register(getContext(), "com.mimevan.common._POINTS_LOADED", "com.mimevan.common._POINTS_FAILED");
        refreshBalance();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        balanceReceiver.unregister(getContext());
        pointsReceiver.unregister(getContext());
    }

    public void setIsBlack(boolean black) {
        isBlack = black;
    }
}
