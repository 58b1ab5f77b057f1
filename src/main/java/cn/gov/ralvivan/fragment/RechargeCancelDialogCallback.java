/*
 * Callback for the recharge page's exitDialog: confirm only closes it, while cancel closes it and
 * reports failure through showFailResult with "用户取消" and 1.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.view.ConfirmListener;

class RechargeCancelDialogCallback implements ConfirmListener {
    final RechargePage page;

    RechargeCancelDialogCallback(RechargePage rechargePage) {
        this.page = rechargePage;
    }

    @Override
    public void onConfirm() {
        this.page.exitDialog.dismiss();
    }

    @Override
    public void onCancel() {
        this.page.exitDialog.dismiss();
        this.page.showFailResult("用户取消", 1);
    }
}
