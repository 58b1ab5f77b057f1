package com.mellebex.gp.apdu;

import com.mellebex.apdu.ApduCommand;
import com.mellebex.apdu.GenerateAPDUException;

import java.util.ArrayList;
import java.util.List;

/**
 * GlobalPlatform支持的APDU
 */
public class GpApduCommand extends ApduCommand {

    private static final long serialVersionUID = 1L;

    /**
     * GP CLA
     */
    public static final byte CLA_GP = (byte) 0x80;

    /**
     * DELETE APDU INS
     */
    public static final byte INS_DELETE = (byte) 0xE4;

    /**
     * EXTERNAL AUTHENTICATE APDU INS
     */
    public static final byte INS_EXTERNAL_AUTHENTICATE = (byte) 0x82;

    /**
     * GET DATA APDU INS
     */
    public static final byte INS_GET_DATA = (byte) 0xCA;

    /**
     * GET STATUS APDU INS
     */
    public static final byte INS_GET_STATUS = (byte) 0xF2;

    /**
     * INITIALIZE UPDATE APDU INS
     */
    public static final byte INS_INITIALIZE_UPDATE = (byte) 0x50;

    /**
     * INSTALL APDU INS
     */
    public static final byte INS_INSTALL = (byte) 0xE6;

    /**
     * LOAD APDU INS
     */
    public static final byte INS_LOAD = (byte) 0xE8;

    /**
     * MANAGE CHANNEL APDU INS
     */
    public static final byte INS_MANAGE_CHANNEL = (byte) 0x70;

    /**
     * PUT KEY APDU INS
     */
    public static final byte INS_PUT_KEY = (byte) 0xD8;

    /**
     * STORE DATA APDU INS
     */
    public static final byte INS_STORE_DATA = (byte) 0xE2;

    /**
     * GP选定Application
     */
    public static final byte INS_SELECT = (byte) 0xA4;

    /**
     * SET STATUS APDU INS
     */
    public static final byte INS_SET_STATUS = (byte) 0xF0;

    /**
     * BEGIN R-MAC SESSION APDU INS
     */
    public static final byte INS_BEGIN_RMAC_SESSION = (byte) 0x7A;

    /**
     * END R-MAC SESSION APDU INS
     */
    public static final byte INS_END_RMAC_SESSION = (byte) 0x78;

    /**
     * delete应用APDU [80][E4]P1P2[LC][AID's TLV]
     * 
     * @param p1
     *            p1
     * @param p2
     *            p2
     * @param data
     *            包含AID的TLV数据结构
     * @return APDU
     * @throws GenerateAPDUException
     *             GenerateAPDUException
     */
    public static byte[] deleteApdu(byte p1, byte p2, byte[] data) throws GenerateAPDUException {
        return generateAPDU(CLA_GP, INS_DELETE, p1, p2, data);
    }

    /**
     * 获得数据APDU [80][CA]P1P2[LC][data object list]<br>
     * 注意，此处不自动添加le=0
     * 
     * @param p1
     *            p1
     * @param p2
     *            p2
     * @param data
     *            data
     * @return APDU
     * @throws GenerateAPDUException
     *             GenerateAPDUException
     */
    public static byte[] getDataApdu(byte p1, byte p2, byte[] data) throws GenerateAPDUException {
        // No Le is appended, so the caller must supply one if the card needs it.
        return generateAPDU(CLA_GP, INS_GET_DATA, p1, p2, data);
    }

    /**
     * 获得状态APDU [80][F2]P1P2[LC][data]
     * 
     * @param p1
     *            p1
     * @param p2
     *            p2
     * @param data
     *            data
     * @return APDU
     * @throws GenerateAPDUException
     *             GenerateAPDUException
     */
    public static byte[] getStatusApdu(byte p1, byte p2, byte[] data) throws GenerateAPDUException {
        return generateAPDU(CLA_GP, INS_GET_STATUS, p1, p2, data);
    }

    /**
     * INSTALL apdu，有些卡片支持分段传输，需要分包返回，此处将分包<br>
     * 非最后一包的P1带0x80标志
     * 
     * @param p1
     *            p1
     * @param p2
     *            p2
     * @param data
     *            qualified INSTALL data.<br>
     * @param pktSize
     *            每包数据长度
     * @param tryOptimize
     *            true：带le；false：无le
     * @return APDU列表
     * @throws GenerateAPDUException
     *             GenerateAPDUException
     */
    protected static List<byte[]> installApdu(final byte p1, final byte p2, final byte[] data, final int pktSize,
            final boolean tryOptimize) throws GenerateAPDUException {
        int installDataLgn = data.length; // 记录installData长度
        List<byte[]> l = new ArrayList<byte[]>(3);

        int pos = 0; // 下次开始的位置

        // Data no longer than pktSize goes out as one APDU with P1 unchanged.
        if (installDataLgn > pktSize) {
            while (true) {
                // Full chunks of pktSize are sent while more than pktSize bytes remain from pos.
                if (installDataLgn - pos > pktSize) {
                    // 进入分包传输
                    l.add(tryOptimize ? generateAPDU(CLA_GP, INS_INSTALL, (byte) (p1 | 0x80), p2, data, pos, pktSize,
                            (byte) 0x00) : generateAPDU(CLA_GP, INS_INSTALL, (byte) (p1 | 0x80), p2, data, pos,
                            pktSize));
                    pos += pktSize;
                }
                else {
                    break;
                }
            }
            // The last chunk keeps P1 as given and carries everything from pos to the end.
            l.add(
                    // 最后一包
                    tryOptimize ? generateAPDU(CLA_GP, INS_INSTALL, p1, p2, data, pos, installDataLgn - pos,
                            (byte) 0x00) : generateAPDU(CLA_GP, INS_INSTALL, p1, p2, data, pos, installDataLgn - pos));
        }
        else {
            l.add(tryOptimize ? generateAPDU(CLA_GP, INS_INSTALL, p1, p2, data, 0, installDataLgn, (byte) 0x00)
                    : generateAPDU(CLA_GP, INS_INSTALL, p1, p2, data, 0, installDataLgn));

        }

        return l;
    }

    /**
     * INSTALL apdu，有些卡片支持特定额APDU无le<br>
     * 传输效率更佳
     * 
     * @param p1
     *            p1
     * @param p2
     *            p2
     * @param data
     *            data
     * @param tryOptimize
     *            false：没有le，APDU将不能有le，但传输速度更快
     * @return APDU
     * @throws GenerateAPDUException
     *             GenerateAPDUException
     */
    public static byte[] installApdu(byte p1, byte p2, byte[] data, final boolean tryOptimize)
            throws GenerateAPDUException {
        return tryOptimize ? generateAPDU(CLA_GP, INS_INSTALL, p1, p2, data, (byte) 0x00)
                : generateAPDU(CLA_GP, INS_INSTALL, p1, p2, data);
    }

    /**
     * LOAD apdu
     * 
     * @param p1
     *            p1
     * @param p2
     *            p2
     * @param data
     *            data
     * @param tryOptimize
     *            false：没有le，APDU将不能有le，但传输速度更快
     * @return APDU
     * @throws GenerateAPDUException
     *             GenerateAPDUException
     */
    public static byte[] loadApdu(byte p1, byte p2, byte[] data, final boolean tryOptimize)
            throws GenerateAPDUException {
        return tryOptimize ? generateAPDU(CLA_GP, INS_LOAD, p1, p2, data, (byte) 0x00)
                : generateAPDU(CLA_GP, INS_LOAD, p1, p2, data);
    }

    /**
     * MANAGE CHANNEL apdu
     * 
     * @param p1
     *            p1
     * @param p2
     *            p2
     * @return APDU
     * @throws GenerateAPDUException
     *             GenerateAPDUException
     */
    public static byte[] manageChannel(byte p1, byte p2) throws GenerateAPDUException {
        // Only P1 = 0 asks for one response byte (Le 1); any other P1 is sent as a case 1 command
        // with no data and no Le.
        if (p1 == 0) {
            // P1为0时带le=1
            return generateAPDU(CLA_GP, INS_MANAGE_CHANNEL, p1, p2, (byte) 0x01);
        }
        else {
            return generateAPDU(CLA_GP, INS_MANAGE_CHANNEL, p1, p2);
        }
    }

    /**
     * PUT KEY apdu
     * 
     * @param p1
     *            P1
     * @param p2
     *            P2
     * @param data
     *            DATA
     * @return APDU
     * @throws GenerateAPDUException
     *             GenerateAPDUException
     */
    public static byte[] putKeyApdu(byte p1, byte p2, byte[] data) throws GenerateAPDUException {
        return generateAPDU(CLA_GP, INS_PUT_KEY, p1, p2, data);
    }

    /**
     * GP的select
     * 
     * @param p1
     *            P1
     * @param p2
     *            P2
     * @param aidBytes
     *            aidBytes
     * @return
     * @throws GenerateAPDUException
     */
    public static byte[] selectApdu(byte p1, byte p2, byte[] aidBytes) throws GenerateAPDUException {
        // SELECT uses CLA 0x00 rather than the GP class 0x80 used by the other commands here.
        return generateAPDU((byte) 0x00, INS_SELECT, p1, p2, aidBytes);
    }

    /**
     * set status apdu
     * 
     * @param p1
     *            P1
     * @param p2
     *            P2
     * @param data
     *            DATA
     * @return APDU
     * @throws GenerateAPDUException
     *             GenerateAPDUException
     */
    public static byte[] setStatusApdu(byte p1, byte p2, byte[] data) throws GenerateAPDUException {
        return generateAPDU(CLA_GP, INS_SET_STATUS, p1, p2, data);
    }

    /**
     * STORE DATA apdu
     * 
     * @param p1
     *            p1
     * @param p2
     *            p2
     * @param data
     *            data
     * @return APDU
     * @throws GenerateAPDUException
     *             GenerateAPDUException
     */
    public static byte[] storeDataApdu(byte p1, byte p2, byte[] data) throws GenerateAPDUException {
        return generateAPDU(CLA_GP, INS_STORE_DATA, p1, p2, data);
    }

}
