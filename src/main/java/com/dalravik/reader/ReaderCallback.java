/*
 * Events a reader reports to the application. On top of the inherited device, error, timeout and
 * interruption callbacks, it adds: waiting for PIN entry or a card swipe, swipe and EPB detection,
 * decode success as a HashMap or failure as a DecodeResult, and key presses as KeyType. It also
 * delivers the results of KSN, master-key, exchange, APDU and encryption requests.
 */
package com.dalravik.reader;

import java.util.HashMap;

/**
 * Callback type for reader events. CardReader calls the methods below by name.
 */
public interface ReaderCallback extends BaseReaderListener {
	public abstract void onWaitingForPinEntry();

	public abstract void onWaitingForCardSwipe();

	public abstract void onCardSwipeDetected();

	public abstract void onEPBDetected();

	public abstract void onDecodeCompleted(HashMap decodeData);

	public abstract void onDecodeError(DecodeResult result);

	public abstract void onPinEntryDetected(KeyType key);

	public abstract void onGetKsnCompleted(String ksn);

	public abstract void onSetMasterKeyCompleted(boolean success);

	public abstract void onExchangeDataReceived(byte[] data);

	public abstract void onReturnPinPadMappingFromViPOS(String mapping);

	public abstract void onReturnEPBFromViPOS(String epb);

	public abstract void onApduResponseReceived(String response);

	public abstract void onBatchApduResponseReceived(HashMap responses);

	public abstract void onEncryptDataCompleted(String ksn, String encWorkingKey, String encData);
}
