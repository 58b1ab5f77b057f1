package com.mellebex.util;

/**
 * One "name: value" line for the debug log; byte values are written as upper-case hex, and a
 * missing value as null.
 */
public final class StringFormat {

    private StringFormat() {
    }

    public static String append(String name, byte[] value) {
        // Only this overload writes "null" itself. The others get the same text from string
        // concatenation.
        return name + ": " + (value == null ? "null" : CrbUtil.ba2HexString(value));
    }

    public static String append(String name, byte value) {
        return name + ": " + CrbUtil.b2HexString(value);
    }

    public static String append(String name, int value) {
        return name + ": " + value;
    }

    public static String append(String name, boolean value) {
        return name + ": " + value;
    }

    public static String append(String name, String value) {
        return name + ": " + value;
    }

    public static String append(String name, Object value) {
        return name + ": " + value;
    }
}
