/*
 * Builds a secured command packet in three steps. constrcutCmdTemp serializes the header and the
 * data into a TLV tagged 0x01, with RC/CC/DS filled by macLen zero bytes and the data zero-padded
 * when the ciphering bit is set. For secure type 2, the packaging methods then take the MAC input
 * from getAwareDataForMac, write the trailing macLen bytes of the CBC result into both the header
 * and the value field at offset 14, and, if ciphering is on, encrypt everything from CNTR onward
 * in place. packageCommand does the DES and 3DES work locally through Cryptographic, while
 * packageCommandJmj sends the same steps to Jmj.coding by key index. Both methods change the
 * caller's CommandHeader: its RC/CC/DS, and possibly its PCNTR.
 */
package com.mellebex.thirdgpp.ts0348;

import com.mellebex.iso.ts7816.BERTLV;
import com.mellebex.iso.ts7816.ITLV;
import com.mellebex.hsm.Jmj;
import com.mellebex.tools.security.Cryptographic;
import com.mellebex.util.CrbUtil;
import com.mellebex.util.StringFormat;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * 构造 TS0348-CAT_TP 报文的处理类。<br/>
 */
public class CatTpPackager implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(CatTpPackager.class);

    /**
     * 构造命令模板，用于计算MAC或加密数据。<br/>
     * RC/CC/DS 字段先以 0x00 占位；需要加密时，用 0x00 填充命令数据，使 macLen + 6 + 数据长度为8的整数倍。<br/>
     * 
     * @param cmdHeader
     *            命令头。
     * @param cmdData
     *            命令数据。
     * @param macLen
     *            MAC 长度。
     * @return 标签为 0x01 的命令模板。
     */
    public static ITLV constrcutCmdTemp(CommandHeader cmdHeader, byte[] cmdData, int macLen) {
        // 构造SCUD命令头模板
        cmdHeader.setRc_cc_ds(new byte[macLen]);

        // 对明文数据进行填充，填充字节数记入填充计数器（PCNTR）
        if (cmdHeader.getCiphering()) {
            // Encryption covers CNTR (5), PCNTR (1), RC/CC/DS (macLen) and the data, so macLen + 6
            // + data length is the sum that must reach a multiple of 8. Example: macLen 8 and 5
            // data bytes give 19 % 8 = 3, so 5 zero bytes are added, PCNTR becomes 5 and the
            // ciphered part is 24 bytes.
            int paddingNeed = (macLen + 6 + cmdData.length) % 8;
            // When the sum is already a multiple of 8, no bytes are added and PCNTR keeps whatever
            // value the header already had.
            if (paddingNeed != 0) {
                paddingNeed = 8 - paddingNeed;
                cmdHeader.setPcntr((byte) paddingNeed);
                cmdData = CrbUtil.padding(cmdData, cmdData.length + paddingNeed, (byte) 0);
            }
        }

        // 构造命令模板
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // CHL
        output.write(cmdHeader.getChl());
        // Command Header
        output.write(cmdHeader.toByteArray(), 0, cmdHeader.getChl());
        // Command Data
        output.write(cmdData, 0, cmdData.length);

        // 加 SCUD 标签
        BERTLV cmdTemp = new BERTLV((byte) 1, output.toByteArray());

        if (log.isDebugEnabled()) {
            log.debug("\u547d\u4ee4\u6a21\u677f\uff1a" + cmdTemp.toString());
        }

        // The value field is CHL, then the 13 + macLen header bytes, then the data, so the MAC
        // sits at value offset 14 and CNTR at value offset 8, the offsets the packaging methods
        // write to.
        return cmdTemp;
    }

    /**
     * 获取需要计算MAC的数据。<br/>
     * 返回数据包括：SCUD标签、长度字段、命令头中从 CHL 到 PCNTR 的部分以及命令数据，不含 RC/CC/DS 字段。<br/>
     * 
     * @param itlv
     *            命令模板。
     * @param macLen
     *            MAC 长度（未使用）。
     * @return 需要计算MAC的数据。
     */
    public static byte[] getAwareDataForMac(ITLV itlv, int macLen) {
        byte[] itlvTag = itlv.getTagField();
        byte[] itlvLength = itlv.getLenField();
        // The first value byte is CHL, which is 13 plus the RC/CC/DS length, so chl - 13 is the
        // number of bytes to leave out.
        int chl = itlv.getValueField()[0] & 0x0FF;
        // itlv.getLength() is used as the value length, and the RC/CC/DS bytes are subtracted from
        // the whole TLV. Example: with a 1-byte tag and length, CHL 21 and 16 data bytes, the
        // value is 38 bytes and the result is 1 + 1 + 38 - 8 = 32 bytes.
        byte[] macAwareData = new byte[itlvTag.length + itlvLength.length + itlv.getLength() - (chl - 13)];

        // SCUD 标签
        System.arraycopy(itlvTag, 0, macAwareData, 0, itlvTag.length);
        // SCUD 长度字段
        System.arraycopy(itlvLength, 0, macAwareData, itlvTag.length, itlvLength.length);

        // Command Header 从 CHL 到 PCNTR
        System.arraycopy(itlv.getValueField(), 0, macAwareData, itlvTag.length + itlvLength.length, 14);

        // Command Data
        System.arraycopy(itlv.getValueField(), chl + 1, macAwareData, itlvTag.length + itlvLength.length + 14,
                        itlv.getLength() - chl - 1);

        if (log.isDebugEnabled()) {
            log.debug("MAC\u654f\u611f\u6570\u636e\uff1a" + CrbUtil.ba2HexString(macAwareData));
        }

        // The tag and length copied are those of the full template, so the length covered by the
        // MAC still counts the RC/CC/DS bytes that are skipped in the data.
        return macAwareData;
    }

    /**
     * 组包。<br/>
     * <p>
     * JDK加解密。
     * 
     * @param cmdHeader
     *            CAT_TP修饰之前的命令头。
     * @param keyC
     *            加密密钥。
     * @param keyD
     *            MAC密钥。
     * @param cmdData
     *            命令数据。
     * @param macLen
     *            MAC 长度。
     * @return 组包后的数据。
     * @see CrbUtil#padding(byte[], int, byte)
     * @see CrbUtil#padding(byte[], byte, byte, boolean)
     * @see Cryptographic#des(byte[], byte[], int, String, String, byte[])
     * @see Cryptographic#tripleDes(byte[], byte[], int, String, String, byte[])
     */
    public static byte[] packageCommand(CommandHeader cmdHeader, byte[] keyC, byte[] keyD, byte[] cmdData, int macLen) {
        // Key values are replaced by a fixed mask in the debug output; only the header, the data
        // and macLen are printed.
        if (log.isDebugEnabled()) {
            log.debug("packageCommand parameters:");
            log.debug(StringFormat.append("header: ", cmdHeader.toString()));
            log.debug(StringFormat.append("keyC: ", "******"));
            log.debug(StringFormat.append("keyD: ", "******"));
            log.debug(StringFormat.append("data: ", cmdData));
            log.debug(StringFormat.append("macLen: ", macLen));
        }
        
        // 获取命令模板
        ITLV itlv = constrcutCmdTemp(cmdHeader, cmdData, macLen);

        // 封装命令 TLV 取出 Value Field
        byte[] itlvValue = itlv.getValueField();
        
        // Only secure type 2 computes a MAC; for any other value, RC/CC/DS keeps the zero bytes
        // set by constrcutCmdTemp.
        switch (cmdHeader.getSecureType()) {
        // 只有MAC
        case 2: {

            // 获取需要计算MAC的数据
            byte[] awareData = getAwareDataForMac(itlv, 0);

            // 计算之前需要填充为8的整数倍
            awareData = CrbUtil.padding(awareData, (byte) 0, (byte) 0, false);

            if (log.isDebugEnabled()) {
                log.debug("\u586b\u5145\u540e\u654f\u611f\u6570\u636e:" + CrbUtil.ba2HexString(awareData));
            }

            // 然后计算MAC
            if (cmdHeader.getKidAlgorithm() == 1) { // DES
                // Only KID algorithm 1 is handled here. Mode 0 uses single DES, modes 1 and 2 use
                // triple DES, and any other mode or algorithm leaves the zero placeholder in
                // place.
                if (cmdHeader.getKidMode() == 0) { // DES CBC
                    // 采用 keyD 计算MAC
                    byte[] mac = Cryptographic.des(keyD, awareData, 1, "CBC", null, new byte[8]);

                    // With CBC and a zero IV, the last output block depends on every input block,
                    // and the last macLen bytes of the output become the MAC; with macLen 8 that
                    // is exactly the final block. The MAC is stored in the header and also copied
                    // into the value field at offset 14.
                    if (log.isDebugEnabled()) {
                        log.debug("MAC:" + CrbUtil.ba2HexString(mac, mac.length - macLen, macLen));
                    }

                    // 获取有效的MAC值
                    System.arraycopy(mac, mac.length - macLen, cmdHeader.getRc_cc_ds(), 0, macLen);

                    // 填充命令 TLV
                    System.arraycopy(cmdHeader.getRc_cc_ds(), 0, itlvValue, 14, macLen);

                } else if (cmdHeader.getKidMode() == 1 || cmdHeader.getKidMode() == 2) { // 3DES CBC
                    // 采用 keyD 计算MAC
                    byte[] mac = Cryptographic.tripleDes(keyD, awareData, 1, "CBC", null, new byte[8]);

                    // Extraction works the same way as in the DES branch: the trailing macLen
                    // bytes of the triple-DES CBC output.
                    if (log.isDebugEnabled()) {
                        log.debug("MAC:" + CrbUtil.ba2HexString(mac, mac.length - macLen, macLen));
                    }

                    // 获取有效的MAC值
                    System.arraycopy(mac, mac.length - macLen, cmdHeader.getRc_cc_ds(), 0, macLen);

                    // 填充命令 TLV
                    System.arraycopy(cmdHeader.getRc_cc_ds(), 0, itlvValue, 14, macLen);
                }
            }
        }
            // Encryption runs after the MAC step, so the MAC is computed over plaintext and is
            // then ciphered together with the data that follows it.
            break;
        }

        // 是否需要加密
        if (cmdHeader.getCiphering()) {
            // 从 CNTR 开始的数据需要加密
            byte[] cipheredData = new byte[itlvValue.length - 8];

            // Offset 8 skips CHL, SPI, KIC, KID and TAR, which stay in clear. After the padding in
            // constrcutCmdTemp, the copied length is a multiple of 8, which NoPadding requires.
            System.arraycopy(itlvValue, 8, cipheredData, 0, cipheredData.length);

            // Ciphering runs only for KIC algorithm 1; with any other algorithm the value field
            // stays in plaintext.
            if (cmdHeader.getKicAlgorithm() == 1) { // DES

                // Both CBC branches use a zero IV; the ECB branch takes none.
                byte[] initialVector = new byte[8];
                // Mode 0 selects DES CBC, mode 3 selects DES ECB, and modes 1 and 2 fall through
                // to triple DES CBC.
                switch (cmdHeader.getKicMode()) {
                // 选择DES CBC模式
                case 0:
                    // Under NoPadding the output is as long as the input, so it is written back
                    // over the same bytes starting at offset 8.
                    cipheredData = Cryptographic.des(keyC, cipheredData, 1, "CBC", "NoPadding", initialVector);
                    System.arraycopy(cipheredData, 0, itlvValue, 8, cipheredData.length);
                    break;
                // 选择DES ECB模式
                case 3:
                    cipheredData = Cryptographic.des(keyC, cipheredData, 1, "ECB", "NoPadding", null);
                    System.arraycopy(cipheredData, 0, itlvValue, 8, cipheredData.length);
                    break;
                default: // 3DES CBC
                    cipheredData = Cryptographic.tripleDes(keyC, cipheredData, 1, "CBC", "NoPadding",
                                    initialVector);
                    System.arraycopy(cipheredData, 0, itlvValue, 8, cipheredData.length);
                    break;
                }
            }
        }

        // The value field is the tail of the serialized TLV, so copying itlvValue to ret.length -
        // itlvValue.length puts the MAC and ciphertext written into it into the returned bytes.
        byte[] ret = itlv.toBytes();
        System.arraycopy(itlvValue, 0, ret, ret.length - itlvValue.length, itlvValue.length);

        return ret;
    }
    
    /**
     * 组包。<br/>
     * <p>
     * 加密机加解密。
     * 
     * @param cmdHeader
     *            CAT_TP修饰之前的命令头。
     * @param keyC
     *            加密密钥。
     * @param keyD
     *            MAC密钥。
     * @param cmdData
     *            命令数据。
     * @param macLen
     *            MAC 长度。
     * @param jmjKeyIndex 加密机密钥索引。
     * @return 组包后的数据。
     * @see CrbUtil#padding(byte[], int, byte)
     * @see CrbUtil#padding(byte[], byte, byte, boolean)
     */
    public static byte[] packageCommandJmj(CommandHeader cmdHeader, byte[] keyC, 
                    byte[] keyD, byte[] cmdData, int macLen, int jmjKeyIndex) {

        // Follows the same flow as packageCommand. Only the cryptographic calls differ: they go to
        // Jmj.coding with jmjKeyIndex and with the key and data hex-encoded.
        if (log.isDebugEnabled()) {
            log.debug("packageCommandJmj parameters:");
            log.debug(StringFormat.append("header: ", cmdHeader.toString()));
            log.debug(StringFormat.append("keyC: ", "******"));
            log.debug(StringFormat.append("keyD: ", "******"));
            log.debug(StringFormat.append("data: ", cmdData));
            log.debug(StringFormat.append("macLen: ", macLen));
        }
        
        // 获取命令模板
        ITLV itlv = constrcutCmdTemp(cmdHeader, cmdData, macLen);

        // 封装命令 TLV 取出 Value Field
        byte[] itlvValue = itlv.getValueField();

        // As in packageCommand, only secure type 2 computes a MAC, and only KID algorithm 1 with
        // mode 0, 1 or 2 replaces the zero placeholder.
        switch (cmdHeader.getSecureType()) {
        // 只有MAC
        case 2: {

            // 获取需要计算MAC的数据
            byte[] awareData = getAwareDataForMac(itlv, 0);

            // 计算之前需要填充为8的整数倍
            awareData = CrbUtil.padding(awareData, (byte) 0, (byte) 0, false);

            if (log.isDebugEnabled()) {
                log.debug("\u586b\u5145\u540e\u654f\u611f\u6570\u636e:" + CrbUtil.ba2HexString(awareData));
            }

            // 然后计算MAC
            if (cmdHeader.getKidAlgorithm() == 1) { // DES
                // Jmj.coding takes hex strings, and element 1 of its result is read as the hex
                // output. No IV is passed. The third argument is true in the DES branch and false
                // in the 3DES branch.
                if (cmdHeader.getKidMode() == 0) { // DES CBC
                    // 采用 keyD 计算MAC
                    byte[] mac = CrbUtil.hexString2Ba(Jmj.coding(jmjKeyIndex, true, true, 
                                    false, CrbUtil.ba2HexString(keyD), 
                                    CrbUtil.ba2HexString(awareData))[1]);

                    // The trailing macLen bytes of the returned data form the MAC, as in the local
                    // path, and go to both the header and value offset 14.
                    if (log.isDebugEnabled()) {
                        log.debug("MAC:" + CrbUtil.ba2HexString(mac, mac.length - macLen, macLen));
                    }

                    // 获取有效的MAC值
                    System.arraycopy(mac, mac.length - macLen, cmdHeader.getRc_cc_ds(), 0, macLen);

                    // 填充命令 TLV
                    System.arraycopy(cmdHeader.getRc_cc_ds(), 0, itlvValue, 14, macLen);

                } else if (cmdHeader.getKidMode() == 1 || cmdHeader.getKidMode() == 2) { // 3DES CBC
                    // 采用 keyD 计算MAC
                    byte[] mac = CrbUtil.hexString2Ba(Jmj.coding(jmjKeyIndex, true, false, 
                                    false, CrbUtil.ba2HexString(keyD), 
                                    CrbUtil.ba2HexString(awareData))[1]);

                    if (log.isDebugEnabled()) {
                        log.debug("MAC:" + CrbUtil.ba2HexString(mac, mac.length - macLen, macLen));
                    }

                    // 获取有效的MAC值
                    System.arraycopy(mac, mac.length - macLen, cmdHeader.getRc_cc_ds(), 0, macLen);

                    // 填充命令 TLV
                    System.arraycopy(cmdHeader.getRc_cc_ds(), 0, itlvValue, 14, macLen);
                }
            }
        }
        break;
        }

        // 是否需要加密
        if (cmdHeader.getCiphering()) {
            // 从 CNTR 开始的数据需要加密
            byte[] cipheredData = new byte[itlvValue.length - 8];
            
            // As in packageCommand, the bytes from CNTR onward are taken from offset 8, ciphered,
            // and written back in place.
            System.arraycopy(itlvValue, 8, cipheredData, 0, cipheredData.length);

            if (cmdHeader.getKicAlgorithm() == 1) { // DES
                
                // The flags passed to Jmj.coding mirror the MAC calls: the fourth argument is true
                // only for ECB (mode 3), and the third is false only in the 3DES default.
                switch (cmdHeader.getKicMode()) {
                // 选择DES CBC模式
                case 0: {
                    
                    cipheredData = CrbUtil.hexString2Ba(Jmj.coding(jmjKeyIndex, true, true, 
                                    false, 
                                    CrbUtil.ba2HexString(keyC), 
                                    CrbUtil.ba2HexString(cipheredData))[1]);
                    
                    // 填充命令 TLV
                    System.arraycopy(cipheredData, 0, itlvValue, 8, cipheredData.length);
                }
                    break;
                // 选择DES ECB模式
                case 3: {
                    cipheredData = CrbUtil.hexString2Ba(Jmj.coding(jmjKeyIndex, true, true, 
                                    true, 
                                    CrbUtil.ba2HexString(keyC), 
                                    CrbUtil.ba2HexString(cipheredData))[1]);
                    System.arraycopy(cipheredData, 0, itlvValue, 8, cipheredData.length);
                }
                    break;
                // Modes 1 and 2 reach this branch and use 3DES CBC.
                default: { // 3DES CBC
                    cipheredData = CrbUtil.hexString2Ba(Jmj.coding(jmjKeyIndex, true, false, 
                                    false, 
                                    CrbUtil.ba2HexString(keyC), 
                                    CrbUtil.ba2HexString(cipheredData))[1]);
                    System.arraycopy(cipheredData, 0, itlvValue, 8, cipheredData.length);
                }
                    break;
                }
            }
        }

        // As in packageCommand, the updated value field is copied over the tail of the serialized
        // TLV before it is returned.
        byte[] ret = itlv.toBytes();
        System.arraycopy(itlvValue, 0, ret, ret.length - itlvValue.length, itlvValue.length);

        return ret;
    }
}
