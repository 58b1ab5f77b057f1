/*
 * Callbacks for reader device events: plug and unplug, waiting for or not finding a device, coded
 * errors, timeouts and interruptions.
 */
package com.dalravik.reader;

public abstract interface CardReaderListener {
	public abstract void onDeviceUnplugged();

	public abstract void onDevicePlugged();

	public abstract void onWaitingForDevice();

	public abstract void onNoDeviceDetected();

	public abstract void onError(int errorCode, String message);

	public abstract void onTimeout();

	public abstract void onInterrupted();
}
