/*
 * Chooses the child fragments: BuyCreditFragment as the empty child and TabbedListFragment as the
 * list child.
 */
package com.mimevan.android.fragments.hosts;

import android.support.v4.app.Fragment;


public class PagerFragment extends com.mimevan.android.common.fragments.activitylist.LoadingFragment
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
