/*
 * Answers the personal center's confirm dialog. Confirming clears the logged-in flag, opens
 * network settings, clears saved credentials and closes the dialog, while cancelling only closes
 * it.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.util.AppState;
import cn.gov.ralvivan.view.ConfirmDialog;
import cn.gov.ralvivan.view.ConfirmListener;

class PersonalCenterDialogListener implements ConfirmListener
{
	final PersonalCenterPage page;
	
	private final ConfirmDialog dialog;
	
	PersonalCenterDialogListener(PersonalCenterPage page, ConfirmDialog dialog)
	{
		this.page = page;
		this.dialog = dialog;
	}
	
	@Override
	public void onConfirm()
	{	
		AppState.loggedIn = false;
		page.openNetworkSettings();
		page.clearCredentials();
		dialog.dismiss();
	}
	
	@Override
	public void onCancel()
	{
		dialog.dismiss();
	}
}
