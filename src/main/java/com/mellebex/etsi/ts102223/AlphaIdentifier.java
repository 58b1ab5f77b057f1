package com.mellebex.etsi.ts102223;

import java.io.Serializable;

import com.mellebex.iso.ts7816.BERTLV;

import com.mellebex.thirdgpp.ts1111.ADN;

/**
 * Alpha identifier: text coded as in EF_ADN, in the SMS default alphabet (ETSI TS 102 223 §8), COMPREHENSION-TLV tag 05.
 */
public class AlphaIdentifier extends BERTLV implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final byte TAG = (byte) 0x05;

    public AlphaIdentifier(String text) {
        // The value is the text as ADN.s2baDefault encodes it.
        super(new byte[] {TAG}, ADN.s2baDefault(text));
    }
}
