/*
 * Keypad events delivered through ReaderCallback.onPinEntryDetected.
 */
package com.dalravik.reader;

public enum KeyType {
	KEY_PIN, KEY_BACK, KEY_CANCEL, KEY_CLEAR, KEY_ENTER, KEY_ENTER_WITHOUT_PIN, KEY_UNKNOWN;
}
