/*
 * Keeps a reference to its MessagePage, but handleMessage ignores every message it receives.
 */
package cn.gov.ralvivan.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * 
 * 消息界面的处理器
 * 
 */
class MessagePageHandler extends Handler
{
	final MessagePage page;
	
	MessagePageHandler(MessagePage page)
	{
		this.page = page;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
	}
}
