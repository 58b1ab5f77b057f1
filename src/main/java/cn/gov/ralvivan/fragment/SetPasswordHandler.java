/*
 * Handles the reply to a password-setting request on the given looper, where code 100 carries a
 * JSON string. Result 10000 shows the success message, stores the password or the account
 * depending on page.pageType, and pops back through ReturnToPageRunnable 300 ms later. Any other
 * result shows the server's description. An empty result, a null business or code 102 shows
 * page.failureMessage, and code 101 shows a network-error toast.
 */
package cn.gov.ralvivan.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.ResponseBusiness;
import cn.gov.ralvivan.util.AppState;

import com.alibaba.fastjson.JSON;

class SetPasswordHandler extends Handler {
	
	final SetPasswordPage page;
	
	SetPasswordHandler(SetPasswordPage page, Looper looper){
        super(looper);
        this.page = page;
	}

    @Override
    public void handleMessage(Message msg) {
    	
    	// The progress dialog closes for every message code before branching, including unknown
    	// codes.
    	page.progressDialog3.dismiss();
    	
        switch (msg.what) {
            case 100:
            	
                String responseString = (String) msg.obj;
                BaseResponse<ResponseBusiness> base = JSON.parseObject(responseString, new BusinessResponseType(this));
                ResponseBusiness business = base.getBusiness();
                if (null!=business) {
                	String operationResult = business.getOperationResult();
                	if(TextUtils.isEmpty(operationResult)){
                		page.showToast(page.failureMessage);
                    	return;
                	}
                	//操作成功
                	if(operationResult.equals("10000")){
                		//提示操作成功信息
                		page.showToast(page.successMessage);
                		//本地存储用户的密码
                		if(page.pageType == 4){
                			// Only pageType 4 saves the password. Types 1 and 2 mark the app as
                			// logged in and save the account, and other types save nothing.
                			page.savePassword();
                		}
                		if(page.pageType == 1 || page.pageType == 2){
							AppState.loggedIn = true;
                			page.saveAccount();
                		}
                		//界面跳转	
                		Handler handler = new Handler();
                		// The new Handler binds to the looper of the thread running handleMessage,
                		// so the back-stack pop runs 300 ms later instead of inside this message.
                		handler.postDelayed(new ReturnToPageRunnable(this), 300);
                	}
                	else{
                		//操作失败，提示错误信息
                		page.showToast(business.getOperationDes());
                	}
                }else{
                	//操作失败，提示操作失败信息
                	page.showToast(page.failureMessage);
                }
                break;
            case 101:
            	page.showToast("网络连接异常，请稍后重试");
            	break;
            case 102:
            	page.showToast(page.failureMessage);
                break;
            default:
                break;
        }
    }
}
