package com.mellebex.etsi.ts102223;

import java.io.Serializable;

import com.mellebex.iso.ts7816.BERTLV;

/**
 * UICC/terminal interface transport level: the protocol type and the port (ETSI TS 102 223 §8), COMPREHENSION-TLV tag 3C.
 */
public class TransportLevel extends BERTLV implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final byte TAG = (byte) 0x3C;

    public static final byte UDP_CLIENT_REMOTE = 0x01;
    public static final byte TCP_CLIENT_REMOTE = 0x02;

    /** UDP, as CAT_TP runs over it; the port is the caller's to set. */
    public TransportLevel() {
        this(UDP_CLIENT_REMOTE, 0);
    }

    public TransportLevel(byte protocol, int port) {
        // The port is two bytes big-endian, keeping only the low 16 bits, e.g. 1024 gives 04 00.
        super(new byte[] {TAG}, new byte[] {protocol, (byte) (port >> 8), (byte) port});
    }
}
