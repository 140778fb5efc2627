/*
 * The concrete auto-recharge container. It inflates pm_fragment_autorecharge, binds the toolbar
 * through a per-instance notifier, and passes load results to the container logic only while the
 * fragment still has an activity. The lifecycle order matches the other screens: register in
 * onCreate, inflate, notify in onViewCreated, and clear references in onDestroyView.
 */
package com.mimevan.android.common.fragments.autorecharge;

import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AutoRechargeScreenFragment
        extends AutoRechargeContainerFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier eventBus = new OnViewChangedNotifier();

    @Override
    @UiThread
    protected void showContentForStatus() {
        if (getActivity() != null) {
            super.showContentForStatus();
        }
    }

    @Override
    @UiThread
    protected void showError(String error) {
        // Skipped when detached, since the base method finishes getActivity().
        if (getActivity() != null) {
            super.showError(error);
        }
    }

    @Override
    public void onViewChanged(HasViews t) {
        // The toolbar is the only view this screen binds; children go into screen_content.
        toolbar = (Toolbar) t.findViewById(R.id.toolbar_view);
        setupToolbar();
    }

    private View contentView;

    @Override
    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    private void init_(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Swaps the static notifier so the registration in init_ lands on eventBus, then
        // restores the previous one.
        OnViewChangedNotifier lastEventBus = OnViewChangedNotifier.replaceNotifier(eventBus);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(lastEventBus);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        contentView = super.onCreateView(inflater, parent, bundle);
        // The layout must contain screen_content, which the base class replaces with the child
        // fragment.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.pm_fragment_autorecharge, parent, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references ensures the next onViewChanged rebinds against the new view.
        contentView = null;
        toolbar = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        eventBus.notifyViewChanged(this);
    }
}
