package com.mellebex.thirdgpp.ts0348;

import com.mellebex.util.CrbUtil;

import java.io.Serializable;

/**
 * TS0348 命令头。<br/>
 */
public class CommandHeader implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Security Parameters Indication SPI(2)。 安全参数，包含了关于安全相关特性的信息。<br/>
     * SPI包括多个子域：SPI(1)字段：包含关于安全类型、加密和计数器特性的信息； SPI(2)字段：包含 PoR 相关的设置。
     */
    byte[] spi = new byte[2];

    /**
     * KIC(Key Index Ciphering)：高4位为密钥编号，低4位为加密算法和模式。<br/>
     */
    byte kic;

    /**
     * KID(Key Index for RC/CC/DS)：高4位为密钥编号，低4位为校验算法和模式。<br/>
     */
    byte kid;

    /**
     * TAR(Toolkit Application Reference，工具包应用标识)：固定长度3个字节。<br/>
     */
    byte[] tar = new byte[3];

    /**
     * CNTR(Counter,计数器):固定长度5个字节<br/>
     */
    byte[] cntr = new byte[5];

    /**
     * PCNTR(Padding Counter)<br/>
     * 加密前对命令数据填充的字节数。
     */
    byte pcntr;

    /**
     * RC/CC/DS(Redundancy Check,Cryptographic Checksum, Digital Signature)
     */
    byte[] rc_cc_ds = new byte[0];

    /**
     * 从字节数组中解析命令头，长度不足时只解析已有的字段。
     * 
     * @param src
     *            源数据。
     * @param srcPos
     *            起始位置。
     * @param length
     *            长度。
     */
    public CommandHeader(byte[] src, int srcPos, int length) {
        if (src != null) {
            // The length is clamped to the bytes actually available. A null source is treated as
            // length 0, which leaves every field at its default.
            if (srcPos + length > src.length) {
                length = src.length - srcPos;
            }
        } else {
            length = 0;
        }

        // The fields are laid out at fixed offsets: SPI 0-1, KIC 2, KID 3, TAR 4-6, CNTR 7-11,
        // PCNTR 12, and from 13 on RC/CC/DS. A shorter length fills only the leading fields, and
        // the rest keep their defaults.
        if (length > 13) {
            this.rc_cc_ds = new byte[length - 13];
            System.arraycopy(src, srcPos + 13, this.rc_cc_ds, 0, rc_cc_ds.length);

            this.pcntr = src[srcPos + 12];
            System.arraycopy(src, srcPos + 7, this.cntr, 0, 5);
            System.arraycopy(src, srcPos + 4, this.tar, 0, 3);
            this.kid = src[srcPos + 3];
            this.kic = src[srcPos + 2];
            System.arraycopy(src, srcPos, this.spi, 0, 2);
        } else if (length == 13) {
            this.pcntr = src[srcPos + 12];
            System.arraycopy(src, srcPos + 7, this.cntr, 0, 5);
            System.arraycopy(src, srcPos + 4, this.tar, 0, 3);
            this.kid = src[srcPos + 3];
            this.kic = src[srcPos + 2];
            System.arraycopy(src, srcPos, this.spi, 0, 2);
        } else if (length == 12) {
            System.arraycopy(src, srcPos + 7, this.cntr, 0, 5);
            System.arraycopy(src, srcPos + 4, this.tar, 0, 3);
            this.kid = src[srcPos + 3];
            this.kic = src[srcPos + 2];
            System.arraycopy(src, srcPos, this.spi, 0, 2);
        } else if (length >= 7) {
            System.arraycopy(src, srcPos + 4, this.tar, 0, 3);
            this.kid = src[srcPos + 3];
            this.kic = src[srcPos + 2];
            System.arraycopy(src, srcPos, this.spi, 0, 2);
        } else if (length >= 4) {
            this.kid = src[srcPos + 3];
            this.kic = src[srcPos + 2];
            System.arraycopy(src, srcPos, this.spi, 0, 2);

        } else if (length == 3) {
            this.kic = src[srcPos + 2];
            System.arraycopy(src, srcPos, this.spi, 0, 2);

        } else if (length == 2) {
            System.arraycopy(src, srcPos, this.spi, 0, 2);
        }
    }

    /**
     * 构造函数。
     */
    public CommandHeader() {

    }

    /**
     * 取命令头长度。
     * 
     * @return 命令头的长度。
     */
    public int getChl() {
        int length = rc_cc_ds == null ? 0 : rc_cc_ds.length;

        // CHL counts the 13 fixed bytes plus the RC/CC/DS length. A null RC/CC/DS counts as 0
        // bytes.
        return 13 + length;
    }

    /**
     * Ciphering <br/>
     * SPI第1字节的第3位：<br/>
     * 1,命令为明文时，ciphering 标记为0，即为false。<br/>
     * 2,命令为密文时，ciphering标记为1，即为true。<br/>
     * 
     * @return true为命令密文，false为明文。
     */
    public boolean getCiphering() {
        // This is bit 0x04 of SPI byte 1. getSecureType reads the bits below it, and
        // getCounterUsage reads the bits above it.
        return (spi[0] & 0x04) == 0x04;
    }

    /**
     * 获取计数器 Counter。
     * 
     * @return Counter。
     */
    public byte[] getCntr() {
        return this.cntr;
    }

    /**
     * Counter Usage<br/>
     * SPI第1字节的第4，5位 为Counter Usage。
     * 
     * @return Counter Usage 的值。
     */
    public int getCounterUsage() {
        return (spi[0] >>> 3) & 0x03;
    }

    /**
     * KIC(Key Index Ciphering) 命令头第3个字节。
     * 
     * @return KIC 的值。
     */
    public byte getKic() {
        return kic;
    }

    /**
     * Algorithm for ciphering
     * 
     * @return Algorithm的值
     */
    public int getKicAlgorithm() {
        return kic & 0x03;
    }

    /**
     * 获取KIC的密钥索引。
     * 
     * @return 密钥索引。
     */
    public int getKicKey() {
        // The unsigned shift followed by the mask keeps the sign of the byte from leaking into the
        // 4-bit key number.
        return (kic >>> 4) & 0x0F;
    }

    /**
     * @return KIC的Mode值。
     */
    public int getKicMode() {
        return (kic >>> 2) & 0x03;
    }

    /**
     * KID 命令头第4个字节。
     * 
     * @return KID 的值。
     */
    public byte getKid() {
        return kid;
    }

    /**
     * Algorithm for cryptographic checksum
     * 
     * @return Algorithm的值
     */
    public int getKidAlgorithm() {
        return kid & 0x03;
    }

    /**
     * 获取KID的密钥索引。
     * 
     * @return 密钥索引。
     */
    public int getKidKey() {
        return (kid >>> 4) & 0x0F;
    }

    /**
     * 返回KID的Mode值。
     * 
     * @return KID的Mode值。
     */
    public int getKidMode() {
        return (kid >>> 2) & 0x03;
    }

    /**
     * 获取PCNTR的值，即填充字节的个数。
     * 
     * @return 1个字节。
     */
    public byte getPcntr() {
        return pcntr;
    }

    /**
     * Ciphering of the PoR
     * 
     * @return true加密，false不加密
     */
    public boolean getPoRCiphering() {
        return (spi[1] & 0x10) == 0x10;
    }

    /**
     * PoR 设置，SPI第2字节的最低2位。
     * 
     * @return Replay的值。
     */
    public int getPoRReplay() {
        return spi[1] & 0x03;
    }

    /**
     * PoR 的安全类型，SPI第2字节的第3，4位。
     * 
     * @return SecureType的值
     */
    public int getPoRSecureType() {
        return (spi[1] >>> 2) & 0x03;
    }

    /**
     * PoR SMS Type
     * 
     * @return SPI第2字节第6位是否置位。
     */
    public boolean getPoRSmsType() {
        return (spi[1] & 0x20) == 0x20;
    }

    /**
     * 获取 RC/CC/DS 字段。
     * 
     * @return RC/CC/DS 字段。
     */
    public byte[] getRc_cc_ds() {
        return rc_cc_ds;
    }

    /**
     * 获取安全类型，即SPI第1字节的最低2位。
     * 
     * @return 安全类型。
     */
    public int getSecureType() {
        return spi[0] & 0x03;
    }

    /**
     * 获取SPI，即安全参数标识。
     * 
     * @return 安全参数标识SPI。
     */
    public byte[] getSpi() {
        return this.spi;
    }

    /**
     * 获取 TAR。
     * 
     * @return TAR,3个字节。
     */
    public byte[] getTar() {
        return tar;
    }

    /**
     * 设置 是否加密。
     * 
     * @param ciphering
     *            true加密，false不加密（明文）
     */
    public void setCiphering(boolean ciphering) {
        // The mask 0xFB clears only bit 0x04, so the secure type and counter usage bits are kept.
        spi[0] = (byte) ((ciphering ? 0x04 : 0x00) | (this.spi[0] & 0x0FB));
    }

    /**
     * 设置Counter。
     * 
     * @param counter
     */
    public void setCntr(byte[] counter) {
        this.cntr = counter;
    }

    /**
     * 设置 Counter Usage。
     * 
     * @param usage
     *            Counter Usage
     */
    public void setCounterUsage(int usage) {
        // Counter usage occupies bits 3-4 (mask 0x18). The complement 0xE7 keeps every other SPI
        // bit.
        spi[0] = (byte) (((usage & 0x03) << 3) | (this.spi[0] & 0x0E7));
    }

    /**
     * 设置 KIC 字节。
     * 
     * @param kic
     */
    public void setKic(byte kic) {
        this.kic = kic;
    }

    /**
     * Algorithm for ciphering
     * 
     * @param algorithm
     */
    public void setKicAlgorithm(int algorithm) {
        kic = (byte) ((algorithm & 0x03) | (kic & 0x0FC));
    }

    /**
     * 设置KIC的密钥索引。
     * 
     * @param key
     *            密钥索引。
     */
    public void setKicKey(int key) {
        kic = (byte) (((key & 0x0F) << 4) | (kic & 0x0F));
    }

    /**
     * 设置KIC的mode值。
     * 
     * @param mode
     */
    public void setKicMode(int mode) {
        // The mode occupies bits 2-3, between the algorithm (bits 0-1) and the key number (bits
        // 4-7).
        kic = (byte) (((mode & 0x03) << 2) | (kic & 0x0F3));
    }

    /**
     * 设置 KID 字节。
     * 
     * @param kid
     */
    public void setKid(byte kid) {
        this.kid = kid;
    }

    /**
     * Algorithm for cryptographic checksum
     * 
     * @param algorithm
     */
    public void setKidAlgorithm(int algorithm) {
        kid = (byte) ((algorithm & 0x03) | (kid & 0x0FC));
    }

    /**
     * 设置KID的密钥索引。
     * 
     * @param key
     */
    public void setKidKey(int key) {
        kid = (byte) (((key & 0x0F) << 4) | (kid & 0x0F));
    }

    /**
     * 设置KID的Mode值。
     * 
     * @param mode
     */
    public void setKidMode(int mode) {
        kid = (byte) (((mode & 0x03) << 2) | (kid & 0x0F3));
    }

    /**
     * 设置PCNTR的值，用于记录发送命令构造时填充字节的个数。
     * 
     * @param pcntr
     */
    public void setPcntr(byte pcntr) {
        this.pcntr = pcntr;
    }

    /**
     * Ciphering of the PoR
     * 
     * @param ciphering
     */
    public void setPoRCiphering(boolean ciphering) {
        spi[1] = (byte) ((ciphering ? 0x010 : 0x00) | (spi[1] & 0x0EF));
    }

    /**
     * 设置SPI第2字节的最低2位。
     * 
     * @param replay
     */
    public void setPoRReplay(int replay) {
        spi[1] = (byte) ((replay & 0x03) | (spi[1] & 0xFC));
    }

    /**
     * SecureType
     * 
     * @param secureType
     */
    public void setPoRSecureType(int secureType) {
        spi[1] = (byte) (((secureType & 0x03) << 2) | (spi[1] & 0x0F3));
    }

    /**
     * SMS type.
     * 
     * @param smsType
     */
    public void setPoRSmsType(boolean smsType) {
        spi[1] = (byte) ((smsType ? 0x20 : 0x00) | (spi[1] & 0x0DF));
    }

    /**
     * 设置 RC/CC/DS 字段。
     * 
     * @param rc_cc_ds
     */
    public void setRc_cc_ds(byte[] rc_cc_ds) {
        this.rc_cc_ds = rc_cc_ds;
    }

    /**
     * SecureType
     * 
     * @param secureType
     */
    public void setSecureType(int secureType) {
        spi[0] = (byte) ((secureType & 0x03) | (spi[0] & 0xFC));
    }

    /**
     * SPI 两字节，0~1。
     * 
     * @param spi
     */
    public void setSpi(byte[] spi) {
        // The array is stored as given, with no length check. The getters and toByteArray assume
        // at least 2 bytes.
        this.spi = spi;
    }

    /**
     * TAR 3字节。
     * 
     * @param tar
     *            3个字节
     */
    public void setTar(byte[] tar) {
        this.tar = tar;
    }

    /**
     * 将命令头转换为Byte。
     * 
     * @return ByteArray
     */
    public byte[] toByteArray() {
        byte[] ret;

        if (this.rc_cc_ds == null) {
            ret = new byte[13];
        } else {
            // RC/CC/DS is appended after the 13 fixed bytes. A null value serialises as exactly 13
            // bytes.
            ret = new byte[this.rc_cc_ds.length + 13];
            System.arraycopy(this.rc_cc_ds, 0, ret, 13, this.rc_cc_ds.length);
        }

        System.arraycopy(spi, 0, ret, 0, 2);
        ret[2] = kic;
        ret[3] = kid;
        System.arraycopy(tar, 0, ret, 4, 3);
        System.arraycopy(this.cntr, 0, ret, 7, 5);
        ret[12] = this.pcntr;

        return ret;
    }

    @Override
    public String toString() {
        return "CommandHeader [spi=" + CrbUtil.ba2HexString(spi) + ", kic=" + kic + ", kid=" + kid + ", tar="
                        + CrbUtil.ba2HexString(tar) + ", cntr=" + CrbUtil.ba2HexString(cntr) + ", pcntr=" + pcntr
                        + ", rc_cc_ds=" + CrbUtil.ba2HexString(rc_cc_ds) + "]";
    }
}
