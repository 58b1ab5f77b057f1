/*
 * Updates the reader's headset state from audio broadcasts and stops its worker when output
 * becomes noisy or a headset with a microphone is removed.
 */
package com.dalravik.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for headset plug/unplug events
 */
final class HeadsetReceiver extends BroadcastReceiver {

    private CardReader reader;

    HeadsetReceiver(CardReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
            // On the noisy broadcast the reader is told to ignore the headset before its worker is
            // stopped.
            reader.ignoreHeadset = true;
            reader.stopWorker();
        }

        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            // A plug broadcast always clears ignoreHeadset; only state 1 with microphone 1 counts
            // as connected, so plain headphones read as unplugged.
            reader.ignoreHeadset = false;
            int state = intent.getExtras().getInt("state");
            int microphone = intent.getExtras().getInt("microphone");

            boolean headsetConnected = (state == 1 && microphone == 1);
            // Callbacks fire only on a change, so repeated broadcasts reporting the same state do
            // nothing.
            if (headsetConnected != reader.headsetConnected) {
                reader.headsetConnected = headsetConnected;
                if (headsetConnected) {
                    reader.onHeadsetPlugged();
                } else {
                    reader.onHeadsetUnplugged();
                    reader.stopWorker();
                }
            }
        }
    }
}
