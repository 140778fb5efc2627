/*
 * Concrete WebFragment that opens the URL passed in its arguments, or the inherited default,
 * inside its own inflated layout. During onCreate it registers itself with a private
 * OnViewChangedNotifier. Once the view exists, onViewCreated fires that notifier, whose
 * onViewChanged callback binds toolbar, webView and progressBar from rootView and then runs
 * setupToolbar and setupWebView. The builder creates it with a url argument.
 */
package com.mimevan.android.common.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.mimevan.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("ALL")
public final class BrowserFragment extends WebFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public BrowserFragment() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The listener registered in init must land in this fragment's own notifier, so the
        // previous global notifier is swapped out for the duration and put back afterwards.
        final OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);

        init(savedInstanceState);

        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the old view hierarchy be released; findViewById
        // returns null until the next onCreateView.
        rootView = null;
        toolbar = null;
        webView = null;
        progressBar = null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent supplies no view, the fragment's own browser layout is inflated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pm_fragment_browser, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after WebFragment.onViewCreated has posted the delayed home load or restored the
        // saved page, so the binding here sets webView before that posted load runs.
        injector.notifyViewChanged(this);
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readUrlArgument();
    }

    private void readUrlArgument() {
        final Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("url")) {
            // Without a url key the default homeUrl from WebFragment stays in place.
            homeUrl = arguments.getString("url");
        }
    }

    public static BrowserFragmentBuilder builder() {
        return new BrowserFragmentBuilder();
    }

    public static class BrowserFragmentBuilder extends FragmentBuilder<BrowserFragmentBuilder, WebFragment> {

        public BrowserFragmentBuilder withUrl(String url) {
            args.putString("url", url);
            return this;
        }

        @Override
        public WebFragment build() {
            // Declared as WebFragment but always a BrowserFragment carrying the builder's argument
            // bundle.
            BrowserFragment fragment = new BrowserFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public void onViewChanged(HasViews host) {
        toolbar = (Toolbar) host.findViewById(R.id.toolbar_view);
        webView = (WebView) host.findViewById(R.id.webview);
        progressBar = (ProgressBar) host.findViewById(R.id.progress);
        setupToolbar();
        setupWebView();
    }

    /**
     * Looks up views only in rootView, so it yields null before onCreateView and after
     * onDestroyView.
     */
    @Override
    public View findViewById(int resId) {
        final View view;
        if (rootView == null) {
            view = null;
        } else {
            view = rootView.findViewById(resId);
        }
        return view;
    }
}
