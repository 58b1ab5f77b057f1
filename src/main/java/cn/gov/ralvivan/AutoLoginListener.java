/*
 * Runs when the slogan fade-in of LoadingActivity ends. It either logs in with the credentials
 * stored in preferences or marks the user as logged out and starts the delayed move to the main
 * screen.
 */
package cn.gov.ralvivan;

import android.view.animation.Animation;

import cn.gov.ralvivan.util.AppState;
import cn.gov.ralvivan.util.Logger2;
import cn.gov.ralvivan.util.PrefsUtil;

class AutoLoginListener implements Animation.AnimationListener {
    final LoadingActivity activity;

    AutoLoginListener(LoadingActivity activity) {
        this.activity = activity;
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        Logger2.log("LoadingActivity", "=====自动登录：" + this.activity.autoLogin);
        if (this.activity.autoLogin) {
            // Both values default to an empty string when nothing is stored, so doLogin can still
            // run with blank credentials.
            this.activity.account = (String) PrefsUtil.get(this.activity, "account", "");
            this.activity.password = (String) PrefsUtil.get(this.activity, "password", "");
            // Strips every space from the stored account before sending it.
            this.activity.account = this.activity.account.replaceAll(" ", "").trim();
            this.activity.doLogin();
            return;
        }
        // Clears the login flag so later screens treat the session as logged out.
        AppState.loggedIn = false;
        this.activity.goToMain();
    }
}
