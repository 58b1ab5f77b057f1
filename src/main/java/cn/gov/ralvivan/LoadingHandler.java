/*
 * Receives the outcome of the splash screen's login request, sets the global login flag, and
 * always continues to the main screen. Code 100 carries the reply JSON in msg.obj; codes 101 and
 * 102 both mean a failed login.
 */
package cn.gov.ralvivan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.ResponseBusiness;
import cn.gov.ralvivan.util.AppState;

import com.alibaba.fastjson.JSON;

class LoadingHandler extends Handler {
    final LoadingActivity activity;

    LoadingHandler(LoadingActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        BaseResponse<ResponseBusiness> responseBean;
        ResponseBusiness business;
        switch (msg.what) {
            case 100:
                // Parses the JSON string into BaseResponse<ResponseBusiness> through the typed
                // reference.
                responseBean = JSON.parseObject((String) msg.obj, new BusinessTypeReference(this));
                business = null;
                if (responseBean != null){
                    business= responseBean.getBusiness();
                }
                // Only an operation result of exactly "10000" counts as success; a missing
                // response or business part counts as failure.
                if (business != null && business.getOperationResult().equals("10000")) {
                    AppState.loggedIn = true;
                    break;
                }
                AppState.loggedIn = false;
                break;
            case 101:
                AppState.loggedIn = false;
                break;
            case 102:
                AppState.loggedIn = false;
                break;
        }
        // Runs for every message, including unknown codes, which leave the login flag unchanged.
        this.activity.goToMain();
    }
}
