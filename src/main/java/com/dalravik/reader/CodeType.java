/*
 * Enumerates three code kinds: PIN_CODE, ZIP_CODE and OTP_CODE.
 */
package com.dalravik.reader;

public enum CodeType {
	PIN_CODE, ZIP_CODE, OTP_CODE
}
