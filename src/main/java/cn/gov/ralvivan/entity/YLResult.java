package cn.gov.ralvivan.entity;

import android.content.Intent;

/**
 * Event that carries the payment plug-in's result intent to the recharge page.
 */
public class YLResult {
    /**
     * Set once by the constructor; a null intent is kept as given.
     */
    private final Intent intent;

    public YLResult(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
