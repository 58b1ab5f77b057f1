/*
 * Handles network results for the notice page on the thread of the given looper. A NET_OK message
 * carries the JSON body as a String, which is parsed into a BaseResponse of NotifyMessageResp.
 * When the operation result is 10000, the page's notice list and a new NotifyMessageAdapter
 * replace the list view's contents. Other message codes and other result values are ignored, so
 * the list stays as it was.
 */
package cn.gov.ralvivan.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.gov.ralvivan.adapter.NotifyMessageAdapter;
import cn.gov.ralvivan.network.NetConstants;
import cn.gov.ralvivan.network.response.NotifyMessageResp;
import cn.gov.ralvivan.util.Logger2;

import com.alibaba.fastjson.JSON;

class InfomationPageHandler extends Handler
{
	final InfomationPage page;
	
	InfomationPageHandler(InfomationPage page, Looper looper)
	{
		super(looper);
		this.page = page;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case NetConstants.NET_OK:
			String jsonResult = (String) msg.obj;
			Logger2.debug(page.pageName, "=====jsonResult:" + jsonResult);
			
			if (!TextUtils.isEmpty(jsonResult))
			{
				NotifyMessageResp business = JSON.parseObject(jsonResult, new NotifyMessageTypeReference(this)).getBusiness();
				if (business != null)
				{
					String result = business.getOperationResult();
					// An empty or non-numeric result falls to the default case.
					int operResult = TextUtils.isEmpty(result) || !TextUtils.isDigitsOnly(result) ? -1 : Integer.parseInt(result);
					Logger2.debug(page.pageName, "=====operResult:" + operResult);
					
					switch (operResult)
					{
					case 10000:
						page.notifyList = business.getNoticeList();
						Logger2.debug(page.pageName, "=====msgDatas:" + page.notifyList);
						
						// Each success builds a fresh adapter over the new list and sets it,
						// replacing whatever the view showed before.
						page.adapter = new NotifyMessageAdapter(page.context, page.notifyList);
						page.listView.setAdapter(page.adapter);
						
						break;
					default:
						break;
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
