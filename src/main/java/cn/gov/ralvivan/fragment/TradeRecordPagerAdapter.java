/*
 * ViewPager adapter that serves the query page's pages list. Both the count and the items are read
 * live from page.pages, so the list must be filled before the pager asks for it.
 */
package cn.gov.ralvivan.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class TradeRecordPagerAdapter extends FragmentStatePagerAdapter {
    final QueryTradeRecordPage page;

    TradeRecordPagerAdapter(QueryTradeRecordPage mainActivity, FragmentManager fm) {
        super(fm);
        page = mainActivity;
    }

    @Override
    public int getCount() {
        return page.pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each element of pages must be a Fragment, or this cast throws ClassCastException.
        return (Fragment) page.pages.get(position);
    }
}
