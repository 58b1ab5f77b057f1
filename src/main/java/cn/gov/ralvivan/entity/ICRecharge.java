package cn.gov.ralvivan.entity;

import android.content.Intent;

/**
 * Event that carries the NFC intent of a card laid on the phone to the card pages.
 */
public class ICRecharge {
    /**
     * Set once by the constructor; a null intent is kept as given.
     */
    private final Intent intent;

    public ICRecharge(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
