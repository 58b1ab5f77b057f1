/*
 * Each run advances the owner's pager by one page and wraps one past the last indicator back to
 * page 1; with 3 indicators, index 3 becomes 1.
 */
package cn.gov.ralvivan.view;

class AutoScrollTask implements Runnable {
	final ImageCycleView owner;

	AutoScrollTask(ImageCycleView imageCycleView) {
		this.owner = imageCycleView;
	}

	@Override
	public void run() {
		if (owner.indicators != null) {
			owner.currentIndex++;
			if (owner.currentIndex == owner.indicators.length + 1) {
				owner.currentIndex = 1;
			}
			owner.viewPager.setCurrentItem(owner.currentIndex);
		}
	}
}
