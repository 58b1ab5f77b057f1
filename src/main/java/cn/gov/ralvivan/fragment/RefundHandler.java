/*
 * Shows the outcome of a refund request on the recharge pay page as a toast after closing the
 * loading dialog. Code 100 parses the body with RefundResponseType and reports success only for
 * result "10000". A missing business part or any other result reports failure.
 */
package cn.gov.ralvivan.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.gov.ralvivan.network.response.ResponseBusiness;

import com.alibaba.fastjson.JSON;

class RefundHandler extends Handler {
    final RechargePayPage page;

    RefundHandler(RechargePayPage rechargePayPage, Looper mainLooper) {
        super(mainLooper);
        this.page = rechargePayPage;
    }

    @Override
    public void handleMessage(Message msg) {
        this.page.loadingDialog.dismiss();
        String resultMsg = (String) msg.obj;
        switch (msg.what) {
            case 100:
                ResponseBusiness resp = JSON.parseObject(resultMsg, new RefundResponseType(this)).getBusiness();
                if (resp != null) {
                    if (resp.getOperationResult().equals("10000")) {
                        this.page.showToast("退款成功，3~5个工作日到账.");
                        return;
                    } else {
                        this.page.showToast("退款失败，请联系客服处理.");
                        return;
                    }
                }
                this.page.showToast("退款失败，请联系客服处理.");
                return;
            case 101:
                this.page.showToast("网络连接失败，请检查网络设置");
                return;
            case 102:
                // Code 102 shows the message text itself; the empty-string prefix turns a null obj
                // into "null" rather than throwing.
                this.page.showToast("" + resultMsg);
                return;
            default:
                return;
        }
    }
}
