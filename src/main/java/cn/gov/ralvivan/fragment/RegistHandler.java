/*
 * Main-thread handler for the registration page's requests, told apart by requestStep. In step 2 a
 * code-100 body is parsed as a modify reply, and "10000" saves the account and returns to
 * PersonalCenterPage. In every other step the body is a verification-code reply: "10000" stores
 * the expected code, and "10009" resets the code button and reports the number as already
 * registered, offering login unless regType is 3. Codes 101 and 102 show an error toast and,
 * except for regType 3, reset the countdown button.
 */
package cn.gov.ralvivan.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.util.Logger2;
import cn.gov.ralvivan.network.response.ResponseBusiness;
import cn.gov.ralvivan.network.response.VerifyCodeResponse;
import cn.gov.ralvivan.view.ConfirmDialog;

import com.alibaba.fastjson.JSON;

class RegistHandler extends Handler {
    final RegistPage page;

    RegistHandler(RegistPage registPage, Looper mainLooper) {
        super(mainLooper);
        this.page = registPage;
    }

    @Override
    public void handleMessage(Message msg) {
        // Closed before anything else, so the progress dialog does not stay on screen for any
        // message code.
        this.page.progressDialog2.dismiss();
        // Read up front because the 10009, 101 and 102 branches all use the 11-digit test to
        // decide whether the code button may be pressed again. The spaces from the grouped display
        // are removed first.
        String phoneNo = this.page.phoneInput.getText().toString().replaceAll(" ", "").trim();
        switch (msg.what) {
            case 100:
                String resultMsg = (String) msg.obj;
                if (this.page.requestStep == 2) {
                    ResponseBusiness resp = JSON.parseObject(resultMsg, new RegistModifyResponseType(this)).getBusiness();
                    if(resp != null) {
                        String operRet = resp.getOperationResult();
                        Logger2.debug(this.page.pageName, "=====operResult:" + operRet);
                        if (TextUtils.isEmpty(operRet)) {
                            this.page.showToast("修改失败,请稍后重试");
                            return;
                        }
                        if (operRet.equals("10000")) {
                            this.page.showToast("修改成功");
                            this.page.saveAccount();
                            // popBackStack with a name and flags 0 pops the entries above the one
                            // named after PersonalCenterPage, leaving that page on top.
                            this.page.getActivity().getSupportFragmentManager().popBackStack(PersonalCenterPage.class.getName(), 0);
                            return;
                        }
                        // Any other non-empty result shows the server's description text as the
                        // toast.
                        this.page.showToast(resp.getOperationDes());
                        return;
                    }
                    this.page.showToast("修改失败,请稍后重试");
                    return;
                }
                VerifyCodeResponse response = JSON.parseObject(resultMsg, new VerifyCodeResponseType(this)).getBusiness();
                if (response != null) {
                    String orderRet = response.getOperationResult();
                    if (TextUtils.isEmpty(orderRet)) {
                        this.page.showToast("获取失败,请稍后重试");
                        return;
                    } else if (orderRet.equals("10000")) {
                        // The expected code is kept on the page for later comparison; nothing else
                        // is done with it here.
                        this.page.expectedCode = response.getValidatecode();
                        this.page.showToast("验证码已发送");
                        return;
                    } else if (orderRet.equals("10009")) {
                        // Stops the countdown and clears the field. RegistTextWatcher checks for
                        // null before it enables the code button again.
                        this.page.countDownTimer.cancel();
                        this.page.countDownTimer = null;
                        this.page.verifyCodeButton.setText("获取验证码");
                        this.page.verifyCodeButton.setTextSize(14.0f);
                        // For example, "123 4567 8901" strips to 11 digits and re-enables the
                        // button, while a 10-digit entry leaves it disabled.
                        if (phoneNo.length() == 11) {
                            this.page.verifyCodeButton.setEnabled(true);
                        } else {
                            this.page.verifyCodeButton.setEnabled(false);
                        }
                        // With regType 3 the user only gets a toast. Other types get a dialog
                        // whose confirm, through RegistSuccessDialogCallback, sets the current
                        // account and pops the back stack.
                        if (this.page.regType == 3) {
                            this.page.showToast("该手机号已经注册,请重新输入");
                            return;
                        }
                        ConfirmDialog dialog = this.page.createConfirmDialog("该手机号已经注册，是否直接登录？", R.string.common_confirm, R.string.common_cancel, 1);
                        dialog.setListener(new RegistSuccessDialogCallback(this, dialog));
                        dialog.show();
                        return;
                    } else {
                        this.page.showToast(response.getOperationDes());
                        return;
                    }
                }
                this.page.showToast("获取失败,请稍后重试");
                return;
            case 101:
                this.page.showToast("网络连接失败,请检查网络设置");
                // Same reset as the 10009 branch, so a new code can be asked for once the number
                // has 11 digits; when regType is 3 the countdown is left running.
                if (this.page.regType != 3) {
                    this.page.countDownTimer.cancel();
                    this.page.countDownTimer = null;
                    this.page.verifyCodeButton.setText("获取验证码");
                    this.page.verifyCodeButton.setTextSize(14.0f);
                    if (phoneNo.length() == 11) {
                        this.page.verifyCodeButton.setEnabled(true);
                        return;
                    } else {
                        this.page.verifyCodeButton.setEnabled(false);
                        return;
                    }
                }
                return;
            case 102:
                this.page.showToast("请求失败,请稍后重试");
                // Resets the button just as the 101 case does, including skipping the reset for
                // regType 3.
                if (this.page.regType != 3) {
                    this.page.countDownTimer.cancel();
                    this.page.countDownTimer = null;
                    this.page.verifyCodeButton.setText("获取验证码");
                    this.page.verifyCodeButton.setTextSize(14.0f);
                    if (phoneNo.length() == 11) {
                        this.page.verifyCodeButton.setEnabled(true);
                        return;
                    } else {
                        this.page.verifyCodeButton.setEnabled(false);
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }
}
