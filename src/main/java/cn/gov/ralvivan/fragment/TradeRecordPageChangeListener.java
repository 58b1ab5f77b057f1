/*
 * Page-change listener for the trade-record query pager. It moves the tab highlight with selectTab
 * and subscribes the query page to EventBus only while the second tab (position 1) is showing.
 * Selecting the first tab unsubscribes it, and other positions are ignored.
 */
package cn.gov.ralvivan.fragment;

import android.support.v4.view.ViewPager;

import de.greenrobot.event.EventBus;

class TradeRecordPageChangeListener implements ViewPager.OnPageChangeListener {
    final QueryTradeRecordPage page;

    TradeRecordPageChangeListener(QueryTradeRecordPage mainActivity) {
        page = mainActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                // selectTab gets offset 0 for the first tab and page.tabWidth for the second,
                // together with that tab's label.
                page.selectTab(0, page.cardNumLabel);
                EventBus.getDefault().unregister(page);
                break;
            case 1:
                page.selectTab(page.tabWidth, page.nfcLabel);
                // Card events are delivered to the query page only while the NFC tab is selected.
                EventBus.getDefault().register(page);
                break;
        }
    }
}
