/*
 * Tabbed activity list for ActivityTab values: supplies an EnumRecyclerAdapter as its adapter and
 * an ActivityDetailView, created with the current context, as the item popup.
 */
package com.mimevan.android.fragments.hosts;

import android.support.annotation.Nullable;

import com.mimevan.android.adapters.EnumRecyclerAdapter;
import com.mimevan.android.common.adapters.EnumFilterAdapter;
import com.mimevan.android.common.views.StatementItemView;
import com.mimevan.android.model.ActivityTab;
import com.mimevan.android.views.ActivityDetailView;

public class HostFragment extends com.mimevan.android.common.fragments.activitylist.TabbedListFragment<ActivityTab>
{
    private static final Class<?> classTag = HostFragment.class;

    @Override
    protected EnumFilterAdapter createAdapter()
    {
        return new EnumRecyclerAdapter();
    }

    @Nullable
    @Override
    protected StatementItemView createItemPopup()
    {
        return ActivityDetailView.create(getContext());
    }
}
