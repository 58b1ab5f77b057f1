/*
 * Runnable that handleDevicePlugged posts to the UI handler; it calls the listener's
 * onDevicePlugged, doing nothing when the listener is null.
 */
package com.dalravik.reader;

/**
 * DevicePluggedNotifier class notifies the plug-in status
 */
final class DevicePluggedNotifier implements Runnable {
    private CardReader readerManager;

    DevicePluggedNotifier(CardReader readerManager) {
        this.readerManager = readerManager;
    }

    @Override
    public final void run() {
        if (readerManager.listener != null) {
            readerManager.listener.onDevicePlugged();
        }
    }
}
