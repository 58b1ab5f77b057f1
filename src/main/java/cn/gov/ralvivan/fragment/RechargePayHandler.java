/*
 * Handles the order reply on the recharge pay page on the main thread and decides how payment goes
 * on. Code 100 parses the body into a YLResponse. Result "10000" stores the serial and order
 * numbers and starts UnionPay payment through UPPayAssistEx. Result "10027" stores the pending
 * order and amount, then shows a refund-or-retry dialog driven by RefundConfirmDialogCallback. Any
 * other result, a parse error, or codes 101 and 102 end in a toast.
 */
package cn.gov.ralvivan.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.network.AppTransBusiness4Resp;
import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.YLResponse;
import cn.gov.ralvivan.view.ConfirmDialog;

import com.alibaba.fastjson.JSON;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

class RechargePayHandler extends Handler {
    final RechargePayPage page;

    RechargePayHandler(RechargePayPage rechargePayPage, Looper mainLooper) {
        super(mainLooper);
        this.page = rechargePayPage;
    }

    @Override
    public void handleMessage(Message msg) {
        // The loading dialog is closed before the switch, so it never stays up, whatever the
        // message code.
        this.page.loadingDialog.dismiss();
        switch (msg.what) {
            case 100:
                try {
                    // Any exception from parsing, from the unchecked cast or from the field reads
                    // below falls to the catch, which shows the order failure toast.
                    BaseResponse resp = JSON.parseObject((String) msg.obj, new RechargePayResponseType(this));
                    AppTransBusiness4Resp<YLResponse> data = (AppTransBusiness4Resp) resp.getBusiness();
                    if (data != null) {
                        String operResult = data.getOperationResult();
                        if (operResult.equals("10000")) {
                            YLResponse ylResponse = data.getTxnData();
                            this.page.serialNo = ylResponse.getSerialNum();
                            this.page.orderNo = ylResponse.getOrderNo();
                            // Payment starts only with a non-empty serial number; otherwise the
                            // method returns without telling the user anything.
                            if (!TextUtils.isEmpty(this.page.serialNo)) {
                            	//银联支付接口，调用JAR包
                                UPPayAssistEx.startPayByJAR(this.page.getActivity(), PayActivity.class, null, null, this.page.serialNo, "00");
                                return;
                            }
                            return;
                        } else if (operResult.equals("10027")) {
                            ConfirmDialog confirmDialog = this.page.createConfirmDialog("您有上次未完成的交易，请选择操作类型", R.string.refund, R.string.retry, 1);
                            YLResponse ylResponse = data.getTxnData();
                            this.page.serialNo = ylResponse.getSerialNum();
                            this.page.orderNo = ylResponse.getOrderNo();
                            // Integer division by 100 drops any remainder; for example, "5050"
                            // gives "50". A non-numeric amount throws and reaches the catch.
                            this.page.rechargeAmount = "" + (Integer.parseInt(ylResponse.getTxnAmt()) / 100);
                            // The refund button of this dialog sends the stored orderNo, so
                            // serialNo and orderNo must be set, as above, before the dialog is
                            // shown.
                            confirmDialog.setListener(new RefundConfirmDialogCallback(this, confirmDialog));
                            confirmDialog.show();
                            return;
                        } else {
                            this.page.showToast("" + data.getOperationDes());
                            return;
                        }
                    }
                    return;
                } catch (Exception e) {
                    this.page.showToast("订单获取失败，请稍后重试");
                    return;
                }
            case 101:
                this.page.showToast("网络连接异常，请稍后重试");
                return;
            case 102:
                this.page.showToast("获取订单失败，请稍后重试");
                return;
            default:
                return;
        }
    }
}
