package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;

import org.a.a.c.b;
import org.a.a.c.c;

public final class RedeemPointsToolbarFragment extends
        RedeemPointsFragment implements org.a.a.c.a_2, b {
    
    private final c binder = new c();

    private View rootView;

    private void showProgress3(Bundle savedInstanceState) {
        c.a((b) this);
    }
    
    @Override
    public void a(org.a.a.c.a_2 host) {
        // Only the toolbar is looked up here; form views are reached through getContainer.
        toolbar = (Toolbar) host.findViewById(R.id.toolbar_view);
        
        getFeatures();
    }

    @Override
    public View findViewById(int id) {
        final View view = rootView;
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned by c.a(binder) is passed back to c.a after super.onCreate, so keep
        // the calls in this order.
        final c previous = c.a(binder);
        showProgress3(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        
        // Cleared with the view so the toolbar reference does not outlive it.
        toolbar = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binder.a((org.a.a.c.a_2) this);
    }
    
    public static RedeemPointsToolbarFragmentBuilder newBuilder() {
        return new RedeemPointsToolbarFragmentBuilder();
    }
    
    public static class RedeemPointsToolbarFragmentBuilder
        extends org.a.a.a.c<RedeemPointsToolbarFragmentBuilder, RedeemPointsFragment> {
        
        /**
         * Returns a RedeemPointsToolbarFragment typed as RedeemPointsFragment, carrying the
         * builder's arguments.
         */
        public RedeemPointsFragment a() {
            RedeemPointsToolbarFragment fragment = new RedeemPointsToolbarFragment();
            fragment.setArguments(a);
            return fragment;
        }
    }
        
}
