package com.mellebex.apdu;

import java.io.Serializable;

/**
 * Builds ISO/IEC 7816-4 command APDUs in the short form: CLA INS P1 P2 [Lc data] [Le].
 */
public class ApduCommand implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Case 1: header only. */
    public static byte[] generateAPDU(byte cla, byte ins, byte p1, byte p2) throws GenerateAPDUException {
        return build(cla, ins, p1, p2, null, 0, 0, null);
    }

    /** Case 2: header and Le (00 asks for up to 256 bytes). */
    public static byte[] generateAPDU(byte cla, byte ins, byte p1, byte p2, byte le) throws GenerateAPDUException {
        return build(cla, ins, p1, p2, null, 0, 0, le);
    }

    /** Case 3: header, Lc and data; null or empty data gives case 1. */
    public static byte[] generateAPDU(byte cla, byte ins, byte p1, byte p2, byte[] data)
            throws GenerateAPDUException {
        return build(cla, ins, p1, p2, data, 0, data == null ? 0 : data.length, null);
    }

    /** Case 4: header, Lc, data and Le; null or empty data gives case 2. */
    public static byte[] generateAPDU(byte cla, byte ins, byte p1, byte p2, byte[] data, byte le)
            throws GenerateAPDUException {
        return build(cla, ins, p1, p2, data, 0, data == null ? 0 : data.length, le);
    }

    /** Case 3 with the data taken from data[offset, offset + length). */
    public static byte[] generateAPDU(byte cla, byte ins, byte p1, byte p2, byte[] data, int offset, int length)
            throws GenerateAPDUException {
        return build(cla, ins, p1, p2, data, offset, length, null);
    }

    /** Case 4 with the data taken from data[offset, offset + length). */
    public static byte[] generateAPDU(byte cla, byte ins, byte p1, byte p2, byte[] data, int offset, int length,
            byte le) throws GenerateAPDUException {
        return build(cla, ins, p1, p2, data, offset, length, le);
    }

    /**
     * le is boxed so null means no Le byte, while Le 00 is still sent.
     */
    private static byte[] build(byte cla, byte ins, byte p1, byte p2, byte[] data, int offset, int length, Byte le)
            throws GenerateAPDUException {
        // Checked before the bounds test, which relies on both being non-negative.
        if (offset < 0 || length < 0) {
            throw new GenerateAPDUException("negative offset or length");
        }
        // With length 0 the data array is never read, so null data is accepted.
        if (length > 0 && (data == null || offset + length > data.length)) {
            throw new GenerateAPDUException("data slice out of bounds");
        }
        // In the short form Lc is one byte, so data runs from 1 to 255 bytes.
        if (length > 255) {
            throw new GenerateAPDUException("data longer than 255 bytes");
        }
        // e.g. 3 data bytes with Le: 4 header + 1 Lc + 3 data + 1 Le = 9 bytes.
        byte[] apdu = new byte[4 + (length > 0 ? 1 + length : 0) + (le != null ? 1 : 0)];
        apdu[0] = cla;
        apdu[1] = ins;
        apdu[2] = p1;
        apdu[3] = p2;
        int p = 4;
        if (length > 0) {
            // 128 to 255 become negative bytes but keep their unsigned value on the wire.
            apdu[p++] = (byte) length;
            System.arraycopy(data, offset, apdu, p, length);
            p += length;
        }
        if (le != null) {
            apdu[p] = le;
        }
        return apdu;
    }
}
