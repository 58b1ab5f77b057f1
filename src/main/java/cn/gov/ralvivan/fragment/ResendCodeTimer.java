/*
 * Countdown for RegistPage's verify-code button. While it runs, the button stays disabled and
 * shows the remaining seconds. When it ends, it restores the button and clears
 * page.countDownTimer.
 */
package cn.gov.ralvivan.fragment;

import android.os.CountDownTimer;

/**
 * 重发验证码倒计时 
 */
class ResendCodeTimer extends CountDownTimer {
	
	final RegistPage page;
	
	public ResendCodeTimer(RegistPage page, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.page = page;
	}

	/**
	 * 结束计时，恢复按钮状态
	 */
	public void onFinish() {
		
		// Spaces are stripped before the 11-character check. For example, "138 0000 0000"
		// re-enables the button, while a shorter number leaves it disabled.
		if(page.phoneInput.getText().toString().replaceAll(" ", "").trim().length() == 11){
			page.verifyCodeButton.setEnabled(true);
		}else{
			page.verifyCodeButton.setEnabled(false);
		}
		page.verifyCodeButton.setText("重新获取");
		page.verifyCodeButton.setTextSize(14);
		page.countDownTimer = null;
	}

	/**
	 * 计时过程，按钮状态置为不可用
	 */
	public void onTick(long millisUntilFinished) {
		
		//再次置为不可点击状态
		page.verifyCodeButton.setEnabled(false);
		page.verifyCodeButton.setTextSize(14);
		// Integer division floors the seconds, so 59500 ms shows as (59).
		page.verifyCodeButton.setText("重新获取(" + millisUntilFinished/1000 + ")");
	}

}
