package com.mellebex.etsi.ts102223;

import java.io.Serializable;

import com.mellebex.iso.ts7816.ConstructedTLV;

/**
 * A list of COMPREHENSION-TLVs (ETSI TS 102 223 §8); getValueField gives them in the order
 * appended.
 */
public class ConstrCompreTLV extends ConstructedTLV implements Serializable {
    private static final long serialVersionUID = 1L;

    public ConstrCompreTLV(byte tag, byte[] value) {
        // ConstructedTLV takes the tag as an array, so the one byte is wrapped.
        super(new byte[] {tag}, value);
    }
}
