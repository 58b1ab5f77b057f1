/*
 * Handles the reply to UpdatePwdPage's verification request, where code 100 carries JSON. Result
 * 10000 opens the next page: RegistPage with reg_type 3 when page.regType is 1, otherwise
 * SetPasswordPage with reg_type 4 and the original password. Other results show the server's
 * description. An empty result, a null business or code 102 shows a network-exception toast, and
 * code 101 shows a connection-failure toast.
 */
package cn.gov.ralvivan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.ResponseBusiness;

import com.alibaba.fastjson.JSON;

class UpdatePwdHandler extends Handler {
	
	final UpdatePwdPage page;
	
	UpdatePwdHandler(UpdatePwdPage page, Looper looper){
        super(looper);
        this.page = page;
	}

    @Override
    public void handleMessage(Message msg) {
    	// The progress dialog closes first for every message, so it is gone whichever branch
    	// follows.
    	page.dismissProgressDialog();
        switch (msg.what) {
            case 100:
            	//调用成功
                String responseString = (String) msg.obj;
                BaseResponse<ResponseBusiness> base = JSON.parseObject(responseString, new UpdatePwdResponseType(this));
                ResponseBusiness business = base.getBusiness();
                if (null != business) {
                	String operationResulet = business.getOperationResult();
                	if(TextUtils.isEmpty(operationResulet)){
                		page.showToast("网络连接异常，请稍后重试");
                		return;
                	}
                	//操作成功
                	if(operationResulet.equals("10000")){
                		//进入设置密码界面
                		//存储跳转目标界面所需的参数
                    	Bundle args = new Bundle();
                		// Both target pages get the title and phone, and only the SetPasswordPage
                		// branch also gets ori_pwd.
                		args.putString("reg_title", page.title);
                		args.putString("reg_phone", page.account);
                		BasePage targetPage;
                		if(page.regType == 1){
	                		args.putInt("reg_type", 3);
	                		targetPage = new RegistPage();
                		}else{
	                		args.putInt("reg_type", 4);
	                		args.putString("ori_pwd", page.password);		// 传递原始密码
	                		targetPage = new SetPasswordPage();
                		}
                		targetPage.setArguments(args);
                		
                		page.navigateTo(targetPage);
                	}
                	else{
                		//操作失败，提示错误信息
                		page.showToast(business.getOperationDes());
                	}
                }else{
                	//操作失败，提示网络异常
                	page.showToast("网络连接异常，请稍后重试");
                }
                break;
            case 101:
            	page.showToast("网络连接失败，请稍后重试");
            	break;
            case 102:
            	page.showToast("网络连接异常，请稍后重试");
                break;
            default:
                break;
        }
    }
}
