/*
 * Maps response identifiers from the reader to a fixed length per identifier, and derives from
 * that length a wait time and an unknown-code test. The lookups scan values() linearly, so the
 * first constant with a matching code wins, and an unmatched code gives 0.
 */
package com.dalravik.reader;

enum CommandCode {
	COMMAND_GET_DEVICE_INFO(0, 8), COMMAND_GET_BATTERY_VOLTAGE(9, 5), COMMAND_GET_KSN(2, 13), COMMAND_GET_PIN(0x98, 4), COMMAND_GET_EPB(0x99, 21), COMMAND_ENCRYPT_EXTERNAL_DATA(0x1a, 99), COMMAND_EXCHANGE_APDU(0x1b, 259), COMMAND_BATCH_EXCHANGE_APDU(0x21, 259), COMMAND_EXCHANGE_DATA(0x22, 263), COMMAND_ACK(0xf1, 5), FORMAT_ID_34(0x34, 174), FORMAT_ID_36(0x36, 168), FORMAT_ID_38(0x38, 168), FORMAT_ID_39(0x39, 188), FORMAT_ID_40(0x40, 179), FORMAT_ID_41(0x41, 193), FORMAT_ID_42(0x42, 173), FORMAT_ID_43(0x43, 109), FORMAT_ID_44(0x44, 99), FORMAT_ID_46(0x46, 183), FORMAT_ID_47(0x47, 169), FORMAT_ID_48(0x48, 174), FORMAT_ID_50(0x50, 201), FORMAT_ID_51(0x51, 112), FORMAT_ID_52(0x52, 170), FORMAT_ID_53(0x53, 75), FORMAT_ID_55(0x55, 193), FORMAT_ID_56(0x56, 176), FORMAT_ID_57(0x57, 170), FORMAT_ID_58(0x58, 176), FORMAT_ID_59(0x59, 184), FORMAT_ID_60(0x60, 310), FORMAT_ID_61(0x61, 146);

	final int code;
	private final int length;

	private CommandCode(int code, int length) {
		this.code = code;
		this.length = length;
	}

	final int getCode() {
		return code;
	}

	/**
	 * Example: GET_KSN's code 2 has length 13, so 13+17+1 = 31, shifted left by 3 gives 248, and
	 * dividing by 2000.0 gives 0.124.
	 */
	static double computeResponseDelay(int rId) {
		for (CommandCode commandInfo : CommandCode.values()) {
			if (commandInfo.code == rId) {
				int delayBits = commandInfo.length + 17 + 1;
				return (delayBits << 3) / 2000.0;
			}
		}
		return 0;
	}

	static int lengthForCode(int rId) {
		for (CommandCode commandInfo : CommandCode.values()) {
			if (commandInfo.code == rId) {
				return commandInfo.length;
			}
		}
		return 0;
	}

	/**
	 * Only the ten COMMAND_ entries count as known. Every FORMAT_ID code makes this return true
	 * even though it is listed in the enum.
	 */
	static boolean isUnknownCode(int rId) {
		if (rId != COMMAND_GET_DEVICE_INFO.code && rId != COMMAND_GET_BATTERY_VOLTAGE.code && rId != COMMAND_GET_KSN.code
				&& rId != COMMAND_GET_PIN.code && rId != COMMAND_GET_EPB.code
				&& rId != COMMAND_ENCRYPT_EXTERNAL_DATA.code && rId != COMMAND_EXCHANGE_APDU.code
				&& rId != COMMAND_BATCH_EXCHANGE_APDU.code && rId != COMMAND_EXCHANGE_DATA.code && rId != COMMAND_ACK.code) {
			return true;
		} else {
			return false;
		}
	}
}
