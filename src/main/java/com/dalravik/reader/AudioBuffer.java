package com.dalravik.reader;

/**
 * The audio input variant of the phone and reader pair.
 */
enum AudioBuffer {
	/**
	 * Handed to SignalDecoder's constructor together with the audio settings.
	 */
	NORMAL, DiffNew4K;
}
