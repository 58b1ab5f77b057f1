/*
 * Sends a request as a JSON POST to the backend and reports the outcome to a Handler. doRequest
 * hands the work to ThreadPoolUtils, and doAsyncRequest serializes the request into a UTF-8 body,
 * then sends it through the HttpUtils shared from NetClient. The callbacks turn each result into
 * one Message: NET_OK with the body for HTTP 200, OTHER_ERROR with the status code as text for any
 * other status, and NET_ERROR with the failure text.
 */
package cn.gov.ralvivan.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.gov.ralvivan.network.request.BaseRequest;
import cn.gov.ralvivan.util.Logger2;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;

/**
 * 
 * @description 用于发送网络请求
 * 
 */
public class HttpHelper
{
	private static final String TAG = "HttpHelper";
	
	private static final String CHARSET = "UTF-8";
	
	private HttpUtils mHttpUtils;
	
	private Context mContext;
	
	Handler mHandler;
	
	public HttpHelper(Context mContext, Handler mHandler)
	{
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		mHttpUtils = NetClient.getInstance(mContext);
	}
	
	public void doRequest(final BaseRequest<Business> request)
	{
		ThreadPoolUtils.execute(new Runnable()
		{
			@Override
			public void run()
			{
				doAsyncRequest(request);
			}
		});
	}
	
	final void doAsyncRequest(final BaseRequest<Business> request)
	{
		Logger2.debug(TAG, "请求报文：" + JSON.toJSONString(request).toString());
		// Each request has its own params, so requests running at once keep their own bodies.
		RequestParams params = new RequestParams(CHARSET);
		try
		{
			// If building the entity throws, the exception is only printed and the request is
			// still sent, without this body.
			params.setBodyEntity(new StringEntity(JSON.toJSONString(request).toString(), CHARSET));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// 发送请求
		mHttpUtils.send(HttpMethod.POST, NetConstants.url("203.0.113.10:9001", "/apkp/AppServer/applicationBusiness.action"), params, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException e, String msg) // 失败
			{
				Logger2.info(TAG, "请求异常：" + msg);
				// Message.obtain takes a message from the platform's pool rather than allocating a
				// new one each time.
				Message m = Message.obtain();
				m.what = NetConstants.NET_ERROR;
				m.obj = msg;
				mHandler.sendMessage(m);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				int statusCode = responseInfo.statusCode;
				Message m = Message.obtain();
				Logger2.info(TAG, "服务器返回状态码：" + statusCode);
				switch (statusCode)
				{
				case HttpStatus.SC_OK: // 200
					String result = responseInfo.result;
					Logger2.info(TAG, "服务器返回报文：" + result);
					m.what = NetConstants.NET_OK;
					m.obj = result;
					break;
				default:
					m.what = NetConstants.OTHER_ERROR;
					// For example, a 404 reaches the handler as what = OTHER_ERROR with obj "404".
					m.obj = responseInfo.statusCode + "";
					break;
				}
				mHandler.sendMessage(m);
			}
		});
	}
	
	public void doDownload()
	{
	}
}
