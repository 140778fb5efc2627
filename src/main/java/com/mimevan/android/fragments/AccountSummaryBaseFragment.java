/*
 * Shows the account screen as a list of rows in a RecyclerView; each clickable row starts
 * FragmentHostActivity_ with the name of the fragment class to host. Subclasses bind recyclerView
 * and then call populateItems. While resumed, the fragment listens for user-info and logout
 * broadcasts and starts the balance monitor of the session's credits manager; onPause undoes both
 * in reverse order. On logout it logs the app out and then either closes the activity or starts
 * the login screen in a cleared task, depending on the auto-login preference.
 */
package com.mimevan.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.MimevanApp_;
import com.mimevan.android.R;
import com.mimevan.android.UserPrefs;
import com.mimevan.android.activities.FragmentHostActivity_;
import com.mimevan.android.activities.LoginActivity_;
import com.mimevan.android.adapters.AccountRecyclerAdapter;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.common.adapters.SelectableAdapter;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.fragments.account.ContactUsFragment2;
import com.mimevan.android.common.fragments.account.EditProfileFragment;
import com.mimevan.android.common.fragments.payment.CardPaymentFragmentWrapper;
import com.mimevan.android.common.fragments.autorecharge.AutoRechargeScreenFragment;
import com.mimevan.android.common.model.BannerItem;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.ItemClickListener;
import com.mimevan.android.common.model.TextNotice;
import com.mimevan.android.fragments.hosts.LoadingFragment;
import com.mimevan.android.model.SpacerItem;
import com.mimevan.android.model.TypedItem;

import java.util.ArrayList;
import java.util.List;

public class AccountSummaryBaseFragment extends MimevanFragment {
    private static final String TAG = AccountSummaryBaseFragment.class.getName();

    /**
     * Must be bound by a subclass before populateItems runs, since that method calls
     * setLayoutManager and setAdapter on it directly.
     */
    protected RecyclerView recyclerView;
    protected int accentColor;

    private LinearLayoutManager layoutManager;
    private SelectableAdapter adapter;
    /**
     * Row list handed to the adapter; populateItems clears it before refilling, so repeated calls
     * don't stack rows.
     */
    private final List<CheckoutModel> items = new ArrayList<>();

    @Override
    public void onPause() {
        // Reverse of onResume: the monitor stops first and the receiver is unregistered before
        // super.onPause, while onResume calls super first and starts the monitor last.
        stopBalanceListening();
        eventReceiver.unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        updateCallerIdStatus();
        // Registration happens on every resume and is undone on every pause, so these broadcasts
        // are handled only while the fragment is resumed.
        eventReceiver.register(this, "com.mimevan.common.event.USER_INFO_LOADED", "com.mimevan.common.action.LOGOUT");
        startBalanceListening();
    }

    protected void populateItems() {
        // A new layout manager and adapter are created on each call, so calling again replaces
        // what the list shows.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        items.clear();
        // Row order: a spacer, then clickable TypedItem rows separated by BannerItem rows, with
        // TextNotice rows placed before the payment group and before the support group, and a
        // closing spacer.
        items.add(new SpacerItem());
        items.add(new TypedItem(R.string.account_profile) {
            {
                // Instance initializer of the anonymous row; the click calls an overridable
                // handler, so a subclass override changes what this row does.
                setPrimaryAction(new ItemClickListener<CheckoutModel>() {
                    @Override
                    public void onItemClick(View view, int position, CheckoutModel data) {
                        onProfileClicked();
                    }
                });
            }
        });
        items.add(new BannerItem());
        items.add(new TypedItem(R.string.title_settings) {
            {
                setPrimaryAction(new ItemClickListener<CheckoutModel>() {
                    @Override
                    public void onItemClick(View view, int position, CheckoutModel data) {
                        onSettingsClicked();
                    }
                });
            }
        });
        items.add(new BannerItem());
        items.add(new TypedItem(R.string.account_set_caller_id) {
            {
                setPrimaryAction(new ItemClickListener<CheckoutModel>() {
                    @Override
                    public void onItemClick(View view, int position, CheckoutModel data) {
                        onCallerIdClicked();
                    }
                });
            }
        });
        items.add(new BannerItem());
        items.add(new TypedItem(R.string.account_recorded_files) {
            {
                setPrimaryAction(new ItemClickListener<CheckoutModel>() {
                    @Override
                    public void onItemClick(View view, int position, CheckoutModel data) {
                        onRecorderCallsClicked();
                    }
                });
            }
        });
        items.add(new TextNotice(R.string.account_payment));
        items.add(new TypedItem(R.string.account_send_credits) {
            {
                setPrimaryAction(new ItemClickListener<CheckoutModel>() {
                    @Override
                    public void onItemClick(View view, int position, CheckoutModel data) {
                        onTransferClicked();
                    }
                });
            }
        });
        items.add(new BannerItem());
        items.add(new TypedItem(R.string.activity) {
            {
                setPrimaryAction(new ItemClickListener<CheckoutModel>() {
                    @Override
                    public void onItemClick(View view, int position, CheckoutModel data) {
                        onActivityClicked();
                    }
                });
            }
        });
        items.add(new BannerItem());
        items.add(new TypedItem(R.string.account_payment_methods) {
            {
                setPrimaryAction(new ItemClickListener<CheckoutModel>() {
                    @Override
                    public void onItemClick(View view, int position, CheckoutModel data) {
                        onPaymentMethodsClicked();
                    }
                });
            }
        });
        items.add(new BannerItem());
        items.add(new TypedItem(R.string.account_auto_recharge) {
            {
                setPrimaryAction(new ItemClickListener<CheckoutModel>() {
                    @Override
                    public void onItemClick(View view, int position, CheckoutModel data) {
                        onAutorechargeClicked();
                    }
                });
            }
        });
        items.add(new TextNotice(R.string.account_mimevan));
        items.add(new TypedItem(R.string.menu_support) {
            {
                setPrimaryAction(new ItemClickListener<CheckoutModel>() {
                    @Override
                    public void onItemClick(View view, int position, CheckoutModel data) {
                        onContactUsClicked();
                    }
                });
            }
        });
        items.add(new BannerItem());
        items.add(new TypedItem(R.string.title_about) {
            {
                setPrimaryAction(new ItemClickListener<CheckoutModel>() {
                    @Override
                    public void onItemClick(View view, int position, CheckoutModel data) {
                        onAboutClicked();
                    }
                });
            }
        });

        items.add(new SpacerItem());

        // The adapter is created only once the list is complete.
        adapter = new AccountRecyclerAdapter(items);
        recyclerView.setAdapter(adapter);
    }


    protected void onProfileClicked() {
        // Builds the intent from this fragment and passes the hosted screen's class name; most row
        // handlers below follow the same pattern.
        FragmentHostActivity_.intent(this).fragmentClassName(EditProfileFragment.class.getName()).start();
    }

    protected void onContactUsClicked() {
        FragmentHostActivity_.intent(this).fragmentClassName(ContactUsFragment2.class.getName()).start();
    }

    protected void onAutorechargeClicked() {
        FragmentHostActivity_.intent(this).fragmentClassName(AutoRechargeScreenFragment.class.getName()).start();
    }

    protected void onPaymentMethodsClicked() {
        FragmentHostActivity_.intent(this).fragmentClassName(CardPaymentFragmentWrapper.class.getName()).start();
    }

    /**
     * Empty default called from onResume; a subclass that overrides it runs on each resume.
     */
    protected void updateCallerIdStatus() {
    }

    protected void startBalanceListening() {
        // With no session there is no monitor to start, so the call is skipped;
        // stopBalanceListening applies the same check.
        UserSession session = MimevanApp_.getInstance().getUserSession();
        if (session != null) {
            session.getCreditsManager().startBalanceMonitor();
        }
    }

    protected void stopBalanceListening() {
        UserSession session = MimevanApp_.getInstance().getUserSession();
        if (session != null) {
            session.getCreditsManager().stopBalanceMonitor();
        }
    }

    protected void onRecorderCallsClicked() {
        // Checks that the fragment is still attached, so a click after detachment does nothing.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentHostActivity_.intent(activity).fragmentClassName(RecordedCallsRecycleFragment.class.getName()).start();
        }
    }

    protected void onCallerIdClicked() {
        if (getActivity() != null) {
            // getActivity is used only for the attachment check; the intent itself is built from
            // the fragment.
            FragmentHostActivity_.intent(this).fragmentClassName(ContentFragment.class.getName()).start();
        }
    }

    /**
     * Unlike most handlers, this one sets a theme on the hosting activity and then makes a second
     * call after the start request.
     */
    protected void onTransferClicked() {

        // Open the transfer screen...
        FragmentHostActivity_.intent(this)
                .fragmentClassName(TransferCreditScreenFragment.class.getName())
                .theme(R.style.Mimevan_Theme_NoActionBar)
                .start();

        // Track...
        MimevanApplication.getApp().onLogin("ScreenAccountSendCredits");
    }

    protected void onActivityClicked() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Starts LoadingFragment with the NoActionBar_Def theme, and only while attached.
            FragmentHostActivity_.intent(activity).fragmentClassName(LoadingFragment.class.getName()).theme(R.style.Mimevan_Theme_NoActionBar_Def).start();
        }
    }

    protected void onAboutClicked() {
        // Builds the intent from the host activity rather than the fragment, with the same theme
        // as the activity row.
        FragmentHostActivity_.intent(getActivity()).fragmentClassName(AboutFragment.class.getName()).theme(R.style.Mimevan_Theme_NoActionBar_Def).start();
    }

    protected void onSettingsClicked() {
        FragmentHostActivity_.intent(getActivity()).fragmentClassName(SettingsFragment.class.getName()).start();
    }

    // Only the logout action triggers work; the other registered events are ignored here.
    private BaseBroadcastReceiver eventReceiver = new BaseBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every received action is logged at debug level before the switch.
            Log.d(TAG, "Action received " + action);
            switch (action) {
                case "com.mimevan.common.action.LOGOUT":
                    handleLogout();
                    break;
                case "com.mimevan.common.event.USER_INFO_LOADED":
                case "received_balance_data":
                default:
                    break;
            }
        }
    };

    private void handleLogout() {
        // Read before the app-level logout runs, so the branch below uses the preference value
        // from before logout.
        final boolean isAutoLogin = UserPrefs.getInstance4().isAutologin();
        // Captured up front so the same activity is finished, or used as the launch context, after
        // logout.
        final FragmentActivity activity = getActivity();

        MimevanApp_.getInstance().logout(isAutoLogin);

        // With auto-login the screen just closes; otherwise the login screen starts a fresh task.
        if (isAutoLogin) {
            activity.finish();
        } else {
            // NEW_TASK together with CLEAR_TASK starts login in a fresh task and removes the
            // existing activities of that task, so Back cannot return to the account screens.
            LoginActivity_.builder(activity)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .start();
        }
    }
}
