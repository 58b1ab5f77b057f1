/*
 * Splash screen that plays a chain of animations: the logo fades in, then slides up, then the
 * slogan fades in. When the chain ends, AutoLoginListener either sends a login request or
 * schedules the switch to the main screen. The auto-login flag and the first-launch flag are read
 * from preferences in onCreate. LoadingHandler receives the login reply and then calls goToMain,
 * so each path ends with the same 1200 ms delayed navigation.
 */
package cn.gov.ralvivan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gov.ralvivan.network.HttpHelper;
import cn.gov.ralvivan.network.request.LoginRequest;
import cn.gov.ralvivan.util.AppInfo;
import cn.gov.ralvivan.util.PrefsUtil;

public class LoadingActivity extends Activity {
    boolean autoLogin = false;
    String account = "";
    private AlphaAnimation logoAlphaAnimation;
    ImageView logoView;
    TranslateAnimation logoTranslateAnimation;
    AlphaAnimation sloganAlphaAnimation;
    ImageView sloganView;
    private final String tag = "LoadingActivity";
    String password = "";
    boolean firstIn = true;
    private final String firstInKey = "first_in";
    /**
     * Runs on the main looper, so login replies and the delayed navigation run on the UI thread.
     */
    private Handler handler = new LoadingHandler(this, Looper.getMainLooper());

    /**
     * Each listener starts the next step: the logo fade's end starts the slide, the slide's end
     * starts the slogan fade, and the slogan fade's end decides login. Without auto-login the user
     * waits about 1500 + 800 + 700 + 1200 = 4200 ms.
     */
    private void startAnimations() {
        this.logoAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        this.logoAlphaAnimation.setDuration(1500);
        this.logoAlphaAnimation.setFillAfter(true);
        this.logoAlphaAnimation.setInterpolator(new AccelerateInterpolator());
        // Type 1 is RELATIVE_TO_SELF, so the logo moves up by 72% of its own height, for example
        // by 72 px for a 100 px tall logo.
        this.logoTranslateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, -0.72f);
        this.logoTranslateAnimation.setDuration(800);
        this.logoTranslateAnimation.setInterpolator(new AccelerateInterpolator());
        this.logoTranslateAnimation.setFillAfter(true);
        this.sloganAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        this.sloganAlphaAnimation.setDuration(700);
        this.sloganAlphaAnimation.setInterpolator(new AccelerateInterpolator());
        this.sloganAlphaAnimation.setFillAfter(true);
        this.logoView.startAnimation(this.logoAlphaAnimation);
        // Setting the listener right after starting still catches the end, since the end callback
        // comes after the 1500 ms run.
        this.logoAlphaAnimation.setAnimationListener(new LogoAnimationListener(this));
        this.logoTranslateAnimation.setAnimationListener(new SloganAnimationListener(this));
        this.sloganAlphaAnimation.setAnimationListener(new AutoLoginListener(this));
    }

    final void doLogin() {
        new HttpHelper(this, this.handler).doRequest(new LoginRequest(this.account, this.password, "1"));
    }

    final void goToMain() {
        // Posts LoadingNavigator on the same handler, so onBackPressed can cancel it.
        this.handler.postDelayed(new LoadingNavigator(this), 1200);
    }

    public void onBackPressed() {
        if (this.handler != null) {
            // Drops the pending navigation and any queued login reply so that nothing opens a
            // screen after the user leaves.
            this.handler.removeCallbacksAndMessages(null);
        }
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.activity_loading);
        this.logoView = (ImageView) findViewById(R.id.logo);
        this.sloganView = (ImageView) findViewById(R.id.slogan);
        TextView appVersion = (TextView) findViewById(R.id.app_version);
        String version = AppInfo.getVersionName(this);
        if (!TextUtils.isEmpty(version)) {
            appVersion.setText("V " + version);
        }
        // Both preference reads fall back to defaults: auto-login is off and first launch is true
        // when nothing is stored.
        this.autoLogin = (Boolean) PrefsUtil.get(this, "login_auto", false);
        this.firstIn = (Boolean) PrefsUtil.get(this, firstInKey, true);
    }

    protected void onResume() {
        super.onResume();
        // The null check starts the chain only on the first resume; later resumes do not restart
        // it.
        if (this.logoAlphaAnimation == null) {
            startAnimations();
        }
    }
}
