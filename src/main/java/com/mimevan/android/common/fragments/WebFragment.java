/*
 * Shows a WebView with JavaScript on and the app version appended to its user agent. Page progress
 * feeds an optional ProgressBar, and a failed page load closes the host activity with a toast.
 * Subclasses assign webView and progressBar and call setupWebView. onViewCreated then loads
 * homeUrl shortly after first creation, or restores the page history that onSaveInstanceState
 * saved. createChromeClient, createWebViewClient and onPageLoaded are hooks for subclasses.
 */
package com.mimevan.android.common.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mimevan.android.R;

public class WebFragment extends BaseFragment {
    private static final String TAG = WebFragment.class.getName();

    protected WebView webView;

    protected ProgressBar progressBar;

    protected String homeUrl = "www.voicecalls.example";

    public WebFragment() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // webView must be set here; its history goes into the same bundle that onViewCreated later
        // hands to restoreState.
        webView.saveState(outState);
    }

    protected void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Appends the app version to the default agent, e.g. "... mimevan-android/4.0.*" when the
        // version can't be read.
        settings.setUserAgentString(settings.getUserAgentString() + " mimevan-android/" + getVersionName());
        webView.setWebChromeClient(createChromeClient());
        webView.setWebViewClient(createWebViewClient());
    }

    /**
     * Falls back to the fixed text 4.0.* when the package lookup throws.
     */
    private String getVersionName() {
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
            return "4.0.*";
        }
        return "4.0.*";
    }

    /**
     * Shows the bar below 100 and hides it once loading reaches 100, e.g. 40 shows it at 40 and
     * 100 hides it; nothing happens while progressBar is null.
     */
    protected void updateProgress(int progress) {
        ProgressBar mProgress = getProgressBar();
        if (mProgress != null) {
            mProgress.setProgress(progress);
            if (progress >= 100) {
                mProgress.setVisibility(View.GONE);
            } else {
                mProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Creates the chrome client that reports the loading progress
     * @return the web chrome client
     */
    protected WebChromeClient createChromeClient() {
        return new ProgressChromeClient();
    }

    protected class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            Log.d(TAG, "Progress " + progress);
            updateProgress(progress);
        }
    }

    protected WebViewClient createWebViewClient() {
        return new ErrorWebViewClient();
    }

    protected class ErrorWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onPageLoaded();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d(TAG, String.format("Error code: %d, description: %s, failingUrl: %s", errorCode, description, failingUrl));

            FragmentActivity activity = getActivity();
            if (activity != null) {
                if (errorCode == -2) { // ERROR_HOST_LOOKUP == -2 (internet ins't available)
                    Toast.makeText(activity, R.string.pm_network_unavailable, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, R.string.pm_browser_common_error, Toast.LENGTH_LONG).show();
                }
                activity.finish();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Keeps the default handling, which cancels the load, and shows the error text in a
            // long toast.
            super.onReceivedSslError(view, handler, error);
            Toast.makeText(getActivity(), "Ssl error " + error.toString(), Toast.LENGTH_LONG).show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Called from within the createWebViewClient when a page has finished loaded
     */
    protected void onPageLoaded() {
    }

    /**
     * Helpers
     */
    public void loadUrl(String url) {
        Log.i(TAG, "Loading url: " + url);
        webView.loadUrl(url);
    }

    protected void loadHomeUrl() {
        loadUrl(homeUrl);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // On first creation the load is posted 100 ms later, after a subclass's onViewCreated has
        // had the chance to bind webView and run setupWebView.
        if (savedInstanceState == null) {
            final View view = rootView;
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadHomeUrl();
                }
            }, 100);
        } else {
            // After recreation the WebView is found by id in the new view rather than through the
            // field, which a subclass may not have bound yet, and its saved history is restored
            // instead of reloading.
            WebView webView = (WebView) rootView.findViewById(R.id.webview);
            webView.restoreState(savedInstanceState);
        }
    }
}
