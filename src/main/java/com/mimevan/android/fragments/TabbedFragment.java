/*
 * Base for tabbed screens. setupTabs creates a TabPagerAdapter that uses the subclass as its data
 * source, links the tab strip and the pager in both directions, and reopens the tab stored in
 * position. Page selections reach subclasses through the onPageChanged hook. tabLayout and pager
 * must be set before setupTabs runs.
 */
package com.mimevan.android.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.mimevan.android.adapters.TabPagerAdapter;

/**
 * Abstract fragment to display contents inside tabs
 */
public abstract class TabbedFragment extends MimevanFragment implements TabPagerAdapter.PagerDataSource {
    private static final String TAG = TabbedFragment.class.getName();

    protected TabLayout tabLayout;
    protected ViewPager pager;

    private TabPagerAdapter pagerAdapter;

    /**
     * Last opened tab
     */
    protected int position = 0;

    /**
     * Restore last opened tab
     */
    private void restoreTab() {
        tabLayout.setEnabled(true);

        int position = this.position;
        // position is mapped through the adapter before the page is selected, so the stored value
        // need not equal the pager index.
        int realPosition = pagerAdapter.getRealPosition(position);
        pager.setCurrentItem(realPosition);

        // For position 0 the pager may already show the target page and report no selection, so
        // the hook is called directly.
        if (this.position == 0) {
            onPageChanged(this.position);
        }
    }

    /**
     * Initializes pager and tabs
     */
    protected void setupTabs() {
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), this);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Keeps the tab strip in step with swipes, and the second listener passes each selection
        // on to onPageChanged.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter is set before setupWithViewPager so the tabs can be built from it, and
        // restoreTab needs the adapter in place.
        pager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(pager);
        restoreTab();
    }

    /**
     * Called when another tab is selected
     *
     * @param position position of newly selected tab
     */
    void onPageChanged(int position) {

    }
}
