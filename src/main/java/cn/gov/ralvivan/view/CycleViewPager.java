package cn.gov.ralvivan.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that loops: the adapter given is wrapped with one extra page at each end, and the
 * pager jumps from an extra page to the real one it shows once scrolling stops.
 */
public class CycleViewPager extends ViewPager {
	PagerAdapter adapter;

	public CycleViewPager(Context context) {
		super(context);
	}

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter inner) {
		// Wrapped so the pager sees the extra first and last pages the loop needs.
		adapter = new CycleLoopAdapter(this, inner);
		super.setAdapter(adapter);
		// Position 0 is the extra page before the first real one, so the pager starts on 1 without
		// animation.
		setCurrentItem(1, false);
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// The caller's listener is passed inside the wrapper, which handles the loop's jumps.
		super.setOnPageChangeListener(new CyclePageChangeListener(this, listener));
	}
}
