/*
 * Switches HandleInfoPage's pager to its first tab, page 0.
 */
package cn.gov.ralvivan.fragment;

import android.view.View;

class SelectFirstTabListener implements View.OnClickListener {
	
	final HandleInfoPage page;
	
	SelectFirstTabListener(HandleInfoPage page){
		this.page = page;
	}
	
	//点击左侧标签
	public void onClick(View v) {
		page.viewPager.setCurrentItem(0);
	}
}
