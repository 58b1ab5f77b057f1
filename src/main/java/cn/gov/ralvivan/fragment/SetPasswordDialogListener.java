/*
 * Dialog listener for SetPasswordPage. Confirm only closes the dialog. Cancel closes it and pops
 * back to LoginPage, leaving LoginPage on top.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.view.ConfirmDialog;
import cn.gov.ralvivan.view.ConfirmListener;

class SetPasswordDialogListener implements ConfirmListener {
	
	private final ConfirmDialog dialog;
	final SetPasswordPage page;

	SetPasswordDialogListener(SetPasswordPage page, ConfirmDialog dialog){
		this.page = page;
		this.dialog = dialog;
	}

	public void onConfirm() {
		dialog.dismiss();
	}

	public void onCancel() {
		//关闭对话框
		dialog.dismiss();
		//回退到登录页面
   		page.getActivity().getSupportFragmentManager().popBackStackImmediate(LoginPage.class.getName(), 0);
	}
}
