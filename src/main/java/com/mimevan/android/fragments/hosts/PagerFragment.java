package com.mimevan.android.fragments.hosts;

import android.support.v4.app.Fragment;

import com.mimevan.android.common.fragments.base.BaseLoadingFragment;

/**
 * Supplies the empty-state and list child fragments for BaseLoadingFragment.
 */
public class PagerFragment extends BaseLoadingFragment
{
    @Override
    protected Fragment createEmptyFragment()
    {
        return BuyCreditFragment.builder().build();
    }

    @Override
    protected Fragment createListFragment()
    {
        return TabbedListFragment.builder().build();
    }

}
