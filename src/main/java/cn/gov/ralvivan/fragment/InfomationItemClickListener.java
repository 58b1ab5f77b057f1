/*
 * Opens a WebViewPage for a tapped notice: the listener reads the NotifyMessageData at the tapped
 * position and passes its notice link under the "ad_href" argument key. It then asks the owning
 * InfomationPage to navigate there.
 */
package cn.gov.ralvivan.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.gov.ralvivan.network.response.NotifyMessageData;

/**
 * 
 * 公告列表的Item点击监听器
 * 
 */
class InfomationItemClickListener implements AdapterView.OnItemClickListener
{
	final InfomationPage page;
	
	InfomationItemClickListener(InfomationPage page)
	{
		this.page = page;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// 获取当前点击的Item的位置
		System.out.println("======>position:" + position);
		// The adapter must hold NotifyMessageData items, or this cast throws ClassCastException.
		NotifyMessageData item = (NotifyMessageData) parent.getItemAtPosition(position);
		
		Bundle bundle = new Bundle();
		WebViewPage pageFrag = new WebViewPage();
		bundle.putString("ad_href", item.getNoticeHref());
		pageFrag.setArguments(bundle);
		
		page.navigateTo(pageFrag);
	}
}
