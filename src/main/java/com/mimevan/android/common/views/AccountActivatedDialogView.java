/*
 * Builds, in code, the dialog body shown when an account has been activated. It inflates its
 * layout once, finds the title and sign-in button, makes the button dismiss the host dialog and
 * puts the tinted icon above the title. The view wiring runs through an OnViewChangedNotifier
 * callback fired from onFinishInflate.
 */
package com.mimevan.android.common.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountActivatedDialogView extends BaseDialogView
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    private boolean inflated = false;

    public AccountActivatedDialogView(Context context) {
        super(context);
        initHelper();
    }

    /**
     * Views made in code never get onFinishInflate from the framework, so create calls it to
     * inflate and bind the layout before returning.
     */
    public static BaseDialogView create(Context context) {
        AccountActivatedDialogView instance =
                new AccountActivatedDialogView(context);
        instance.onFinishInflate();
        return instance;
    }

    private void initHelper() {
        // Swapping in this view's notifier makes the registration below land on viewHelper alone;
        // the previous notifier is restored afterwards.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    @Override
    public void onViewChanged(HasViews host) {
        titleView = (TextView) host.findViewById(R.id.title);
        View signInButton = host.findViewById(R.id.sign_in);

        if (signInButton != null) {
            signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialog();
                }
            });
        }
        applyIcon();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_account_activated_dialog, this);
            viewHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
