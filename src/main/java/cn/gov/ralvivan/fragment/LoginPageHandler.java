/*
 * Turns the login request's outcome into page feedback on the given looper's thread. NET_OK bodies
 * are parsed into a ResponseBusiness, and only operation result "10000" sets the logged-in flag,
 * saves credentials and pops the back stack. Any other result shows the server's description,
 * while network or HTTP errors show a fixed retry message.
 */
package cn.gov.ralvivan.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.gov.ralvivan.network.NetConstants;
import cn.gov.ralvivan.network.response.ResponseBusiness;
import cn.gov.ralvivan.util.AppState;

import com.alibaba.fastjson.JSON;

class LoginPageHandler extends Handler
{
	final LoginPage page;
	
	LoginPageHandler(LoginPage page, Looper looper)
	{
		super(looper);
		this.page = page;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		// This sits before the switch so the loading dialog closes for every message code,
		// including unknown ones.
		page.loadingDialog.dismiss();
		switch (msg.what)
		{
		case NetConstants.NET_OK:
			String jsonResult = (String) msg.obj;
			// 解析服务器端返回的报文
			ResponseBusiness business = JSON.parseObject(jsonResult, new ResponseBusinessTypeReference(this)).getBusiness();
			if (business != null)
			{
				String operResult = business.getOperationResult();
				if (TextUtils.isEmpty(operResult))
				{
					page.showToast("登录失败，请稍后重试");
				}
				else
				{
					if (operResult.equals("10000"))
					{
						page.showToast("登录成功");
						AppState.loggedIn = true;
						page.saveCredentials();
						// 回退, unless the user has already left the page
						if (page.getActivity() != null)
							page.getActivity().getSupportFragmentManager().popBackStack();
					}
					else
					{
						page.showToast(business.getOperationDes());
					}
				}
			}
			else
			{
				page.showToast("登录失败，请稍后重试");
			}
			break;
		case NetConstants.NET_ERROR:
			page.showToast("网络连接异常，请稍后重试");
			break;
		case NetConstants.OTHER_ERROR:
			page.showToast("登录失败，请稍后重试");
			break;
		default:
			break;
		}
	}
}
