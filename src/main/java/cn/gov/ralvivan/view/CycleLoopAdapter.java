/*
 * Wraps another PagerAdapter and adds one extra page at each end to make a looping pager. Outer
 * position 0 shows the last inner page, position count+1 shows the first inner page, and every
 * other position shifts down by one.
 */
package cn.gov.ralvivan.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class CycleLoopAdapter extends PagerAdapter {

	private PagerAdapter innerAdapter;
	final CycleViewPager pager;

	public CycleLoopAdapter(CycleViewPager cycleViewPager,
			PagerAdapter innerAdapter) {
		this.pager = cycleViewPager;
		this.innerAdapter = innerAdapter;
		// Registering here keeps this adapter's page count in step with the inner adapter's data.
		innerAdapter.registerDataSetObserver(new CycleDataObserver(this));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Mapped to the inner position as instantiateItem does.
		int count = this.innerAdapter.getCount();
		// For example, with 3 inner pages outer 0 maps to 2, outer 4 maps to 0, and outer 2 maps
		// to 1.
		position = position == 0 ? count - 1 : position == count + 1 ? 0 : position - 1;
		this.innerAdapter.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return this.innerAdapter.getCount() + 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (position == 0) {
			position = this.innerAdapter.getCount() - 1;
		} else if (position == this.innerAdapter.getCount() + 1) {
			position = 0;
		} else {
			position = position - 1;
		}
		return this.innerAdapter.instantiateItem(container, position);
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return innerAdapter.isViewFromObject(view, o);
	}

}
