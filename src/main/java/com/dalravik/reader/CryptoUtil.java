/*
 * Static helpers that convert between bytes, hex strings and text, plus Triple DES decryption.
 * Most helpers return null for null, empty, malformed or out-of-range input. tripleDesDecrypt
 * instead returns an empty array on empty input or when it catches a cipher exception.
 */
package com.dalravik.reader;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class CryptoUtil {

	/**
	 * Returns the value 0 to 15 of one hex digit in either case, or -1 for any other character so
	 * callers can reject it.
	 */
	private static byte hexCharToNibble(char c) {
		if (c >= '0' && c <= '9')
			return (byte) (c - '0');
		if (c >= 'a' && c <= 'f')
			return (byte) (c - 'a' + 10);
		if (c >= 'A' && c <= 'F')
			return (byte) (c - 'A' + 10);

		return -1;
	}

	static String bytesToHex(final byte[] input) {
		if (input != null) {
			StringBuilder sb = new StringBuilder(input.length);
			for (byte b : input) {
				// Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair:
				// byte 0x0A gives 10a, then 0a.
				sb.append((Integer.toString((b & 0xff) + 0x100, 16)).substring(1));
			}
			return sb.toString().toUpperCase(Locale.ENGLISH);
		} else {
			return null;
		}
	}

	static String bytesToHexRange(final byte[] input, final int start, final int len) {
		if(input == null || input.length == 0) {
			return null;
		}
		
		// A range that runs past the end returns null instead of throwing; for example, start 4
		// with len 4 on a 6-byte array.
		if(start + len > input.length) {
			return null;
		}
		
		byte[] bb = new byte[len];
		System.arraycopy(input, start, bb, 0, len);
		
		return bytesToHex(bb);
	}
	
	static byte[] hexToBytes(final String input) {
		if (input == null) {
			return null;
		}
		
		// Spaces are stripped first, so A0 1B parses like A01B; an odd remaining length or any
		// non-hex digit yields null.
		String str = input.replaceAll(" ", "");
		if (str.length() % 2 != 0) {
			return null;
		}
		byte[] buffer = new byte[str.length() / 2];
		for (int i = 0; i < str.length() / 2; i++) {
			char c1 = str.charAt(i * 2);
			char c2 = str.charAt((i * 2) + 1);
			byte b1 = hexCharToNibble(c1);
			byte b2 = hexCharToNibble(c2);
			if (b1 < 0 || b2 < 0) {
				return null;
			}

			// The high digit fills the top nibble: digits A and 3 give 0xA3, which is stored as a
			// negative byte.
			buffer[i] = (byte)((b1 << 4) + b2);

		}

		return buffer;
	}
	
	static byte[] tripleDesDecrypt(final byte[] rand, final byte[] data) {
		try {
			if (rand == null || rand.length == 0) {
				return new byte[0];
			}

			if (data == null || data.length == 0) {
				return new byte[0];
			}
			
			/*
			 * 首先填充密文，使得密文长度是8的整数倍
			 */
			int len = data.length % 8 == 0 ? data.length : (int) (Math.ceil((double) data.length / 8) * 8);
		
			byte[] input = null;
			// Short ciphertext is zero-filled up to a multiple of 8, the DES block size, because
			// NoPadding rejects partial blocks; 13 bytes become 16.
			if (data.length < len) {
				input = new byte[len];
				System.arraycopy(data, 0, input, 0, data.length);
			} else {
				input = data;
			}
		
			/*
			 * 然后构造秘钥
			 */
			byte[] key = new byte[16 + 8];
			// rand needs at least 16 bytes. The 24-byte key is those 16 bytes followed by the
			// first 8 again, so its third part repeats the first.
			System.arraycopy(rand, 0, key, 0, 16);
			System.arraycopy(rand, 0, key, 16, 8);
			
			IvParameterSpec spec = new IvParameterSpec(new byte[8]);
			SecretKeySpec keySpec =  new SecretKeySpec(key, "DESede");
			Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec, spec);
			
			return cipher.doFinal(input);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}

		return new byte[0];
	}
	
	static String hexToString(final String input) {
		if (input == null) {
			return null;
		}

		StringBuilder stb = new StringBuilder();
		// Each two hex digits become one char with that code, so 4142 gives AB.
		for (int i = 0; i < input.length(); i += 2) {
			String pairStr = input.substring(i, i + 2);
			int tmp = Integer.parseInt(pairStr, 16);
			char tmpC = (char) tmp;
			stb.append(tmpC);
		}
		return stb.toString();
	}
	
	static String bytesToAsciiString(final byte[] input, final int start, final int len) {
		String result = null;
		if(input == null || input.length == 0) {
			return result;
		}
		
		if(start + len > input.length) {
			return result;
		}

		result = new String();
		for (int i = start; i < start + len; i++) {
			// Only positive bytes are kept, so zero bytes and bytes of 0x80 or above are dropped
			// from the text.
			if (input[i] > 0) {
				result += (char) input[i];
			}
		}
		
		return result;
	}
}
