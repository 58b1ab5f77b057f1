/*
 * Runnable that notifyNoDeviceDetected posts to the UI handler; it calls the listener's
 * onNoDeviceDetected, skipping a null listener.
 */
package com.dalravik.reader;

/**
 * No Device notifier class
 */
final class NoDeviceNotifier implements Runnable {
    private CardReader readerManager;

    NoDeviceNotifier(CardReader readerManager) {
        this.readerManager = readerManager;
    }

    @Override
    public final void run() {
        if (readerManager.listener != null) {
            readerManager.listener.onNoDeviceDetected();
        }
    }
}
