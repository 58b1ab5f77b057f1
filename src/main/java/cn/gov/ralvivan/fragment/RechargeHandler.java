/*
 * Main-thread handler that routes network results for the recharge page by the page's requestStep.
 * For code 100 the body goes to the result handler of step 1, 2 or 3, and other steps are ignored.
 * For 101 and 102, the first failure in step 2 (retryCount 0) calls retryRequest, and later
 * failures call showFailResult.
 */
package cn.gov.ralvivan.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class RechargeHandler extends Handler {
    final RechargePage page;

    RechargeHandler(RechargePage rechargePage, Looper mainLooper) {
        super(mainLooper);
        this.page = rechargePage;
    }

    @Override
    public void handleMessage(Message msg) {
        String resultMsg = (String) msg.obj;
        switch (msg.what) {
            case 100:
                if (this.page.requestStep == 1) {
                    this.page.handleFirstStepResult(resultMsg);
                    return;
                } else if (this.page.requestStep == 2) {
                    this.page.handleSecondStepResult(resultMsg);
                    return;
                } else if (this.page.requestStep == 3) {
                    this.page.handleThirdStepResult(resultMsg);
                    return;
                } else {
                    return;
                }
            case 101:
                if (this.page.requestStep == 2 && this.page.retryCount == 0) {
                    this.page.retryRequest();
                    return;
                } else if (this.page.requestStep == 2 || resultMsg.contains("SocketTimeout")) {
                    this.page.showFailResult("网络连接失败", 3);
                    return;
                } else {
                    this.page.showFailResult("网络连接失败", 1);
                    return;
                }
            case 102:
                if (this.page.requestStep == 2 && this.page.retryCount == 0) {
                    this.page.retryRequest();
                    return;
                } else {
                    this.page.showFailResult("服务器返回失败", 3);
                    return;
                }
            default:
                return;
        }
    }
}
