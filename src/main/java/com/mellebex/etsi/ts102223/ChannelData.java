/*
 * Wraps the given bytes, unchanged by this constructor, as the value of a BERTLV under the
 * one-byte tag 36.
 */
package com.mellebex.etsi.ts102223;

import java.io.Serializable;

import com.mellebex.iso.ts7816.BERTLV;

/**
 * Channel data (ETSI TS 102 223 §8), COMPREHENSION-TLV tag 36.
 */
public class ChannelData extends BERTLV implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final byte TAG = (byte) 0x36;

    public ChannelData(byte[] data) {
        super(new byte[] {TAG}, data);
    }
}
