/*
 * Lazily creates one HttpUtils shared by every caller, with 10000 ms timeouts and UTF-8 response
 * text. synchronized stops concurrent first calls from building two clients.
 */
package cn.gov.ralvivan.network;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;

/**
 * 
 * @description 网络请求客户端
 * 
 */
public class NetClient
{
	private static HttpUtils client;
	
	public static synchronized HttpUtils getInstance(Context myContext)
	{
		if (client == null)
		{
			client = new HttpUtils(10000);
			client.configSoTimeout(10000);
			client.configResponseTextCharset("UTF-8");
		}
		return client;
	}
}
