/*
 * Runnable that handleDeviceUnplugged posts to the UI handler; it calls the listener's
 * onDeviceUnplugged, doing nothing when the listener is null.
 */
package com.dalravik.reader;

/**
 * DeviceUnpluggedNotifier class notifies the unplug status
 */
final class DeviceUnpluggedNotifier implements Runnable {
    private CardReader readerManager;

    DeviceUnpluggedNotifier(CardReader readerManager) {
        this.readerManager = readerManager;
    }

    @Override
    public final void run() {
        if (readerManager.listener != null) {
            readerManager.listener.onDeviceUnplugged();
        }
    }
}
