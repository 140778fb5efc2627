/*
 * Drawer header fragment that binds HeaderFragment's views through AndroidAnnotations' view-change
 * notifier. onCreate registers this fragment on its own notifier. onCreateView uses the superclass
 * view, or inflates fragment_base_drawer_header. onViewCreated fires the notifier after
 * HeaderFragment has inflated its header content. onViewChanged then looks up the toolbar, the
 * account container, the logo and the subtitle frame, and makes a tap on the account container
 * close the parent drawer. It then calls setupToolbar and setupHeader, and onDestroyView drops
 * every view reference.
 */
package com.mimevan.android.common.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mimevan.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DrawerHeaderFragment extends HeaderFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    /**
     * registerOnViewChangedListener is static and attaches to whichever notifier is current, so it
     * must run while onCreate has swapped in onViewChangedNotifier_.
     */
    private void init(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static Builder builder()
    {
        return new Builder();
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        toolbar = (Toolbar)hasviews.findViewById(R.id.toolbar_view);
        container = (LinearLayout)hasviews.findViewById(R.id.account);
        logoView = (ImageView)hasviews.findViewById(R.id.logo);
        subtitleFrame = (ViewGroup)hasviews.findViewById(R.id.subtitle_frame);
        // The click listener is guarded, but setupHeader still dereferences container and
        // logoView, so the layout must contain both ids.
        if(container != null)
            container.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    closeParentDrawer();
                }
            });
        setupToolbar();
        setupHeader();
    }

    @Override
    public View findViewById(int i)
    {
        if(rootView == null)
            return null;
        else
            return rootView.findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Listeners registered by init and the superclass onCreate land on onViewChangedNotifier_,
        // and the previous notifier is restored afterwards.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(rootView == null)
            rootView = layoutinflater.inflate(R.layout.fragment_base_drawer_header, viewgroup, false);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        rootView = null;
        toolbar = null;
        container = null;
        logoView = null;
        subtitleFrame = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // This runs after super.onViewCreated, so the header layout is already inside
        // subtitle_frame when onViewChanged binds the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class Builder extends FragmentBuilder<Builder, HeaderFragment>
    {

        /**
         * Creates a DrawerHeaderFragment carrying the builder's argument bundle, returned as a
         * HeaderFragment.
         */
        public HeaderFragment build()
        {
            DrawerHeaderFragment drawerheaderfragment = new DrawerHeaderFragment();
            drawerheaderfragment.setArguments(args);
            return drawerheaderfragment;
        }
    }

}
