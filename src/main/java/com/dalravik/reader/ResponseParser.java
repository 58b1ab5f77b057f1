package com.dalravik.reader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the reader's reply frames. A frame from the decoder is the body followed by its CRC-8
 * (polynomial 0x07, as the phone's commands carry). Byte 0 of the body is the response code:
 * fixed-length codes carry CommandCode's length in all; APDU (1B, 21) and exchange (22) replies
 * give their data length in bytes 1-2; a body of one byte is a reader status (01 swipe failed,
 * 02-04 track 1-3 error, 05 timeout).
 * <ul>
 * <li>F1 ACK: kind (0 plain, 1 status), card/PIN flag, PIN enabled, 00</li>
 * <li>98 PIN key: key code, 00, 00; 99 EPB: EPB (8), KSN (10), 00 00</li>
 * <li>02 KSN: KSN (10), 00 00; 1A encrypted data: KSN (10), working key (16), data (72)</li>
 * <li>00 device info: hardware major, minor, firmware major, minor, battery low, 00 00;
 * 09 battery: millivolts (2), 00 00</li>
 * <li>card data (format IDs): masked PAN (20, ASCII), expiry YYMM (4, ASCII), name (26, ASCII),
 * KSN (10), PIN flag (0 none, 1 not required, 2 required), encrypted tracks (the rest)</li>
 * </ul>
 */
final class ResponseParser {
	private static final int STATUS_SWIPE_FAIL = 1;
	private static final int STATUS_TIMEOUT = 5;

	private ResponseParser() {
	}

	/**
	 * CRC-8 with polynomial 0x07, start 0, no reflection and no final XOR, over the first length
	 * bytes; "123456789" gives 0xF4.
	 */
	static int crc8(byte[] data, int length) {
		int crc = 0;
		for (int i = 0; i < length; i++) {
			crc ^= data[i] & 0xFF;
			for (int b = 0; b < 8; b++) {
				// Shift left one bit, XORing in the polynomial when the top bit falls out; the
				// mask keeps crc to 8 bits.
				crc = (crc & 0x80) != 0 ? (crc << 1 ^ 0x07) & 0xFF : crc << 1 & 0xFF;
			}
		}
		return crc;
	}

	private static int code(byte[] f) {
		return f[0] & 0xFF;
	}

	private static boolean isVariable(int code) {
		return code == CommandCode.COMMAND_EXCHANGE_APDU.getCode()
				|| code == CommandCode.COMMAND_BATCH_EXCHANGE_APDU.getCode()
				|| code == CommandCode.COMMAND_EXCHANGE_DATA.getCode();
	}

	/** The body of a frame whose CRC holds; an empty array otherwise. */
	static byte[] unwrapFrame(byte[] f) {
		if (f == null || f.length < 2) {
			return new byte[0];
		}
		int length;
		if (isVariable(code(f))) {
			// The 3 header bytes plus the stated data length, e.g. 1B 00 05 gives 8; a frame too
			// short to hold the length gets -1 and is rejected.
			length = f.length < 3 ? -1 : 3 + ((f[1] & 0xFF) << 8 | f[2] & 0xFF);
		} else {
			// Zero means the code has no fixed length, so everything but the last byte, the CRC,
			// is the body.
			length = CommandCode.lengthForCode(code(f));
			if (length == 0) {
				length = f.length - 1;
			}
		}
		// The CRC byte must follow the body: a frame shorter than its stated length fails, and
		// bytes after the CRC are ignored.
		if (length <= 0 || length >= f.length || crc8(f, length) != (f[length] & 0xFF)) {
			return new byte[0];
		}
		byte[] body = new byte[length];
		System.arraycopy(f, 0, body, 0, length);
		return body;
	}

	static DecodeResult decodeFailure(byte[] f) {
		// An empty frame is what unwrapFrame returns when the CRC fails.
		if (f == null || f.length == 0) {
			return DecodeResult.DECODE_CRC_ERROR;
		}
		switch (code(f)) {
		case STATUS_SWIPE_FAIL:
			return DecodeResult.DECODE_SWIPE_FAIL;
		case 2:
			return DecodeResult.DECODE_TRACK1_ERROR;
		case 3:
			return DecodeResult.DECODE_TRACK2_ERROR;
		case 4:
			return DecodeResult.DECODE_TRACK3_ERROR;
		default:
			return DecodeResult.DECODE_UNKNOWN_ERROR;
		}
	}

	static boolean isTimeoutFrame(byte[] f) {
		// Only a one-byte body is a status; a longer frame starting with 05 is a normal reply.
		return f.length == 1 && code(f) == STATUS_TIMEOUT;
	}

	static HashMap<String, String> parseDeviceInfo(byte[] f) {
		if (code(f) != CommandCode.COMMAND_GET_DEVICE_INFO.getCode() || f.length < 6) {
			return null;
		}
		HashMap<String, String> info = new HashMap<String, String>();
		// e.g. bytes 01 02 give "1.2".
		info.put("hardwareVersion", f[1] + "." + f[2]);
		info.put("firmwareVersion", f[3] + "." + f[4]);
		info.put("batteryLow", String.valueOf(f[5] != 0));
		return info;
	}

	static double parseBatteryVoltage(byte[] f) {
		if (code(f) != CommandCode.COMMAND_GET_BATTERY_VOLTAGE.getCode() || f.length < 3) {
			return -1.0;
		}
		// Big-endian millivolts to volts, e.g. 0F A0 is 4000 mV, giving 4.0.
		return ((f[1] & 0xFF) << 8 | f[2] & 0xFF) / 1000.0;
	}

	static String parseKsn(byte[] f) {
		boolean ksnFrame = code(f) == CommandCode.COMMAND_GET_KSN.getCode()
				|| code(f) == CommandCode.COMMAND_ENCRYPT_EXTERNAL_DATA.getCode();
		return ksnFrame && f.length >= 11 ? CryptoUtil.bytesToHexRange(f, 1, 10) : null;
	}

	static String parseEncWorkingKey(byte[] f) {
		// Offsets assume an encrypted-data frame: code, KSN, then the 16-byte key; the code byte
		// is not checked here.
		return f.length >= 27 ? CryptoUtil.bytesToHexRange(f, 11, 16) : null;
	}

	static String parseEncData(byte[] f) {
		// Everything after the working key, in hex; null when the frame ends at the key.
		return f.length > 27 ? CryptoUtil.bytesToHexRange(f, 27, f.length - 27) : null;
	}

	static boolean isAckFrame(byte[] f) {
		// Byte 1 tells a plain ACK (0) from a status ACK (1); only the status form must reach byte
		// 3.
		return code(f) == CommandCode.COMMAND_ACK.getCode() && f.length > 1 && f[1] == 0;
	}

	static boolean isStatusFrame(byte[] f) {
		return code(f) == CommandCode.COMMAND_ACK.getCode() && f.length > 3 && f[1] == 1;
	}

	static int parseCardPinFlag(byte[] f) {
		// Reads byte 2 without a length check, so the frame must have passed isStatusFrame.
		return f[2];
	}

	static int parsePinEnabled(byte[] f) {
		return f[3];
	}

	static boolean isPinFrame(byte[] f) {
		return code(f) == CommandCode.COMMAND_GET_PIN.getCode() && f.length > 1;
	}

	static int parsePinResult(byte[] f) {
		return f[1];
	}

	static boolean isEpbFrame(byte[] f) {
		return code(f) == CommandCode.COMMAND_GET_EPB.getCode();
	}

	static void fillEpbFields(byte[] f, HashMap<String, String> fields) {
		// 19 bytes cover the code, EPB and KSN; a shorter frame leaves both unset, which
		// isEpbValid then reports.
		if (f.length >= 19) {
			fields.put("epb", CryptoUtil.bytesToHexRange(f, 1, 8));
			fields.put("ksn", CryptoUtil.bytesToHexRange(f, 9, 10));
		}
	}

	static boolean isEpbValid(HashMap<String, String> fields) {
		return fields.get("epb") != null && fields.get("ksn") != null;
	}

	static boolean isExchangeFrame(byte[] f) {
		return code(f) == CommandCode.COMMAND_EXCHANGE_DATA.getCode();
	}

	static HashMap<String, Object> parseExchangeData(byte[] f) {
		// Code, two length bytes and the command set ID come first; the rest is returned as hex.
		if (f.length < 4) {
			return null;
		}
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("cmdSetID", Integer.valueOf(f[3]));
		data.put("data", CryptoUtil.bytesToHexRange(f, 4, f.length - 4));
		return data;
	}

	static boolean isApduFrame(byte[] f) {
		return code(f) == CommandCode.COMMAND_EXCHANGE_APDU.getCode()
				|| code(f) == CommandCode.COMMAND_BATCH_EXCHANGE_APDU.getCode();
	}

	/** The card's response with its status word, or null when it has none. */
	static String parseApdu(byte[] f) {
		// Skips the code and the two length bytes; under 5 bytes there is no room for the 2-byte
		// status word, so null.
		return f.length < 5 ? null : CryptoUtil.bytesToHexRange(f, 3, f.length - 3);
	}

	static void fillCardFields(byte[] f, HashMap<String, String> fields) {
		// Only fixed-length card formats are read; 62 bytes reach through the PIN flag
		// (1+20+4+26+10+1), and the tracks start after.
		if (CommandCode.lengthForCode(code(f)) == 0 || f.length < 62) {
			return;
		}
		fields.put("formatID", CryptoUtil.bytesToHexRange(f, 0, 1));
		fields.put("maskedPAN", CryptoUtil.bytesToAsciiString(f, 1, 20));
		fields.put("expiryDate", CryptoUtil.bytesToAsciiString(f, 21, 4));
		fields.put("cardholderName", CryptoUtil.bytesToAsciiString(f, 25, 26).trim());
		fields.put("ksn", CryptoUtil.bytesToHexRange(f, 51, 10));
		fields.put("encTracks", CryptoUtil.bytesToHexRange(f, 62, f.length - 62));
	}

	static boolean isCardValid(byte[] f, HashMap<String, String> fields) {
		String pan = fields.get("maskedPAN");
		// The body must be exactly the format's fixed length and carry a non-empty masked PAN.
		return f.length == CommandCode.lengthForCode(code(f)) && pan != null && pan.length() > 0;
	}

	static boolean hasPinFlag(byte[] f) {
		// Byte 61 is the PIN flag after the KSN; the frame must be at least 62 bytes long.
		return f[61] != 0;
	}

	static boolean isPinRequired(byte[] f) {
		return f[61] == 2;
	}

	/** Drops the fields the reply left empty. */
	static void normalizeFields(HashMap<String, String> fields) {
		// Removal goes through the iterator, since removing through the map while iterating throws
		// ConcurrentModificationException.
		for (Iterator<Map.Entry<String, String>> it = fields.entrySet().iterator(); it.hasNext();) {
			String value = it.next().getValue();
			if (value == null || value.length() == 0) {
				it.remove();
			}
		}
	}
}
