package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.view.ConfirmDialog;
import cn.gov.ralvivan.view.ConfirmListener;

class BasePageDialogCallback implements ConfirmListener {
    final BasePage page;
    private final ConfirmDialog dialog;

    BasePageDialogCallback(BasePage basePage, ConfirmDialog confirmDialog) {
        this.page = basePage;
        this.dialog = confirmDialog;
    }

    @Override
    public void onConfirm() {
        this.dialog.dismiss();
        BasePage.access$2800(this.page);
    }

    @Override
    public void onCancel() {
        this.dialog.dismiss();
    }
}
