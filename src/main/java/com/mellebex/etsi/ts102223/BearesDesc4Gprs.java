package com.mellebex.etsi.ts102223;

import java.io.Serializable;

import com.mellebex.iso.ts7816.BERTLV;

/**
 * Bearer description for GPRS / packet data: bearer type 02 and its parameters (ETSI TS 102 223 §8), COMPREHENSION-TLV tag 35.
 */
public class BearesDesc4Gprs extends BERTLV implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final byte TAG = (byte) 0x35;

    /** precedence, delay, reliability, peak and mean throughput classes, PDP type IP */
    private static final byte[] DEFAULT_PARAMETERS = {0x00, 0x00, 0x03, 0x00, 0x00, 0x02};

    public BearesDesc4Gprs() {
        this(DEFAULT_PARAMETERS);
    }

    /**
     * parameters excludes the type byte, which withType prepends; null throws.
     */
    public BearesDesc4Gprs(byte[] parameters) {
        // The value is one byte longer than the parameters, e.g. 7 bytes for the defaults.
        super(new byte[] {TAG}, withType(parameters));
    }

    private static byte[] withType(byte[] parameters) {
        byte[] value = new byte[parameters.length + 1];
        value[0] = 0x02;
        System.arraycopy(parameters, 0, value, 1, parameters.length);
        return value;
    }
}
