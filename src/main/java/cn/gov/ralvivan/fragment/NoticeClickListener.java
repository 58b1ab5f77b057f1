/*
 * Opens the link of the currently shown notice in a WebViewPage.
 */
package cn.gov.ralvivan.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

class NoticeClickListener implements View.OnClickListener {
	
	final HomePage page;
	
	NoticeClickListener(HomePage page){
		this.page = page;
	}

	public void onClick(View v) {
		if(page.noticeList!=null){
			// Reads the entry at page.noticeIndex, which HomeDataHandler resets to 0 on load and
			// advances on each tick. Navigation needs both a non-empty title and a non-empty href.
			String noticeHref = page.noticeList.get(page.noticeIndex).getNoticeHref();
			if(!TextUtils.isEmpty(page.noticeList.get(page.noticeIndex).getNoticeTitle()) 
					&& !TextUtils.isEmpty(noticeHref)){
				Bundle args = new Bundle();
				args.putString("ad_href", noticeHref);
				WebViewPage noticePage = new WebViewPage();
				noticePage.setArguments(args);
				page.navigateTo(noticePage);
			}
		}
	}
}
