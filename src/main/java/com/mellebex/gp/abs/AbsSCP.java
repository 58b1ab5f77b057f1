/*
 * Base for secure channel protocol handlers that wrap command APDUs using one session key.
 * generateSecurityMessageAPDU reads the security level from the key and picks the steps to run. It
 * calls the subclass hooks securityLevel01 (C-MAC) and securityLevel03 (encryption). Subclasses
 * also build the EXTERNAL AUTHENTICATE command and check the card cryptogram. previousCmac, 8
 * bytes, is shared state kept across commands for the subclasses.
 */
package com.mellebex.gp.abs;

import com.mellebex.gp.bean.SessionKey;

import java.io.Serializable;

/**
 * 根据SCP，安全级别，使用会话密钥<br>
 * 能产生支持此安全级别的加密动态数据；<br>
 * 并能验证卡片解密动态数据（Card Authentication Cryptogram）；<br>
 * 目前只支持SCP01，SCP02.
 */
public abstract class AbsSCP implements IScp, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 上一条命令的C-MAC
     */
    protected byte[] previousCmac = new byte[8];

    /**
     * 会话密钥
     */
    protected SessionKey sessionKey;

    /**
     * 使用激活的会话密钥创建SCP
     * 
     * @param sessionKey
     *            sessionKey
     */
    public AbsSCP(SessionKey sessionKey) {
        // The key must be non-null before generateSecurityMessageAPDU runs, since that method
        // reads the security level from it.
        this.sessionKey = sessionKey;
    }

    /**
     * 生成EXTERNAL AUTHENTICATE的apdu
     * 
     * @return external_authenticate
     * @throws ScpException
     *             ScpException
     */
    public abstract String generateExternalAuthenticateAPDU() throws ScpException;

    /**
     * 根据命令APDU数据，生成本次安全动态数据
     * 
     * @param srcData
     *            命令APDU
     * @return
     * @throws ScpException
     */
    public final byte[] generateSecurityMessageAPDU(byte[] srcData) throws ScpException {
        // For the no-security levels the same array is returned unchanged, not a copy.
        byte[] err = srcData;

        // The levels come in pairs that differ only in the 0x10 bit, and each pair takes the same
        // branch. For example, 0x13 and 0x03 both run MAC and then encryption.
        switch (this.sessionKey.getSecurityLevel()) {
            case 0x00:
            case 0x10:
                // 无安全级别
                break;
            case 0x01:
            case 0x11:
                // cmac
                err = securityLevel01(srcData);
                break;
            case 0x03:
            case 0x13:
                // cdec+cmac
                err = securityLevel01(srcData);
                err = securityLevel03(err);
                break;
            default:
                // Any other level, such as 0x02, is rejected here before any cryptographic work is
                // done.
                throw new ScpException("暂不支持此安全等级: " + (int) this.sessionKey.getSecurityLevel());
        }

        return err;
    }

    protected abstract byte[] securityLevel01(byte[] srcData) throws ScpException;

    protected abstract byte[] securityLevel03(byte[] srcData) throws ScpException;

    public SessionKey getSessionKey() {
        return sessionKey;
    }

    /**
     * 根据响应报文中的Card Authentication Cryptogram来判断能否验证通过
     * 
     * @return true or false
     * @throws ScpException
     *             ScpException
     */
    public abstract boolean isValidCardAuthenticationCryptogram() throws ScpException;

}
