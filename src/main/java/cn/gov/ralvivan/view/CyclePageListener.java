/*
 * Keeps the owner's indicator dots and currentIndex in step with the selected page, and restarts
 * auto-play once scrolling stops.
 */
package cn.gov.ralvivan.view;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import cn.gov.ralvivan.R;

final class CyclePageListener implements OnPageChangeListener {
		final ImageCycleView owner;

		CyclePageListener(ImageCycleView imageCycleView) {
			this.owner = imageCycleView;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
				owner.startPlay();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			int newIndex = index;
			// The boundary copies are skipped because CyclePageChangeListener moves off them to a
			// real page, which fires this method again.
			if (index == 0 || index == owner.indicators.length+1) {
				return;
			}
			owner.currentIndex = index;
			// Outer pages start at 1 and indicators start at 0, so page 2 lights indicator 1.
			newIndex = index - 1;
			owner.indicators[newIndex]
					.setBackgroundResource(R.drawable.nav_widget_highlighted);
			for (int i = 0; i < owner.indicators.length; i++) {
				if (newIndex != i) {
					owner.indicators[i]
							.setBackgroundResource(R.drawable.nav_widget_normal);
				}
			}
		}
	}
