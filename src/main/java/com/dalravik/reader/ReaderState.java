/*
 * Reader lifecycle states: idle, waiting for a device, recording, decoding.
 */
package com.dalravik.reader;

public enum ReaderState {
	STATE_IDLE, STATE_WAITING_FOR_DEVICE, STATE_RECORDING, STATE_DECODING;
}
