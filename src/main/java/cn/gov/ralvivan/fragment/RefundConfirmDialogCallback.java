/*
 * Handles the unfinished-transaction dialog raised by RechargePayHandler. Confirm shows the
 * loading dialog and sends a RefundRequest through the page's queryHelper. Cancel opens the
 * recharge page instead.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.network.request.RefundRequest;
import cn.gov.ralvivan.view.ConfirmDialog;
import cn.gov.ralvivan.view.ConfirmListener;

/**
 * 上次交易未完成时的弹出框回调
 * 点【退款】将进行退款处理
 */
class RefundConfirmDialogCallback implements ConfirmListener {
    private final ConfirmDialog dialog;
    final RechargePayHandler handler;

    RefundConfirmDialogCallback(RechargePayHandler handler, ConfirmDialog confirmDialog) {
        this.handler = handler;
        this.dialog = confirmDialog;
    }

    @Override
    public void onConfirm() {
        this.dialog.dismiss();
        this.handler.page.loadingDialog.show();
        // orderNo was set by the "10027" branch of RechargePayHandler before this dialog was
        // shown.
        RefundRequest request = new RefundRequest(this.handler.page.orderNo);
        this.handler.page.queryHelper.doRequest(request);
    }

    @Override
    public void onCancel() {
        this.dialog.dismiss();
        this.handler.page.openRechargePage();
    }
}
