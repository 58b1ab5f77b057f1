/*
 * Callback for the already-registered dialog shown by RegistHandler. Confirm makes the page's
 * phoneNumber the current account in AppState and pops the top entry off the activity's fragment
 * back stack. Cancel only dismisses the dialog.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.util.AppState;
import cn.gov.ralvivan.view.ConfirmDialog;
import cn.gov.ralvivan.view.ConfirmListener;

class RegistSuccessDialogCallback implements ConfirmListener {
    private final ConfirmDialog dialog;
    final RegistHandler handler;

    RegistSuccessDialogCallback(RegistHandler registHandler, ConfirmDialog confirmDialog) {
        this.handler = registHandler;
        this.dialog = confirmDialog;
    }

    @Override
    public void onConfirm() {
        this.dialog.dismiss();
        AppState.currentAccount = this.handler.page.phoneNumber;
        this.handler.page.getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onCancel() {
        this.dialog.dismiss();
    }
}
