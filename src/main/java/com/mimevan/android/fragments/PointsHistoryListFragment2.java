package com.mimevan.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;

import org.a.a.c.b;
import org.a.a.c.c;

/**
 * Inflates fragment_points_history and shows the history entries when a() runs.
 */
public final class PointsHistoryListFragment2 extends PointsHistoryBaseFragment implements org.a.a.c.a_2, b {
    @Override
    public void a(org.a.a.c.a_2 hasViews) {
        showEntries();
    }

    private View rootView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        c previousInjector = c.a(injector);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousInjector);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The base class always returns null, so this layout is always the one used.
        if (rootView == null) {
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
        // Cleared so that findViewById returns null after the view is destroyed.
        rootView = null;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.a((org.a.a.c.a_2) this);
    }
    
    private final c injector = new c();
    
    // Registers this fragment to be notified once its views are available
    private void inject(Bundle savedInstanceState) {
        c.a((b) this);
    }
    
    public static com.mimevan.android.fragments.PointsHistoryListFragment2.PointsHistoryListFragmentBuilder builder() {
        return new PointsHistoryListFragmentBuilder();
    }
    
    public static class PointsHistoryListFragmentBuilder
            extends org.a.a.a.c<PointsHistoryListFragmentBuilder,
            com.mimevan.android.fragments.PointsHistoryBaseFragment> {
        
        /**
         * Creates a new PointsHistoryListFragment2 and sets its arguments.
         */
        public PointsHistoryBaseFragment a() {
            com.mimevan.android.fragments.PointsHistoryListFragment2 fragment_ =
                    new com.mimevan.android.fragments.PointsHistoryListFragment2();
            fragment_.setArguments(a);
            return fragment_;
        }
    }
}
