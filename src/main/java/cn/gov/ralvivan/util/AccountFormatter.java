package cn.gov.ralvivan.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Passwords and SMS codes travel and rest only as their MD5 digest; the other methods format
 * numbers for display.
 */
public class AccountFormatter {

	/** The digest of a password as it is sent and stored. */
	public static String encode(String password) {
		return md5(password);
	}

	public static String encodePassword(String password) {
		return md5(password);
	}

	public static String encrypt(String password) {
		return md5(password);
	}

	/** The form in which the server hands out the SMS code it sent. */
	public static String encodeVerifyCode(String code) {
		return md5(code);
	}

	public static String formatAccount(String account) {
		return groupsOfFour(account);
	}

	public static String formatCardNum(String cardNum) {
		return groupsOfFour(cardNum);
	}

	public static String formatCardNumber(String cardNumber) {
		return groupsOfFour(cardNumber);
	}

	/**
	 * Puts a space before every fourth character after the first: "1234567890" gives "1234 5678
	 * 90". null gives "".
	 */
	private static String groupsOfFour(String number) {
		if (number == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < number.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(number.charAt(i));
		}
		return sb.toString();
	}

	private static String md5(String text) {
		try {
			// UTF-8 bytes keep the digest independent of the platform charset. A null text throws
			// NullPointerException.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff keeps negative bytes from widening, and %02x keeps leading zeros, so the
				// result is always 32 hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
