/*
 * Opens UpdatePwdPage for the phone number currently held by UpdatePhonePage. It passes reg_type 1
 * and passes that number as account.
 */
package cn.gov.ralvivan.fragment;

import android.os.Bundle;
import android.view.View;

class OpenUpdatePwdListener implements View.OnClickListener {
	
	final UpdatePhonePage page;
	
	OpenUpdatePwdListener(UpdatePhonePage page){
		this.page = page;
	}

	public void onClick(View v) {
		Bundle args = new Bundle();
		args.putInt("reg_type", 1);
		args.putString("account", page.currentPhone);
		UpdatePwdPage pwdPage = new UpdatePwdPage();
		pwdPage.setArguments(args);
		
		page.navigateTo(pwdPage);
	}
}
