/*
 * Step three of the splash chain: when the logo slide ends, it shows the hidden slogan and fades
 * it in. The end of that fade is handled by AutoLoginListener.
 */
package cn.gov.ralvivan;

import android.view.View;
import android.view.animation.Animation;

class SloganAnimationListener implements Animation.AnimationListener {
    final LoadingActivity activity;

    SloganAnimationListener(LoadingActivity activity) {
        this.activity = activity;
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // The view is made visible first so the fade can be seen.
        this.activity.sloganView.setVisibility(View.VISIBLE);
        this.activity.sloganView.startAnimation(this.activity.sloganAlphaAnimation);
    }
}
