/*
 * Concrete history list screen. It inflates fragment_points_history when the base returns no view.
 * Once that view exists, onViewChanged calls showEntries to sort and show the session's redeem
 * history. onCreate installs this fragment's notifier only while registering, and onViewCreated
 * fires it, so showEntries runs for each newly created view. Instances come from builder(), which
 * PointsActivityFragment uses once the history has loaded.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PointsHistoryListFragment2 extends PointsHistoryBaseFragment implements org.androidannotations.api.view.HasViews, OnViewChangedListener {
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // The list is filled as soon as the view exists, using whatever history the session holds
        // at that moment.
        showEntries();
    }

    private View rootView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap limits registration to this fragment's own notifier and restores the
        // previous one afterwards.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // The base onCreateView always returns null, so this layout is the one that is always
            // inflated.
            rootView = inflater.inflate(R.layout.fragment_points_history, container, false);
        }
        return rootView;
    }
    
    @Override
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that lookups after teardown return null until the next view is inflated.
        rootView = null;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }
    
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    
    // Registers this fragment to be notified once its views are available
    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }
    
    public static com.mimevan.android.fragments.PointsHistoryListFragment2.PointsHistoryListFragmentBuilder builder() {
        return new PointsHistoryListFragmentBuilder();
    }
    
    public static class PointsHistoryListFragmentBuilder
            extends org.androidannotations.api.builder.FragmentBuilder<PointsHistoryListFragmentBuilder,
            com.mimevan.android.fragments.PointsHistoryBaseFragment> {
        
        /**
         * Returns the concrete list fragment, typed as the base, with the arguments set on the
         * builder.
         */
        public PointsHistoryBaseFragment build() {
            com.mimevan.android.fragments.PointsHistoryListFragment2 fragment_ =
                    new com.mimevan.android.fragments.PointsHistoryListFragment2();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
