/*
 * Step two of the splash chain: when the logo fade ends, it starts the logo's upward slide, whose
 * own end is handled by SloganAnimationListener.
 */
package cn.gov.ralvivan;

import android.view.animation.Animation;

class LogoAnimationListener implements Animation.AnimationListener {
    final LoadingActivity activity;

    LogoAnimationListener(LoadingActivity activity) {
        this.activity = activity;
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.activity.logoView.startAnimation(this.activity.logoTranslateAnimation);
    }
}
