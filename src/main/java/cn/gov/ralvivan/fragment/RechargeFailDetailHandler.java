/*
 * Main-thread handler for the refund reply on the recharge failure detail page. It always closes
 * the loading dialog and hides the refund button first, then writes the outcome into
 * refundInfoView. Code 100 parses the JSON body with RechargeFailResponseType and shows the refund
 * text only when the operation result is "10000". Codes 101 and 102 show fixed failure texts, and
 * any other code leaves the view unchanged.
 */
package cn.gov.ralvivan.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import cn.gov.ralvivan.util.Logger2;
import cn.gov.ralvivan.network.response.ResponseBusiness;

import com.alibaba.fastjson.JSON;

class RechargeFailDetailHandler extends Handler {
    final RechargeFailDetailPage page;

    RechargeFailDetailHandler(RechargeFailDetailPage rechargeFailDetailPage, Looper mainLooper) {
        super(mainLooper);
        this.page = rechargeFailDetailPage;
    }

    @Override
    public void handleMessage(Message msg) {
        this.page.loadingDialog.dismiss();
        String resultMsg = (String) msg.obj;
        // Hidden before the switch, so the button goes away for every message code, including
        // unknown ones.
        this.page.refundButton.setVisibility(View.GONE);
        switch (msg.what) {
            case 100:
                ResponseBusiness resp = JSON.parseObject(resultMsg, new RechargeFailResponseType(this)).getBusiness();
                if (resp != null) {
                    String response = resp.getOperationResult();
                    Logger2.debug(this.page.pageName, "=====充值确认返回结果：" + response);
                    if (response.equals("10000")) {
                        this.page.refundInfoView.setText("\t\t\t\t已为您退款，3~5个工作日到账，如有问题请保存支付单号并联系客服.");
                        return;
                    } else {
                        this.page.refundInfoView.setText("退款失败，请保存支付单号，联系客服处理.");
                        return;
                    }
                }
                // A reply with no business part gets the same failure text as a non-"10000"
                // result.
                this.page.refundInfoView.setText("退款失败，请保存支付单号，联系客服处理.");
                return;
            case 101:
                this.page.refundInfoView.setText("网络连接失败，请保存支付单号，联系客服处理.");
                return;
            case 102:
                this.page.refundInfoView.setText("服务器返回失败，请保存支付单号，联系客服处理.");
                return;
            default:
                return;
        }
    }
}
