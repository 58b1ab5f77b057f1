/*
 * Runnable that startCommand posts when given no recorder task; it reports error code -2 with an
 * empty message to any listener.
 */
package com.dalravik.reader;

/**
 * ErrorNotifier class notify Error
 */
final class ErrorNotifier implements Runnable {
    private CardReader statusManager;

    ErrorNotifier(CardReader readerManager) {
        statusManager = readerManager;
    }

    @Override
    public final void run() {
        if (statusManager.listener != null) {
            statusManager.listener.onError(-2, "");
        }
    }
}
