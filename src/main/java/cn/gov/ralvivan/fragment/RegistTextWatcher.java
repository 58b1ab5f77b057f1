/*
 * Text watcher for the registration page, whose mode picks its job. In mode 1 it watches the phone
 * field: it regroups the digits as 3-4-4 with spaces and enables the code button only for 11
 * digits while no countdown runs. In mode 2 it enables the next button for a full phone number and
 * a 4-character code, and for regType 1 it also needs the agreement checkbox to be ticked.
 */
package cn.gov.ralvivan.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class RegistTextWatcher implements TextWatcher {
    public int mode;
    final RegistPage page;

    public RegistTextWatcher(RegistPage registPage, int newMode) {
        this.page = registPage;
        this.mode = newMode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (this.mode == 1) {
            if (s != null && s.length() != 0) {
                // 手机号按 3-4-4 位加空格分隔
                StringBuilder inputBuilder = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    // A space is kept only at input positions 3 and 8. Any other space is dropped,
                    // and the insert below rebuilds the grouping.
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    } else {
                        inputBuilder.append(s.charAt(i));
                        // When the builder reaches 4 or 9 characters and the last one is not a
                        // space, a space goes in before that character; for example, typing "1234"
                        // gives "123 4".
                        if ((inputBuilder.length() == 4 || inputBuilder.length() == 9) && inputBuilder.charAt(inputBuilder.length() - 1) != ' ') {
                            inputBuilder.insert(inputBuilder.length() - 1, ' ');
                        }
                    }
                }
                // The text is rewritten only when it differs, because setText calls this watcher
                // again; without the check the calls would repeat endlessly.
                if (!inputBuilder.toString().equals(s.toString())) {
                    // Places the cursor after the typed character, moving it past an inserted
                    // space when typing or back across one when deleting. For example, typing "4"
                    // after "123" (start 3, before 0) gives "123 4", and the space at index 3
                    // moves the cursor to 5.
                    int index = start + 1;
                    if (inputBuilder.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else if (before == 1) {
                        index--;
                    }
                    this.page.phoneInput.setText(inputBuilder.toString());
                    this.page.phoneInput.setSelection(index);
                    return;
                }
                return;
            }
            return;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.mode == 1) {
            // The null-timer test keeps the code button disabled while a countdown is running.
            if (this.page.phoneInput.getText().toString().replaceAll(" ", "").trim().length() == 11 && this.page.countDownTimer == null) {
                this.page.verifyCodeButton.setEnabled(true);
                String code = this.page.codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code) || code.length() != 4) {
                    this.page.nextButton.setEnabled(false);
                    return;
                } else {
                    this.page.nextButton.setEnabled(true);
                    return;
                }
            }
            // Also reached when the number has 11 digits but a countdown is still running.
            this.page.verifyCodeButton.setEnabled(false);
        } else if (this.mode == 2) {
            String code = this.page.codeInput.getText().toString().trim();
            String phoneNo = this.page.phoneInput.getText().toString().replaceAll(" ", "").trim();
            if (TextUtils.isEmpty(phoneNo) || phoneNo.length() != 11 || code.length() != 4) {
                this.page.nextButton.setEnabled(false);
            } else if (this.page.regType == 1) {
                if (this.page.agreeCheckBox.isChecked()) {
                    this.page.nextButton.setEnabled(true);
                } else {
                    this.page.nextButton.setEnabled(false);
                }
            } else {
                this.page.nextButton.setEnabled(true);
            }
        }
    }
}
