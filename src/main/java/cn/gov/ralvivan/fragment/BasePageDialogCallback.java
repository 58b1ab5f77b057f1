/*
 * Listener for a confirm dialog on a base page: both buttons close the dialog, and only confirm
 * goes on to ask the page to open the device's wireless settings.
 */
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
        this.page.openWirelessSettings();
    }

    @Override
    public void onCancel() {
        this.dialog.dismiss();
    }
}
