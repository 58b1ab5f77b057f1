package com.mellebex.etsi.ts102223;

import java.io.Serializable;

import com.mellebex.iso.ts7816.BERTLV;

/**
 * Other address: the type of address (21 IPv4, 57 IPv6) and the address (ETSI TS 102 223 §8), COMPREHENSION-TLV tag 3E.
 */
public class OtherAddress extends BERTLV implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final byte TAG = (byte) 0x3E;

    public static final byte IPV4 = 0x21;
    public static final byte IPV6 = 0x57;

    public OtherAddress(byte type, byte[] address) {
        // The type byte goes before the address, e.g. IPV4 with 4 address bytes makes a 5-byte
        // value; the length is not checked against the type.
        super(new byte[] {TAG}, withType(type, address));
    }

    private static byte[] withType(byte type, byte[] address) {
        byte[] value = new byte[address.length + 1];
        value[0] = type;
        System.arraycopy(address, 0, value, 1, address.length);
        return value;
    }
}
