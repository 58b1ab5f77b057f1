package com.mellebex.etsi.ts102223;

import java.io.Serializable;

import com.mellebex.iso.ts7816.BERTLV;

/**
 * Buffer size: two bytes, big-endian (ETSI TS 102 223 §8), COMPREHENSION-TLV tag 39.
 */
public class BufferSize extends BERTLV implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final byte TAG = (byte) 0x39;

    public BufferSize(int size) {
        // Only the low 16 bits are kept, e.g. 1400 gives 05 78.
        super(new byte[] {TAG}, new byte[] {(byte) (size >> 8), (byte) size});
    }
}
