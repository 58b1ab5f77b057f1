package com.mellebex.util;

/**
 * Conversions between bytes, hex text and numbers, and the paddings the card protocols use. Hex
 * text is written in upper case with no separators and read in either case.
 */
public final class CrbUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private CrbUtil() {
    }

    public static String ba2HexString(byte[] b) {
        // Null in, null out, the same as hexString2Ba.
        return b == null ? null : ba2HexString(b, 0, b.length);
    }

    /** Hex of length bytes of b starting at offset. */
    public static String ba2HexString(byte[] b, int offset, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = offset; i < offset + length; i++) {
            // Masking after the shift drops the sign-extended bits, so the byte 0xA5 gives
            // HEX[0xA] and HEX[5], which is "A5".
            sb.append(HEX[(b[i] >> 4) & 0x0F]).append(HEX[b[i] & 0x0F]);
        }
        return sb.toString();
    }

    public static String b2HexString(byte b) {
        return ba2HexString(new byte[] {b});
    }

    public static byte[] hexString2Ba(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd length hex string: " + hex);
        }
        byte[] ba = new byte[hex.length() / 2];
        for (int i = 0; i < ba.length; i++) {
            // Character.digit accepts either case and returns -1 for any non-hex character, which
            // is rejected below.
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not a hex string: " + hex);
            }
            ba[i] = (byte) (hi << 4 | lo);
        }
        return ba;
    }

    /** The low byteLen bytes of value, big-endian, as 2 * byteLen hex characters. */
    public static String long2HexString(long value, int byteLen) {
        return ba2HexString(long2Ba(value, byteLen));
    }

    /** The low byteLen bytes of value, big-endian. */
    public static byte[] long2Ba(long value, int byteLen) {
        byte[] ba = new byte[byteLen];
        for (int i = byteLen - 1; i >= 0; i--) {
            // The cast keeps the low 8 bits, and higher bytes beyond byteLen are dropped. For
            // example, 0x12345 with byteLen 2 gives 23 45. The shift is signed, so -1 with byteLen
            // 3 gives FF FF FF.
            ba[i] = (byte) value;
            value >>= 8;
        }
        return ba;
    }

    /** The unsigned big-endian value of all of b. */
    public static long ba2Long(byte[] b) {
        long value = 0;
        for (byte x : b) {
            // Each step shifts earlier bytes left, so only the last 8 bytes of a longer array
            // survive.
            value = value << 8 | (x & 0xFF);
        }
        return value;
    }

    /** The unsigned big-endian value of length bytes of b starting at offset. */
    public static int ba2int(byte[] b, int offset, int length) {
        int value = 0;
        for (int i = offset; i < offset + length; i++) {
            // As in ba2Long, but with an int only the last 4 bytes survive.
            value = value << 8 | (b[i] & 0xFF);
        }
        return value;
    }

    /** The BER-TLV length field of v followed by v itself. */
    public static byte[] convertToBerTlvFormat(byte[] v) {
        byte[] len;
        // Lengths under 128 use the short form. Prefix 0x81 adds one length byte for lengths up to
        // 255, and 0x82 adds two. For example, 300 bytes gives 82 01 2C.
        if (v.length < 0x80) {
            len = new byte[] {(byte) v.length};
        } else if (v.length <= 0xFF) {
            len = new byte[] {(byte) 0x81, (byte) v.length};
        } else {
            len = new byte[] {(byte) 0x82, (byte) (v.length >> 8), (byte) v.length};
        }
        byte[] out = new byte[len.length + v.length];
        System.arraycopy(len, 0, out, 0, len.length);
        System.arraycopy(v, 0, out, len.length, v.length);
        return out;
    }

    /**
     * Pads to a multiple of 8 bytes: first, then rest up to the boundary. Data already on a
     * boundary is padded with a whole block only when force is set.
     */
    public static byte[] padding(byte[] data, byte first, byte rest, boolean force) {
        if (!force && data.length % 8 == 0) {
            // A copy is returned even when nothing is added.
            return data.clone();
        }
        // At least one pad byte is always added. For example, 13 bytes become 16, and 16 bytes
        // with force set become 24.
        byte[] out = new byte[(data.length / 8 + 1) * 8];
        System.arraycopy(data, 0, out, 0, data.length);
        out[data.length] = first;
        for (int i = data.length + 1; i < out.length; i++) {
            out[i] = rest;
        }
        return out;
    }

    /** Right-pads data with pad to newLength bytes. */
    public static byte[] padding(byte[] data, int newLength, byte pad) {
        // Data longer than newLength is copied whole, never cut.
        byte[] out = new byte[Math.max(newLength, data.length)];
        System.arraycopy(data, 0, out, 0, data.length);
        for (int i = data.length; i < out.length; i++) {
            out[i] = pad;
        }
        return out;
    }
}
