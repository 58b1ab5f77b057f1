/*
 * Keeps the registration page's next button in step with the agreement checkbox: ticking it
 * enables the button only when both inputs are complete, and unticking always disables it.
 */
package cn.gov.ralvivan.fragment;

import android.text.TextUtils;
import android.widget.CompoundButton;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RegistPage page;

    AgreementCheckListener(RegistPage registPage) {
        this.page = registPage;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            String code = this.page.codeInput.getText().toString().trim();
            // The phone field shows digits grouped with spaces, so they are stripped first; "123
            // 4567 8901" becomes 11 digits here.
            String phoneNo = this.page.phoneInput.getText().toString().replaceAll(" ", "").trim();
            if (TextUtils.isEmpty(phoneNo) || phoneNo.length() != 11 || code.length() != 4) {
                this.page.nextButton.setEnabled(false);
                return;
            } else {
                this.page.nextButton.setEnabled(true);
                return;
            }
        }
        this.page.nextButton.setEnabled(false);
    }
}
