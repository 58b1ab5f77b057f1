/*
 * Runnable that setWaitingForDevice posts when a command leaves the idle state; it calls
 * onWaitingForDevice on the listener if one is set.
 */
package com.dalravik.reader;

/**
 * WaitingForDeviceNotifier class notify the waiting status of reader
 */
final class WaitingForDeviceNotifier implements Runnable {
    private CardReader readerManager;

    WaitingForDeviceNotifier(CardReader readerManager) {
        this.readerManager = readerManager;
    }

    @Override
    public final void run() {
        if (readerManager.listener != null) {
            readerManager.listener.onWaitingForDevice();
        }
    }
}
