/*
 * Shows a fixed HTML-formatted message with a toolbar and a contact link that opens the contact
 * screen through openCredits. Views are wired through the AndroidAnnotations notifier. onCreate
 * registers this fragment on its own notifier, and onCreateView keeps the root view. onViewCreated
 * then fires the notifier so onViewChanged binds the views, and onDestroyView drops them again.
 */
package com.mimevan.android.buy;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AmountNotAllowedFragment
        extends BuyBaseFragment implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; a listener registered while it is swapped in during
     * onCreate is called when onViewCreated fires it.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar_view);
        this.textView = (TextView) hasViews.findViewById(R.id.text);

        // Any of these ids may be missing from the layout, so each lookup result is null-checked
        // before use.
        View contactUs = hasViews.findViewById(R.id.contact_us);
        if (contactUs != null) {
            contactUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCredits();
                }
            });
        }
        if (this.textView != null) {
            // Html.fromHtml turns the markup in the string resource into styled text.
            textView.setText(Html.fromHtml(getActivity().getString(R.string.pm_buy_credits_limit_text)));
        }

        setupToolbar();
    }

    private View rootView;

    @Override
    public View findViewById(int id) {
        // rootView is null before onCreateView and after onDestroyView, so lookups then yield null
        // instead of throwing.
        return (rootView == null ? null : rootView.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration in init lands on it, then restores
        // the previous notifier after super.onCreate.
        OnViewChangedNotifier restoreNotify = OnViewChangedNotifier.replaceNotifier(notifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(restoreNotify);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Falls back to this layout only when the superclass supplies no view.
            rootView = inflater.inflate(R.layout.fragment_amount_not_allowed, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references lets the destroyed view hierarchy be released; the next
        // onViewChanged binds them again.
        rootView = null;
        this.toolbar = null;
        this.textView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged(this);
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }
}
