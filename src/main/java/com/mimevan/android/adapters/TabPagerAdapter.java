/*
 * Feeds tab pages from a PagerDataSource, reversing page order under right-to-left locales so that
 * a page's fragment and its title come from the same mirrored index.
 */
package com.mimevan.android.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mimevan.android.MimevanApplication;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private final PagerDataSource dataSource;

    public interface PagerDataSource {
        int getPageCount();

        Fragment createPage(int position);

        CharSequence getTitleAt(int position);
    }

    public TabPagerAdapter(FragmentManager fm, final PagerDataSource dataSource) {
        super(fm);
        this.dataSource = dataSource;
    }

    public static int mirrorIndex(int position, int pageCount) {
        // In RTL with 3 pages, position 0 maps to 2 and 2 maps to 0; because getItem and
        // getPageTitle both use it, each title stays with its page.
        return MimevanApplication.getLocaleHelper().isRtl() ? pageCount - position - 1 : position;
    }

    public int getRealPosition(int position) {
        return mirrorIndex(position, getCount());
    }

    @Override
    public int getCount() {
        return dataSource.getPageCount();
    }

    @Override
    public Fragment getItem(int i) {
        return dataSource.createPage(getRealPosition(i));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dataSource.getTitleAt(getRealPosition(position));
    }

}
