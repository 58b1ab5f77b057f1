/*
 * Callback for a confirm dialog on the recharge pay page; only onConfirm acts, dismissing the
 * dialog passed in at construction.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.view.ConfirmDialog;
import cn.gov.ralvivan.view.ConfirmListener;

class RechargePayDialogCallback implements ConfirmListener {
    private final ConfirmDialog dialog;
    final RechargePayPage page;

    RechargePayDialogCallback(RechargePayPage rechargePayPage, ConfirmDialog confirmDialog) {
        this.page = rechargePayPage;
        this.dialog = confirmDialog;
    }

    @Override
    public void onConfirm() {
        this.dialog.dismiss();
    }

    @Override
    public void onCancel() {
    }
}
