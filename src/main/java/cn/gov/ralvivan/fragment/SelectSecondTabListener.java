/*
 * Switches HandleInfoPage's pager to its second tab, page 1.
 */
package cn.gov.ralvivan.fragment;

import android.view.View;

class SelectSecondTabListener implements View.OnClickListener {
	
	final HandleInfoPage page;
	
	SelectSecondTabListener(HandleInfoPage page){
		this.page = page;
	}

	//点击右侧标签
	public void onClick(View v) {
		page.viewPager.setCurrentItem(1);
	}
}
