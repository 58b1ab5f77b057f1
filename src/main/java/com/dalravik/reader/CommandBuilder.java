/*
 * Builds the byte streams sent to the card reader for each ReaderCommand. The builder methods pick
 * a layout by command and fill a char array in which each slot holds one byte value, then pass it
 * to ToneGenerator.encodeFrame; the three tone-only commands call ToneGenerator.generateTone
 * directly instead. Frames begin with the command code, a length byte (or 255 for the long forms),
 * a flag byte and a zero byte, and hex strings are packed into them by hexToChars. Most results
 * then go through prependDelay, which puts a leading tone in front unless the device is the ZTE
 * N881E. Any unsupported command or rejected input yields the shared empty array EMPTY.
 */
package com.dalravik.reader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import com.mellebex.util.Base64;

final class CommandBuilder {
	/**
	 * Shared zero-length result, returned instead of null for every rejected or unsupported case.
	 */
	private static final byte[] EMPTY = new byte[0];

	/**
	 * Read once at class load and passed as the last two arguments to every encodeFrame call.
	 * modeFlagA is always 1 because getBaseDelay returns a constant, while modeFlagB depends on
	 * the device model (0, 1 or 2).
	 */
	private static final int modeFlagA = ReaderUtil.getBaseDelay();
	private static final int modeFlagB = ReaderUtil.getDeviceDelayType();

	/**
	 * Builds the ENABLE_SWIPE_WITH_WK frame with keyed parameters. Input is accepted when
	 * paramCount is zero, in which case the arrays may be null, or when both arrays exist with
	 * exactly paramCount entries; anything else returns EMPTY. After the header come paramCount,
	 * then for each parameter its index followed by the decoded name bytes and the decoded value
	 * bytes.
	 */
	private static byte[] buildKeyedPayload(int modeFlag, int paramCount, String[] paramNames, String[] paramValues) {
		if (paramCount <= 0
				|| (paramNames != null && paramValues != null && paramNames.length == paramCount
						&& paramValues.length == paramCount && paramNames.length == paramValues.length)) {
			char[] decoded = null;
			byte[] decoder = null;
			int p = 4 + 1;
			// Reserves 5 header chars plus 25 per parameter, and all index, name and value bytes
			// must fit. System.arraycopy throws past the end, and any unused tail stays zero and
			// is encoded too.
			char[] frame = new char[paramCount * 25 + p];
			// The leading code is ENABLE_SWIPE_WITH_WK's 7 even when called for
			// ENABLE_SWIPE_BY_COMMAND, which has the same code. p is also reset here from 5 to 0.
			frame[(p = 0)] = (char) ReaderCommand.ENABLE_SWIPE_WITH_WK.getCode();
			// Counts everything after the code and length slots: two parameters give 55 chars, so
			// this byte is 53.
			frame[++p] = (char) (frame.length - 2);
			frame[++p] = (char) modeFlag;
			frame[++p] = (char) 0;
			frame[++p] = (char) paramCount;
			for (int i = 0; i < paramCount; i++) {
				frame[++p] = (char) i;
				// A missing name or value aborts the whole frame with EMPTY, whereas
				// buildSwipeFrame skips it.
				if (paramNames[i] == null || paramNames[i].length() == 0) {
					return EMPTY;
				}
				// Names and values arrive as Base64 of hex text. They are decoded to bytes, read
				// as a String in the platform default charset, then packed two hex digits per
				// char.
				decoder = Base64.decode(paramNames[i]);
				decoded = hexToChars(new String(decoder));
				System.arraycopy(decoded, 0, frame, p + 1, decoded.length);
				p += decoded.length;
				if (paramValues[i] == null || paramValues[i].length() == 0) {
					return EMPTY;
				}
				decoder = Base64.decode(paramValues[i]);
				decoded = hexToChars(new String(decoder));
				System.arraycopy(decoded, 0, frame, p + 1, decoded.length);
				p += decoded.length;
			}
			return ToneGenerator.encodeFrame(frame, 4000.0, false, 16, modeFlagA, modeFlagB);
		} else {
			return EMPTY;
		}
	}

	/**
	 * Builds the swipe frames for ENABLE_SWIPE_WITH_PIN_BY_COMMAND and
	 * ENABLE_SWIPE_WITH_WK_AND_AMOUNT; the latter also gets four packed-decimal amount bytes after
	 * the header. The array check matches buildKeyedPayload's. After the header come amountLen and
	 * paramCount, then each index with its raw-hex name and value bytes.
	 */
	private static byte[] buildSwipeFrame(ReaderCommand command, int modeFlag, String amount, int paramCount, int amountLen,
			String[] paramNames, String[] paramValues) {
		if (paramCount <= 0
				|| (paramNames != null && paramValues != null && paramNames.length == paramCount
						&& paramValues.length == paramCount && paramNames.length == paramValues.length)) {
			int p = 0;
			// Example: amountLen 8 and paramCount 2 give 6 + (8+1+8)*2 = 40 chars, or 44 once the
			// amount bytes are added. Name and value bytes beyond this size make System.arraycopy
			// throw.
			int frameLen = 5 + 1 + (amountLen + 1 + 8) * paramCount;
			if (command == ReaderCommand.ENABLE_SWIPE_WITH_WK_AND_AMOUNT) {
				frameLen += 4;
			}
			char[] frame = new char[frameLen];
			frame[(p = 0)] = (char) command.getCode();
			frame[++p] = (char) (frame.length - 2);
			frame[++p] = (char) modeFlag;
			frame[++p] = (char) 0;
			if (command == ReaderCommand.ENABLE_SWIPE_WITH_WK_AND_AMOUNT) {
				try {
					double dVal = Double.parseDouble(amount);
					// The US symbols force '.' as the decimal separator so the replace below finds
					// it. For example, 12.5 formats as "000012.50" and becomes the eight digits
					// "00001250".
					DecimalFormat df = new DecimalFormat("000000.00", DecimalFormatSymbols.getInstance(Locale.US));
					String formatted = df.format(dVal).replace(".", "");
					boolean isPadding = true;
					int pos = 4;
					for (int ix = 0; ix < 8; ix += 2) {
						String sub1 = formatted.substring(ix, ix + 1);
						String sub2 = formatted.substring(ix + 1, ix + 2);
						int val1 = Integer.parseInt(sub1);
						int val2 = Integer.parseInt(sub2);
						// Leading zero digits become 255, whose low nibble is 15, so padding shows
						// as F nibbles until the first non-zero digit. "00001250" therefore packs
						// to FF FF 12 50 in slots 4 to 7.
						if (isPadding) {
							isPadding = val1 == 0;
							if (val1 == 0) {
								val1 = 255;
							}
						}
						if (isPadding) {
							isPadding = val2 == 0;
							if (val2 == 0) {
								val2 = 255;
							}
						}
						// Each digit is masked to a nibble, so 255 contributes F to either half.
						frame[pos++] = (char) ((val1 << 4) & 240 | val2 & 15);
					}
					// p now points at slot 7, so amountLen goes to slot 8. Without an amount p is
					// still 3, and amountLen goes to slot 4.
					p = pos - 1;
				} catch (NumberFormatException nfe) {
					return EMPTY;
				}
			}
			frame[++p] = (char) amountLen;
			frame[++p] = (char) paramCount;
			for (int i = 0; i < paramCount; i++) {
				frame[++p] = (char) i;
				// Null or empty names and values are skipped, leaving only the index byte for that
				// parameter.
				if (paramNames[i] != null && paramNames[i].length() > 0) {
					char[] nameChars = hexToChars(paramNames[i]);
					System.arraycopy(nameChars, 0, frame, p + 1, nameChars.length);
					p += nameChars.length;
				}
				if (paramValues[i] != null && paramValues[i].length() > 0) {
					char[] valueChars = hexToChars(paramValues[i]);
					System.arraycopy(valueChars, 0, frame, p + 1, valueChars.length);
					p += valueChars.length;
				}
			}
			return ToneGenerator.encodeFrame(frame, 4000.0, false, 16, modeFlagA, modeFlagB);
		} else {
			return EMPTY;
		}
	}

	/**
	 * Shared frame builder for the single-APDU commands and BATCH_EXCHANGE_APDU. The frame is
	 * sized from apduLen, not from apduData, so the data must decode to at most apduLen bytes.
	 * Plain commands get the header and then data from slot 4. EXCHANGE_APDU adds apduLen as two
	 * big-endian bytes. The batch form adds apduLen+8 in two bytes, one header byte and the packed
	 * parameter bytes.
	 */
	private static byte[] buildApduFrame(ReaderCommand command, int modeFlag, String apduData, int apduLen,
			String apduHeaderHex, String apduParamHex) {
		byte[] frameBytes;
		int p = 3;
		int frameLen = 2 + apduLen + 2;
		if (command == ReaderCommand.EXCHANGE_APDU) {
			frameLen += 2;
		} else if (command == ReaderCommand.BATCH_EXCHANGE_APDU) {
			frameLen += 10;
		}
		int lengthField = frameLen;
		// Lengths that fit one byte are sent as frameLen-2: SET_KEY with apduLen 16 gives 20 chars
		// and a length of 18. Above 255, and always for the two exchange forms, the byte is 255,
		// and the exchange forms carry the real length in slots 4 and 5.
		if (apduLen > 255 || command == ReaderCommand.EXCHANGE_APDU
				|| command == ReaderCommand.BATCH_EXCHANGE_APDU) {
			lengthField = 255;
		} else {
			lengthField = frameLen - 2;
		}
		char[] frame = new char[frameLen];
		frame[0] = (char) command.getCode();
		frame[1] = (char) lengthField;
		frame[2] = (char) modeFlag;
		frame[3] = (char) 0;
		if (command == ReaderCommand.EXCHANGE_APDU) {
			// Big-endian order: apduLen 300 gives 0x01 then 0x2C.
			frame[4] = (char) ((apduLen >> 8) & 255);
			p = 4;
			frame[++p] = (char) (apduLen & 255);
		} else if (command == ReaderCommand.BATCH_EXCHANGE_APDU) {
			int batchAdj = apduLen + 8;
			frame[4] = (char) ((batchAdj >> 8) & 255);
			p = 4;
			frame[++p] = (char) (batchAdj & 255);
			// Header and parameter hex are packed two hex digits per byte; paramHex must have even
			// length.
			if (apduHeaderHex.length() != 2) {
				// A header that is not exactly two hex digits is sent as 0 rather than rejected.
				frame[++p] = (char) 0;
			} else {
				int highNibble = Integer.parseInt(apduHeaderHex.substring(0, 1), 16);
				int lowNibble = Integer.parseInt(apduHeaderHex.substring(1, 2), 16);
				frame[++p] = (char) ((highNibble << 4) & 240 | lowNibble & 15);
			}
			int idx = 0;
			while (idx < apduParamHex.length()) {
				int hi = Integer.parseInt(apduParamHex.substring(idx, idx + 1), 16);
				int lo = Integer.parseInt(apduParamHex.substring(idx + 1, idx + 2), 16);
				frame[++p] = (char) ((hi << 4) & 240 | lo & 15);
				idx += 2;
			}
		}
		// Copying starts just after the last header slot written: slot 4 for plain commands, slot
		// 6 for EXCHANGE_APDU, and after the parameter bytes for the batch form.
		if (apduData != null && apduData.length() > 0) {
			char[] apduChars = hexToChars(apduData);
			System.arraycopy(apduChars, 0, frame, p + 1, apduChars.length);
		}
		frameBytes = ToneGenerator.encodeFrame(frame, 4000.0, false, 16, modeFlagA, modeFlagB);
		return frameBytes;
	}

	/**
	 * These commands carry no frame. Each is a 0.2 in-phase tone whose count argument is picked by
	 * mutedFlag, then prefixed by prependDelay; any other command gives EMPTY.
	 */
	static byte[] buildSimpleCommand(ReaderCommand command, boolean mutedFlag) {
		byte[] result;
		if (command == ReaderCommand.GET_KSN) {
			result = ToneGenerator.generateTone(0.2, PhaseType.IN_PHASE, mutedFlag ? 3 : 2);
		} else if (command == ReaderCommand.ENABLE_SWIPE) {
			result = ToneGenerator.generateTone(0.2, PhaseType.IN_PHASE, mutedFlag ? 9 : 5);
		} else if (command == ReaderCommand.PIN_ENTRY) {
			result = ToneGenerator.generateTone(0.2, PhaseType.IN_PHASE, mutedFlag ? 8 : 7);
		} else {
			return EMPTY;
		}
		return prependDelay(command, result);
	}

	/**
	 * Only EXCHANGE_DATA is built; other commands and empty data return EMPTY without the delay
	 * prefix. The frame holds code, 255, seq, 0, then dataByteLen+2 and seqFlag as two big-endian
	 * bytes each, then the data, which must decode to at most dataByteLen bytes. Example:
	 * dataByteLen 300 gives 302, sent as 0x01 0x2E.
	 */
	static byte[] buildExchangeDataFrame(ReaderCommand command, boolean invert, int seqFlag, String dataHex, int dataByteLen) {
		byte[] frameOut = EMPTY;
		if (dataHex == null || dataHex.length() == 0) {
			return EMPTY;
		}
		int seq = invert ? 1 : 0;
		if (command == ReaderCommand.EXCHANGE_DATA) {
			char[] frame = new char[8 + dataByteLen];
			int p = 0;
			frame[p] = (char) command.getCode();
			frame[++p] = (char) 255;
			frame[++p] = (char) seq;
			frame[++p] = (char) 0;
			int totalLen = dataByteLen + 2;
			frame[++p] = (char) ((totalLen >> 8) & 255);
			frame[++p] = (char) (totalLen & 255);
			frame[++p] = (char) ((seqFlag >> 8) & 255);
			frame[++p] = (char) (seqFlag & 255);
			if (dataHex != null && dataHex.length() > 0) {
				char[] dataChars = hexToChars(dataHex);
				System.arraycopy(dataChars, 0, frame, p + 1, dataChars.length);
				p += dataChars.length;
			}
			frameOut = ToneGenerator.encodeFrame(frame, 4000.0, false, 16, modeFlagA, modeFlagB);
			return prependDelay(command, frameOut);
		}
		return frameOut;
	}

	/**
	 * A null codeType gives the 4-char frame with length 2. Otherwise the enum ordinal is appended
	 * and the length becomes 3, so reordering CodeType constants changes the byte sent.
	 */
	static byte[] buildPinEntryCommand(ReaderCommand command, boolean toggle, CodeType codeType) {
		int toggleFlag = toggle ? 1 : 0;
		byte[] frameOut = EMPTY;
		if (command == ReaderCommand.PIN_ENTRY_BY_COMMAND) {
			char[] frame;
			if (codeType == null) {
				frame = new char[4];
				frame[0] = (char) command.getCode();
				frame[1] = (char) 2;
				frame[2] = (char) toggleFlag;
				frame[3] = (char) 0;
			} else {
				frame = new char[5];
				frame[0] = (char) command.getCode();
				frame[1] = (char) 3;
				frame[2] = (char) toggleFlag;
				frame[3] = (char) 0;
				frame[4] = (char) codeType.ordinal();
			}
			frameOut = ToneGenerator.encodeFrame(frame, 4000.0, false, 16, modeFlagA, modeFlagB);
			return prependDelay(command, frameOut);
		}
		return EMPTY;
	}

	/**
	 * Accepts five single-APDU commands with non-empty data. buildApduFrame reads the empty header
	 * and parameter strings only for the batch command, so they have no effect here.
	 */
	static byte[] buildApduCommand(ReaderCommand command, boolean invert, String apduData, int apduLen) {
		byte[] frameOut = EMPTY;
		if (apduData == null || apduData.length() == 0) {
			return EMPTY;
		}
		int seq = invert ? 1 : 0;
		if (command == ReaderCommand.EXCHANGE_APDU || command == ReaderCommand.SET_KEY
				|| command == ReaderCommand.SET_ALLINPAY_MASTER_KEY
				|| command == ReaderCommand.ENABLE_SWIPE_WITH_RANDOM_NUMBER
				|| command == ReaderCommand.ENCRYPT_EXTERNAL_DATA) {
			frameOut = buildApduFrame(command, seq, apduData, apduLen, "", "");
			return prependDelay(command, frameOut);
		}
		return EMPTY;
	}

	/**
	 * Dispatches the three keyed-swipe commands. When forwarded, the sequence bit becomes the
	 * frame's flag byte and modeFlag becomes the parameter count. modeFlag must therefore equal
	 * the array lengths, or be 0 with null arrays, or EMPTY comes back. The amount is used only
	 * for ENABLE_SWIPE_WITH_WK_AND_AMOUNT.
	 */
	static byte[] buildSwipeCommand(ReaderCommand command, boolean invert, String amount, int modeFlag, int amountLen,
			String[] paramNames, String[] paramValues) {
		int seq = invert ? 1 : 0;
		byte[] frameOut = EMPTY;
		if (command == ReaderCommand.ENABLE_SWIPE_WITH_WK) {
			frameOut = buildKeyedPayload(seq, modeFlag, paramNames, paramValues);
			return prependDelay(command, frameOut);
		} else if (command == ReaderCommand.ENABLE_SWIPE_WITH_PIN_BY_COMMAND) {
			frameOut = buildSwipeFrame(command, seq, "", modeFlag, amountLen, paramNames, paramValues);
			return prependDelay(command, frameOut);
		} else if (command == ReaderCommand.ENABLE_SWIPE_WITH_WK_AND_AMOUNT) {
			frameOut = buildSwipeFrame(command, seq, amount, modeFlag, amountLen, paramNames, paramValues);
			return prependDelay(command, frameOut);
		}
		return EMPTY;
	}

	/**
	 * Requires non-empty header, parameter and data hex, and accepts only BATCH_EXCHANGE_APDU.
	 * doPrepend decides whether the delay tone is added.
	 */
	static byte[] buildBatchApdu(ReaderCommand command, boolean invert, boolean doPrepend, String headerHex, String paramHex,
			String apduData, int apduLen) {
		int seq = invert ? 1 : 0;
		byte[] frameOut = EMPTY;
		if (headerHex == null || headerHex.length() == 0
				|| paramHex == null || paramHex.length() == 0
				|| apduData == null || apduData.length() == 0) {
			return EMPTY;
		}
		if (command == ReaderCommand.BATCH_EXCHANGE_APDU) {
			frameOut = buildApduFrame(command, seq, apduData, apduLen, headerHex, paramHex);
			if (doPrepend) {
				frameOut = prependDelay(command, frameOut);
			}
		}
		return frameOut;
	}

	/**
	 * Prefixes a payload with one in-phase tone whose first argument is a device-tuned factor; on
	 * the ZTE N881E the payload is returned unchanged. The base factor of 0.2 drops to 0.05 for
	 * the three data and APDU exchanges unless the device is in the legacy or T528 groups. The
	 * T528 group then multiplies it by 1.5 and the S720t by 2.5.
	 */
	private static byte[] prependDelay(ReaderCommand command, byte[] payload) {
		if (ReaderUtil.isZteN881E) {
			return payload;
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			double factor = 0.2;
			// Example: EXCHANGE_DATA on an ST25i stays at 0.2 here and becomes 0.3 below; on an
			// unlisted phone it is 0.05.
			if ((command == ReaderCommand.EXCHANGE_DATA || command == ReaderCommand.EXCHANGE_APDU
					|| command == ReaderCommand.BATCH_EXCHANGE_APDU) && !ReaderUtil.isLegacyHtcDevice
					&& !ReaderUtil.isHtcT528Family) {
				factor = 0.05;
			}
			if (ReaderUtil.isHtcT528Family) {
				factor *= 1.5;
			}
			if (ReaderUtil.isHtcS720t) {
				factor *= 2.5;
			}
			output.write(ToneGenerator.generateTone(factor, PhaseType.IN_PHASE, 1));
			output.write(payload);
		} catch (IOException ioe) {
			return EMPTY;
		}
		return output.toByteArray();
	}

	/**
	 * Packs each pair of hex digits into one char, high digit first. The length comes from the
	 * trimmed string and an odd final digit is dropped, so "abc" gives the single char 0xAB and an
	 * empty string gives an empty array.
	 */
	private static char[] hexToChars(String hex) {
		int len = hex.trim().length();
		int offset = len;
		if (offset % 2 != 0) {
			offset--;
		}
		char[] result = new char[offset / 2];
		for (int j = 0; j < offset; j += 2) {
			result[j / 2] = (char) ((Character.digit(hex.charAt(j), 16) << 4) + Character.digit(hex.charAt(j + 1), 16));
		}
		return result;
	}

	/**
	 * Builds the 4-char query frames (code, length 2, flag, 0) for three commands.
	 * ENABLE_SWIPE_BY_COMMAND instead reuses buildKeyedPayload with no parameters, giving a 5-char
	 * frame that ends in a zero count. Every accepted command is then delay-prefixed.
	 */
	static byte[] buildInfoCommand(ReaderCommand command, boolean toggle) {
		int toggleFlag = toggle ? 1 : 0;
		byte[] frameOut = EMPTY;
		if (command == ReaderCommand.GET_DEVICE_INFO || command == ReaderCommand.GET_BATTERY_VOLTAGE
				|| command == ReaderCommand.GET_KSN_BY_COMMAND) {
			char[] frame = new char[4];
			frame[0] = (char) command.getCode();
			frame[1] = (char) 2;
			frame[2] = (char) toggleFlag;
			frame[3] = (char) 0;
			frameOut = ToneGenerator.encodeFrame(frame, 4000.0, false, 16, modeFlagA, modeFlagB);
		} else if (command == ReaderCommand.ENABLE_SWIPE_BY_COMMAND) {
			frameOut = buildKeyedPayload(toggleFlag, 0, null, null);
		} else {
			return EMPTY;
		}
		return prependDelay(command, frameOut);
	}
}
