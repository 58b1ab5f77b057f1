/*
 * Delivers reader events to a CardReader on the main thread. Senders post messages with what set
 * to 2, the ReaderEvent ordinal in arg1, and any payload in obj or arg2. handleMessage turns each
 * listed event into one reader callback or into onError with a numeric code. Several events share
 * one code, such as -7 for both FAIL_TO_START_CARD_SWIPE and WORKING_KEYS_RECEIVE_FAILED. The
 * reader is held weakly, so events that arrive after it is gone are dropped.
 */
package com.dalravik.reader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Handler that passes reader events to the card reader on the main looper
 */
final class ReaderHandler extends Handler {
	/**
	 * Held weakly so that queued messages do not keep the reader alive.
	 */
	private WeakReference<CardReader> readerRef;

	ReaderHandler(CardReader reader) {
		// Binding to the main looper runs every callback on the UI thread, whichever thread sends
		// the message.
		super(Looper.getMainLooper());
		this.readerRef = new WeakReference<CardReader>(reader);
	}

	@Override
	public final void handleMessage(Message msg) {
		CardReader reader = readerRef.get();

		// Only event notifications (what == 2) are dispatched; arg1 holds the event ordinal
		if (msg.what == 2) {
			// Events are also discarded when no listener is set, rather than kept for later.
			if (reader == null || reader.listener == null) {
				return;
			}

			// arg1 must be a valid ReaderEvent ordinal; any other value throws
			// ArrayIndexOutOfBoundsException.
			ReaderEvent event = ReaderEvent.values()[msg.arg1];

			switch (event) {
				case FAIL_TO_START:
					// For both start failure and general error, the message text arrives in obj as
					// a String.
					reader.onError(-2, (String)msg.obj);
					break;
				case ERROR:
					reader.onError(-1, (String)msg.obj);
					break;
				case INTERRUPTED:
					reader.onInterrupted();
					break;
				case TIMEOUT:
					reader.onTimeout();
					break;
				case NO_DEVICES_DETECTED:
					reader.onNoDeviceDetected();
					break;
				case DECODE_DEVICE_INFO_SUCCESS:
				case DECODE_BATTERY_VOLTAGE_SUCCESS:
					reader.onDeviceInfoDecoded();
					break;
				case RECORDING_CARD:
					reader.onRecordingCard();
					break;
				case RECORDING_PIN:
					// PIN events carry their int payload in arg2 rather than obj.
					reader.onRecordingPin(msg.arg2);
					break;
				case FAIL_TO_START_CARD_SWIPE:
					reader.onError(-7, "");
					break;
				case INVALID_INPUT_DATA:
					// Code -6 is shared with INVALID_WORKING_KEYS, which differs only by carrying
					// a message.
					reader.onError(-6, "");
					break;
				case DECODE_CARD_FAIL:
				case DECODE_PIN_FAIL:
				case DECODE_EPB_FAIL:
					// All three decode failures expect a DecodeResult in obj; any other type
					// throws ClassCastException.
					reader.onDecodeFailed((DecodeResult)msg.obj);
					break;
				case DECODE_CARD_SUCCESS:
				case DECODE_CARD_WITH_PIN_ENTRY_NOT_REQUIRED:
				case PIN_ENTER_WITHOUT_PIN:
				case DECODE_EPB_SUCCESS:
					// The payload is cast to a raw HashMap, so key and value types are not checked
					// here.
					reader.onCardDataDecoded((HashMap) msg.obj);
					break;
				case DECODE_PIN_SUCCESS:
					reader.onPinDecoded(msg.arg2);
					break;
				case CARD_SWIPE_DETECTED:
					reader.onCardSwipeDetected();
					break;
				case DECODE_ENCRYPTED_DATA_SUCCESS:
					reader.onEncryptedDataDecoded((HashMap) msg.obj);
					break;
				case NO_ENCRYPTED_DATA_DETECTED:
				case DECODE_ENCRYPTED_DATA_FAIL:
					reader.onError(-11, "");
					break;
				case PIN_ENTRY_CANCEL:
					reader.onPinEntryCancelled();
					break;
				case INVALID_WORKING_KEYS:
					reader.onError(-6, "Invalid working key pair(s).");
					break;
				case WORKING_KEYS_RECEIVE_FAILED:
					reader.onError(-7, "");
					break;
				case FAIL_TO_ENTER_PIN_ENTRY:
					reader.onError(-8, "");
					break;
				case SET_MASTER_KEY_SUCC:
					reader.onSetMasterKeyResult(true);
					break;
				case SET_MASTER_KEY_FAIL:
					reader.onSetMasterKeyResult(false);
					break;
				case BATCH_EXCHANGE_APDU:
					reader.onBatchApduExchanged((HashMap) msg.obj);
					break;
				case NO_ACK_DETECTED:
				case DECODE_ACK_FAIL:
					reader.onError(-9, "");
					break;
				case NO_EXCHANGE_DATA_RESPONSE_DETECTED:
				case NO_APDU_RESPONSE_DETECTED:
				case DECODE_APDU_RESPONSE_FAIL:
				case DECODE_EXCHANGE_DATA_RESPONSE_FAIL:
					reader.onError(-10, "");
					break;
				case DECODE_APDU_RESPONSE_SUCC:
					reader.onApduResponse((String) msg.obj);
					break;
				case DECODE_EXCHANGE_DATA_RESPONSE_SUCC:
					reader.onExchangeDataResponse(((HashMap) msg.obj));
					break;
				case EPB_DETECTED:
					reader.onEpbDetected();
					break;
				case DECODE_KSN_SUCCESS:
					reader.onKsnDecoded((String) msg.obj);
					break;
				case NO_KSN_DETECTED:
				case DECODE_KSN_FAIL:
					reader.onError(-3, "");
					break;
			}
		}
		// Reached for every message, including ones with other what values, after any dispatch
		// above.
		super.handleMessage(msg);
	}

}
