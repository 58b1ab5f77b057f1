package com.mellebex.util;

/**
 * Base64 module to handle Base64 Data
 */
public final class Base64 {

    /**
     * Decodes standard Base64 with '+' and '/'; input length must be a multiple of 4, and padding
     * is only stripped from the end.
     */
    public static byte[] decode(String s) {
        char[] sArr = s.toCharArray();
        int sLen = sArr.length;
        if (sLen % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }

        // Strip trailing padding characters
        while (sLen > 0 && sArr[sLen - 1] == '=') {
            // Padding is stripped only from the end. An '=' anywhere else has no decodeTable entry
            // and is rejected below.
            sLen--;
        }

        // Create array of bytes
        int resultLen = sLen * 3 / 4;
        // Every 4 characters give 3 bytes. For example, 24 characters ending in "==" leave 22
        // after stripping, and 22 * 3 / 4 = 16 bytes.
        byte[] result = new byte[resultLen];

        // Translate groups of four characters, missing ones count as 'A'
        int inCursor = 0, outCursor = 0;
        while (inCursor < sLen) {
            char c0 = sArr[inCursor++];
            char c1 = sArr[inCursor++];
            // A group left with 2 or 3 characters after padding is stripped is filled with 'A',
            // which decodes to 0 and adds no bits.
            char c2 = inCursor < sLen ? sArr[inCursor++] : 'A';
            char c3 = inCursor < sLen ? sArr[inCursor++] : 'A';
            // Checked before indexing so that decodeTable, which has only 128 entries, is never
            // indexed out of bounds.
            if (c0 > 127 || c1 > 127 || c2 > 127 || c3 > 127) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            int selected0 = decodeTable[c0];
            int selected1 = decodeTable[c1];
            int selected2 = decodeTable[c2];
            int selected3 = decodeTable[c3];
            if (selected0 < 0 || selected1 < 0 || selected2 < 0 || selected3 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            // The four 6-bit values make 24 bits. Byte one is c0's 6 bits plus c1's top 2, byte
            // two is c1's low 4 plus c2's top 4, and byte three is c2's low 2 plus c3.
            int second = selected2 >>> 2 | (selected1 & 0xf) << 4;
            int third = (selected2 & 3) << 6 | selected3;
            result[outCursor++] = (byte) (selected1 >>> 4 | selected0 << 2);
            // The last group may carry only 1 or 2 real bytes; resultLen keeps the zero fill bits
            // from being written.
            if (outCursor < resultLen) {
                result[outCursor++] = (byte) second;
            }
            if (outCursor < resultLen) {
                result[outCursor++] = (byte) third;
            }
        }

        // Return the resulting byte array
        return result;
    }

    private static char[] encodeTable;

    static {
        System.getProperty("line.separator");

        // A character's index in this table is the value it decodes to: A-Z, then a-z, then 0-9,
        // then '+' and '/'.
        encodeTable = new char[64];
        /* Array containing the Base64 characters */
        int i = 0;

        // Fill Base64 alphabet with A-Z
        for (char c = 'A'; c <= 'Z'; c++)
            encodeTable[i++] = c;

        // Fill Base64 alphabet with a-z
        for (char c = 'a'; c <= 'z'; c++)
            encodeTable[i++] = c;

        // Fill Base64 alphabet with 0-9
        for (char c = '0'; c <= '9'; c++)
            encodeTable[i++] = c;

        // Fill Base64 alphabet with symbols
        encodeTable[i++] = '+';
        encodeTable[i] = '/';
    }

    /**
     * Built from encodeTable, so this static block must stay after the one that fills encodeTable.
     */
    private static byte[] decodeTable;

    static {
        // Fill whole decodeTable with -1's
        decodeTable = new byte[128];
        // A -1 entry marks a character outside the alphabet, and decode rejects any negative
        // entry.
        for (int i = 0; i < decodeTable.length; i++)
            decodeTable[i] = -1;

        // Associate A - Z: 0 - 25
        // Associate a - z: 26 - 51
        // Associate 0 - 9: 52 - 61
        // Associate +, /:  62, 63
        for (int i = 0; i < 64; i++)
            decodeTable[encodeTable[i]] = (byte) i;
    }
}
