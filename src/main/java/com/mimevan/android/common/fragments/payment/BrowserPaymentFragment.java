/*
 * Browser payment screen that binds its views through an OnViewChangedNotifier of its own.
 * onCreate swaps this notifier in while init_ registers the fragment as listener and reads the
 * "url" argument, then restores the previous notifier. onCreateView keeps any view the superclass
 * supplies and otherwise inflates pm_fragment_browser. onViewCreated then fires onViewChanged,
 * which looks up the toolbar, web view and progress bar and sets them up. onDestroyView clears
 * those references.
 */
package com.mimevan.android.common.fragments.payment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BrowserPaymentFragment extends ExternalPaymentFragment implements HasViews, OnViewChangedListener {
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
            // Registers with whichever notifier is current, which is this fragment's own because
            // onCreate swapped it in.
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            readArguments();
        }

    private void readArguments() {
        Bundle arguments = getArguments();
        // With no "url" argument, homeUrl keeps whatever value the superclass gave it.
        if (arguments != null && arguments.containsKey("url")) {
            homeUrl = arguments.getString("url");
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Lookups go through findViewById below, so they depend on contentView already being set
        // by onCreateView.
        toolbar = (Toolbar) finder.findViewById(R.id.toolbar_view);
        webView = (WebView) finder.findViewById(R.id.webview);
        progressBar = (ProgressBar) finder.findViewById(R.id.progress);
        setupToolbar();
        setupWebView();
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // route view-change notifications for this fragment to its own notifier during creation
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so registrations made later by other components do not
        // reach this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            // Used only when the superclass supplies no view.
            contentView = inflater.inflate(R.layout.pm_fragment_browser, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped together so views from a destroyed hierarchy are not reused if the fragment is
        // shown again.
        contentView = null;
        toolbar = null;
        webView = null;
        progressBar = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the content view exists when onViewChanged binds and sets up the
        // widgets.
        onViewChangedNotifier.notifyViewChanged(this);
    }

}
