/*
 * Wraps the given view list in an adapter that adds each page's view to the pager when the page is
 * created and removes it when the page is destroyed.
 */
package cn.gov.ralvivan.view;

import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the views it is given as pages the user swipes through.
 */
public class BGABanner extends ViewPager {

	public BGABanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViews(final List<View> views) {
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The list's own view is added, so each entry must be a distinct view without
				// another parent.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
