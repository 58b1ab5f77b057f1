/*
 * Holds a response header laid out as TAR (3), CNTR (5), PCNTR (1), status code (1) and then a
 * variable-length RC/CC/DS. The array constructor reads these fields at fixed offsets, and
 * toByteArray writes them back at the same offsets, so a fully parsed header serializes to the
 * bytes it was read from.
 */
package com.mellebex.thirdgpp.ts0348;

/**
 * TS0348 响应头。<br/>
 */
public class ResponseHeader {
    byte[] tar = new byte[3];

    byte[] cntr = new byte[5];

    byte pcntr;

    byte statusCode;

    byte[] rc_cc_ds = new byte[0];

    public ResponseHeader(byte[] src, int srcPos, int length) {
        // length is clamped to the bytes src holds past srcPos, and a null src parses nothing.
        if (src != null) {
            if (srcPos + length > src.length) {
                length = src.length - srcPos;
            }
        } else {
            length = 0;
        }
        // Each branch fills only the fields that are fully present, and anything past offset 10
        // becomes RC/CC/DS. Example: a length of 18 gives 8 RC/CC/DS bytes.
        if (length > 10) {
            this.rc_cc_ds = new byte[length - 10];
            System.arraycopy(src, srcPos + 10, this.rc_cc_ds, 0, this.rc_cc_ds.length);
            this.statusCode = src[srcPos + 9];
            this.pcntr = src[srcPos + 8];
            System.arraycopy(src, srcPos + 3, this.cntr, 0, 5);
            System.arraycopy(src, srcPos, this.tar, 0, 3);
        } else if (length == 10) {
            this.statusCode = src[srcPos + 9];
            this.pcntr = src[srcPos + 8];
            System.arraycopy(src, srcPos + 3, this.cntr, 0, 5);
            System.arraycopy(src, srcPos, this.tar, 0, 3);
        } else if (length == 9) {
            this.pcntr = src[srcPos + 8];
            System.arraycopy(src, srcPos + 3, this.cntr, 0, 5);
            System.arraycopy(src, srcPos, this.tar, 0, 3);
        } else if (length == 8) {
            System.arraycopy(src, srcPos + 3, this.cntr, 0, 5);
            System.arraycopy(src, srcPos, this.tar, 0, 3);
        } else if (length >= 3) {
            System.arraycopy(src, srcPos, this.tar, 0, 3);
        }
    }

    public ResponseHeader() {

    }

    public byte[] getCntr() {
        return cntr;
    }

    public byte getPcntr() {
        return pcntr;
    }

    public byte[] getRc_cc_ds() {
        return rc_cc_ds;
    }

    public int getRhl() {
        // A null RC/CC/DS, which the setter allows, counts as zero bytes.
        int length = rc_cc_ds == null ? 0 : rc_cc_ds.length;
        return 10 + length;
    }

    public byte getStatusCode() {
        return statusCode;
    }

    public byte[] getTar() {
        return tar;
    }

    public void setCntr(byte[] cntr) {
        this.cntr = cntr;
    }

    public void setPcntr(byte pcntr) {
        this.pcntr = pcntr;
    }

    public void setRc_cc_ds(byte[] rc_cc_ds) {
        this.rc_cc_ds = rc_cc_ds;
    }

    public void setStatusCode(byte statusCode) {
        this.statusCode = statusCode;
    }

    public void setTar(byte[] tar) {
        this.tar = tar;
    }

    public byte[] toByteArray() {
        byte[] ret;
        if (this.rc_cc_ds == null) {
            ret = new byte[10];
        } else {
            ret = new byte[this.rc_cc_ds.length + 10];
            System.arraycopy(this.rc_cc_ds, 0, ret, 10, this.rc_cc_ds.length);
        }
        ret[9] = statusCode;
        ret[8] = pcntr;
        // cntr must hold at least 5 bytes and tar at least 3; the setters store the given arrays
        // without checking their length.
        System.arraycopy(cntr, 0, ret, 3, 5);
        System.arraycopy(tar, 0, ret, 0, 3);
        return ret;
    }
}
