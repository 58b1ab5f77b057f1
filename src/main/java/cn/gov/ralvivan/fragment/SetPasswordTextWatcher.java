/*
 * Enables the commit button only when both password fields hold exactly six characters after
 * trimming. The two values are not compared.
 */
package cn.gov.ralvivan.fragment;

import android.text.Editable;
import android.text.TextWatcher;

class SetPasswordTextWatcher implements TextWatcher {
	
	final SetPasswordPage page;
	
	SetPasswordTextWatcher(SetPasswordPage page){
		this.page = page;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	public void afterTextChanged(Editable s) {
		
		// Both fields are re-read on every edit, so one watcher can serve either input. For
		// example, lengths of 6 and 5 keep the button disabled.
		String firstPwd = page.firstPasswordInput.getText().toString().trim();
		String secondPwd = page.confirmPasswordInput.getText().toString().trim();
		if(firstPwd.length()==6 && secondPwd.length()==6)
			page.commitButton.setEnabled(true);
		else
			page.commitButton.setEnabled(false);
	}
}
