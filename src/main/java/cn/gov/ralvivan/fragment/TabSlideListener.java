/*
 * Animates the cursor under HandleInfoPage's tabs when the pager selects a new page. Each tab slot
 * is cursorWidth + 2 * cursorOffset wide, so pages 0, 1 and 2 put the cursor at x positions of
 * zero, one slot and two slots.
 */
package cn.gov.ralvivan.fragment;

import android.support.v4.view.ViewPager;
import android.view.animation.TranslateAnimation;

class TabSlideListener implements ViewPager.OnPageChangeListener {
	
	final HandleInfoPage page;
	
	TabSlideListener(HandleInfoPage page){
		this.page = page;
	}

	//滑动状态改变时调用
	public void onPageScrollStateChanged(int arg0) {

	}

	//当前页面被滑动时调用
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	//当新的页面被选中时调用
	public void onPageSelected(int arg0) {
		// With cursorWidth 100 and cursorOffset 10, moving from page 0 to page 1 animates from x 0
		// to 120, and moving from page 2 to page 0 animates from 240 to 0. Other indexes build no
		// new animation, so the previous animation is restarted.
		switch (arg0) {
		case 0:
			if (page.currentPage == 1) {
				//光标平移
				page.cursorAnimation = new TranslateAnimation(page.cursorWidth
						+ page.cursorOffset * 2, 0, 0, 0);
			} else if (page.currentPage == 2) {
				page.cursorAnimation = new TranslateAnimation(2 * page.cursorWidth + 4 * page.cursorOffset, 0, 0, 0);
			}
			break;
		case 1:
			if (page.currentPage == 0) {
				page.cursorAnimation = new TranslateAnimation(0, page.cursorWidth
						+ page.cursorOffset * 2, 0, 0);
			} else if (page.currentPage == 2) {
				page.cursorAnimation = new TranslateAnimation(2 * page.cursorWidth + 4 * page.cursorOffset, page.cursorWidth
						+ page.cursorOffset * 2, 0, 0);
			}
			break;
		default:
			break;
		}
		//更新当前页编号
		page.currentPage = arg0;
		//设置动画执行时间
		page.cursorAnimation.setDuration(500);
		//动画结束点
		page.cursorAnimation.setFillAfter(true);
		//光标执行动画
		page.cursor.startAnimation(page.cursorAnimation);
	}

}
