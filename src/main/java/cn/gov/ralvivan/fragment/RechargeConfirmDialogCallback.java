/*
 * Callback for the recharge page's confirmDialog; both buttons only dismiss the dialog, so neither
 * choice starts another recharge step from here.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.view.ConfirmListener;

class RechargeConfirmDialogCallback implements ConfirmListener {
    final RechargePage page;

    RechargeConfirmDialogCallback(RechargePage rechargePage) {
        this.page = rechargePage;
    }

    @Override
    public void onConfirm() {
        this.page.confirmDialog.dismiss();
    }

    @Override
    public void onCancel() {
        this.page.confirmDialog.dismiss();
    }
}
