/*
 * Passes every page event on to an optional external listener. When scrolling settles on one of
 * the two boundary copies, it jumps without animation to the matching real page so the loop looks
 * seamless.
 */
package cn.gov.ralvivan.view;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

class CyclePageChangeListener implements OnPageChangeListener {

	private OnPageChangeListener externalListener;
	/**
	 * Last selected outer position, recorded by onPageSelected and checked once scrolling goes
	 * idle.
	 */
	private int currentPosition;
	final CycleViewPager pager;
	
	public CyclePageChangeListener(CycleViewPager cycleViewPager, OnPageChangeListener listener) {
		pager = cycleViewPager;
		this.externalListener = listener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (externalListener != null) {
			externalListener.onPageScrollStateChanged(state);
		}
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// For example, with an outer count of 5, settling on 4 jumps to 1 and settling on 0
			// jumps to 3.
			if (currentPosition == pager.adapter.getCount() - 1) {
				pager.setCurrentItem(1, false);
			} else if (currentPosition == 0) {
				pager.setCurrentItem(pager.adapter.getCount() - 2, false);
			}
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (externalListener != null) {
			externalListener.onPageScrolled(arg0, arg1, arg2);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		if (externalListener != null) {
			externalListener.onPageSelected(position);
		}
	}
}
