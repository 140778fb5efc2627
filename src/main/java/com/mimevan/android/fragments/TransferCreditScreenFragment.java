/*
 * Binds TransferCreditFragment's fields to the fragment_transfer_credit layout. onCreate registers
 * this fragment on its own notifier, and onViewCreated fires it. onViewChanged looks up the views
 * by id, hooks the transfer button to submitTransfer, and then runs setupToolbar and setupViews.
 * The views must be assigned before setupViews, which reads them. Error display and closing are
 * skipped once the fragment has no activity.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mimevan.android.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TransferCreditScreenFragment extends TransferCreditFragment implements org.androidannotations.api.view.HasViews, OnViewChangedListener {
    private View contentView;
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    private void init_(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    protected void showError(String message) {
        if (getActivity() != null) {
            super.showError(message);
        }
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewHost) {
        toolbar = (Toolbar) viewHost.findViewById(R.id.toolbar_view);
        amountField = (MaterialEditText) viewHost.findViewById(R.id.amount);
        usernameField = (MaterialEditText) viewHost.findViewById(R.id.username_edittext);
        passwordField = (MaterialEditText) viewHost.findViewById(R.id.confirmation_password_editText);
        balanceView = (TextView) viewHost.findViewById(R.id.balance);
        transferButton = (Button) viewHost.findViewById(R.id.transfer_button);

        // The click hook is skipped if the layout has no transfer button.
        if (transferButton != null) {
            transferButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TransferCreditScreenFragment.this.submitTransfer();
                }
            });
        }
        setupToolbar();
        setupViews();
    }

    @Override
    protected void closeScreen() {
        if (getActivity() != null) {
            super.closeScreen();
        }
    }

    @Override
    public View findViewById(int i) {
        // Returns null before onCreateView and after onDestroyView.
        return this.contentView == null ? null : this.contentView.findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The previous notifier is restored after super.onCreate, so the registration made in
        // init_ stays on this fragment's viewBinder.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.contentView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.contentView == null) {
            // The layout is inflated only when the superclass returned no view.
            this.contentView = layoutInflater.inflate(R.layout.fragment_transfer_credit, viewGroup, false);
        }
        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All bound views are dropped with the hierarchy; the next onViewChanged binds them again.
        this.contentView = null;
        this.toolbar = null;
        this.amountField = null;
        this.usernameField = null;
        this.passwordField = null;
        this.balanceView = null;
        this.transferButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.viewBinder.notifyViewChanged(this);
    }
}
