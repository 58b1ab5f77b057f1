/*
 * Listener for the page's NFC dialog. Both buttons dismiss it, and confirm also opens the system
 * NFC settings screen through the page's context.
 */
package cn.gov.ralvivan.fragment;

import android.content.Intent;
import android.provider.Settings;

import cn.gov.ralvivan.view.ConfirmListener;

class NfcSettingsDialogListener implements ConfirmListener {
	
	final BasePage page;
	
	NfcSettingsDialogListener(BasePage page){
		this.page = page;
	}

	public void onConfirm() {
		page.nfcDialog.dismiss();

		Intent setNfc = new Intent(Settings.ACTION_NFC_SETTINGS);
		page.context.startActivity(setNfc);
	}

	public void onCancel() {
		page.nfcDialog.dismiss();
	}

}
