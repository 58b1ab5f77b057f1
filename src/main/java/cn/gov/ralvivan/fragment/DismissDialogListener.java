/*
 * Listener for the page's NFC dialog that dismisses it on confirm and does nothing on cancel.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.view.ConfirmListener;

class DismissDialogListener implements ConfirmListener {
	
	final BasePage page;
	
	DismissDialogListener(BasePage page){
		this.page = page;
	}

	public void onConfirm() {
		page.nfcDialog.dismiss();
	}

	public void onCancel() {
	}

}
