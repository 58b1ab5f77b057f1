package com.mellebex.etsi.ts102223;

import java.io.Serializable;

import com.mellebex.iso.ts7816.BERTLV;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Network access name: the APN as TS 23.003 writes it, each label after its length (ETSI TS 102 223 §8), COMPREHENSION-TLV tag 47.
 */
public class NetAccessName extends BERTLV implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final byte TAG = (byte) 0x47;

    public NetAccessName(String apn) {
        super(new byte[] {TAG}, labels(apn));
    }

    private static byte[] labels(String apn) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each label follows its length, e.g. "web.example" gives 03 w e b 07 e x a m p l e;
        // non-ASCII characters become '?'.
        for (String label : apn.split("\\.")) {
            byte[] b = label.getBytes(StandardCharsets.US_ASCII);
            out.write(b.length);
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }
}
