package com.mellebex.thirdgpp.ts1111;

import com.mellebex.util.CrbUtil;

public class ADN {
    /**
     * "Alpha Identifier"
     * X bytes. ISO/IEC 8859-1. Left justified. Padded with 'FF'
     */
    protected byte[] alphaIdentifier;

    /**
     * "Length of BCD number/SSC contents"
     */
    protected int length;

    /**
     * "TON and NPI". see TS11.11.
     */
    protected byte f_ton_npi;

    /**
     * "Dialing Number/SSC String".
     * BCD number. Left justified. Padded with 'F'
     */
    protected byte[] dnField = new byte[10];

    /**
     * The whole raw record.
     */
    protected byte[] record;

    /**
     * @param hexStr the record as a hex string
     */
    public ADN(String hexStr) {
        this(CrbUtil.hexString2Ba(hexStr));
    }

    public ADN(byte[] record) {
        // The array is kept as given, not copied, and getRecord returns this same array.
        this.record = record;
        // the last 14 bytes hold length, TON/NPI, 10 dialing bytes and 2 trailing identifier bytes
        int ai_length = record.length - 14;
        alphaIdentifier = new byte[ai_length];
        System.arraycopy(record, 0, alphaIdentifier, 0, ai_length);
        length = record[ai_length] & 0xFF;
        f_ton_npi = record[ai_length + 1];
        System.arraycopy(record, ai_length + 2, dnField, 0, 10);
    }

    public static String alpha2s(byte[] ai) {
        if (ai == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        if (ai.length == 0) {
            return "";
        }
        // Any first byte other than those below 0x80 and 0x80..0x82, including 0xFF, yields "".
        if ((ai[0] & 0xFF) < 0x80) {
            for (int i = 0; i < ai.length && (ai[i] & 0xFF) != 0xFF; i++) {
                sb.append((char) (ai[i] & 0xFF));
            }
        } else if ((ai[0] & 0xFF) == 0x80) {
            // The pairs are big-endian after the tag. A trailing odd byte is dropped, and a 0xFF
            // high byte ends the text.
            for (int i = 1; i + 1 < ai.length && (ai[i] & 0xFF) != 0xFF; i += 2) {
                sb.append((char) (((ai[i] & 0xFF) << 8) + (ai[i + 1] & 0xFF)));
            }
        }
        // 0x81: length, base pointer (bits 15..8 of the base, shifted by 7), then 7-bit offsets
        else if ((ai[0] & 0xFF) == 0x81) {
            int len = ai[1] & 0xFF;
            // With ai[2] = 0x0C, sw is 0x600, so byte 0xB0 decodes to 0x30 + 0x600 = U+0630.
            int sw = (ai[2] & 0xFF) << 7;
            for (int i = 3; (i - 3) < len && i < ai.length; i++) {
                int code = ai[i] & 0xFF;
                if (code < 0x80) {
                    sb.append((char) code);
                } else {
                    sb.append((char) ((ai[i] & 0x7F) + sw));
                }
            }
        }
        // 0x82: length, 16-bit base, then 7-bit offsets
        else if ((ai[0] & 0xFF) == 0x82) {
            int len = ai[1] & 0xFF;
            int sw1 = (ai[2] & 0xFF) << 8;
            int sw2 = (ai[3] & 0xFF);
            int sw = sw1 + sw2;
            for (int i = 4; (i - 4) < len && i < ai.length; i++) {
                int code = ai[i] & 0xFF;
                if (code < 0x80) {
                    sb.append((char) code);
                } else {
                    sb.append((char) ((ai[i] & 0x7F) + sw));
                }
            }
        }
        return sb.toString();
    }

    /**
     * @param dn ADN.dnField
     */
    public static String getDn(String dn) {
        return getDn(CrbUtil.hexString2Ba(dn));
    }

    /**
     * Swaps the BCD nibbles of each byte and removes the 'F' padding.
     */
    public static String getDn(byte[] dn) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < dn.length; i++) {
            // The low nibble comes first. Bytes {0x21, 0xF3} give "123F", and then every F is
            // removed, which leaves "123".
            sb.append(Integer.toHexString(dn[i] & 0x0F));
            sb.append(Integer.toHexString((dn[i] >>> 4) & 0x0F));
        }
        return sb.toString().toUpperCase().replace("F", "");
    }

    /**
     * UCS2 coding with the 0x80 prefix.
     */
    public static byte[] s2ba80(String s) {
        if (s.length() > 0xFF) {
            throw new RuntimeException("the length must be less than '0xFF'.");
        }
        byte[] _ai = new byte[2 * s.length() + 1];
        _ai[0] = (byte) 0x80;
        for (int i = 0; i < s.length(); i++) {
            int codePoint = s.codePointAt(i);
            _ai[2 * i + 1] = (byte) (codePoint >> 8);
            _ai[2 * i + 2] = (byte) (codePoint & 0x00FF);
        }
        return _ai;
    }

    /**
     * @param base base code point for characters from 0x80 on, E.g. 0x0630
     */
    public static byte[] s2ba81(String s, int base) {
        StringBuffer sb = new StringBuffer();
        sb.append("81");
        if (s.length() > 0xFF) {
            throw new RuntimeException("the length must be less than '0xFF'.");
        }
        sb.append(CrbUtil.b2HexString((byte) s.length()));
        // The header keeps only base >>> 7, so the decoder sees the base rounded down to a
        // multiple of 0x80. With base 0x0630 this writes 0x0C, page is 0x600 and U+0630 is coded
        // as 0xB0. Characters from 0x80 must lie in page..page+0x7F to decode unchanged.
        sb.append(CrbUtil.b2HexString((byte) (base >>> 7)));
        // the half page the characters are coded against
        int page = (base >>> 7) << 7;
        for (int i = 0; i < s.length(); i++) {
            int codePoint = s.codePointAt(i);
            if (codePoint < 0x80) {
                sb.append(CrbUtil.b2HexString((byte) codePoint));
            } else {
                sb.append(CrbUtil.b2HexString((byte) ((codePoint - page) | 0x80)));
            }
        }
        return CrbUtil.hexString2Ba(sb.toString());
    }

    /**
     * @param base base code point for characters from 0x80 on, E.g. 0x0630
     */
    public static byte[] s2ba82(String s, int base) {
        if (s.length() > 0xFF) {
            throw new RuntimeException("the length must be less than '0xFF'.");
        }
        StringBuffer sb = new StringBuffer();
        sb.append("82");
        sb.append(CrbUtil.b2HexString((byte) s.length()));
        sb.append(CrbUtil.b2HexString((byte) (base >>> 8)));
        sb.append(CrbUtil.b2HexString((byte) (base & 0xFF)));
        for (int i = 0; i < s.length(); i++) {
            int codePoint = s.codePointAt(i);
            if (codePoint < 0x80) {
                sb.append(CrbUtil.b2HexString((byte) codePoint));
            } else {
                // Offsets are taken from base itself, not from a half page. With base 0x0630,
                // U+0631 is coded as 0x81, so characters from 0x80 must lie in base..base+0x7F.
                sb.append(CrbUtil.b2HexString((byte) ((codePoint - base) | 0x80)));
            }
        }
        return CrbUtil.hexString2Ba(sb.toString());
    }

    /**
     * Keeps the low 7 bits of each char.
     */
    public static byte[] s2baDefault(String s) {
        byte[] alpha = new byte[s.length()];
        for (int i = 0; i < s.length(); i++) {
            alpha[i] = (byte) (s.charAt(i) & 0x7F);
        }
        return alpha;
    }

    public String getAlpha() {
        return alpha2s(alphaIdentifier);
    }

    /**
     * @return dn
     * @see #getDn(String)
     */
    public String getDn() {
        StringBuffer sb = new StringBuffer();
        // Only the first length bytes are read, capped at the 10 bytes of dnField.
        for (int i = 0; i < length && i < dnField.length; i++) {
            sb.append(Integer.toHexString(dnField[i] & 0x0F));
            sb.append(Integer.toHexString((dnField[i] >>> 4) & 0x0F));
        }
        return sb.toString().toUpperCase().replace("F", "");
    }

    public byte[] getAlphaIdentifier() {
        return alphaIdentifier;
    }

    public byte[] getDnField() {
        return dnField;
    }

    public byte getF_ton_npi() {
        return f_ton_npi;
    }

    public int getLength() {
        return length;
    }

    public byte[] getRecord() {
        return record;
    }

}
