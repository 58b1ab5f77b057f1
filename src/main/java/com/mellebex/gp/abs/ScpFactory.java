/*
 * Builds a ready SCP handler in one of two ways. The first createSCP parses or assembles an
 * INITIALIZE UPDATE response and picks a session key generator by protocol identifier. It derives
 * the keys and wraps them in SCP01 or SCP02. The second createSCP skips derivation: it takes
 * already-derived session keys as hex strings and always builds SCP02. Both turn any failure into
 * an ScpException.
 */
package com.mellebex.gp.abs;

import com.mellebex.gp.bean.InitializeUpdateResponse;
import com.mellebex.gp.bean.ScpInfo;
import com.mellebex.gp.bean.SessionKey;
import com.mellebex.gp.parser.GpDecoder;
import com.mellebex.gp.scp.GenerateSCP01SessionKey;
import com.mellebex.gp.scp.GenerateSCP02SessionKey;
import com.mellebex.gp.scp.SCP01;
import com.mellebex.gp.scp.SCP02;
import com.mellebex.util.CrbUtil;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * SCP的工厂类
 */
public class ScpFactory {

    /**
     * log
     */
    public static final Logger log = Logger.getLogger(ScpFactory.class);

    /**
     * Private so the class is used only through its static methods.
     */
    private ScpFactory() {

    }

    /**
     * 根据ScpInfo中的信息，创建AbsSCP实现
     * 
     * @param scpInfo
     *            scpInfo
     * @return AbsSCP
     */
    @SneakyThrows
    public static AbsSCP createSCP(ScpInfo scpInfo) {
        // Every exception, including parse errors, is wrapped into ScpException. @SneakyThrows
        // lets that checked exception leave a method that declares no throws clause.
        try {
            if (log.isDebugEnabled())
                log.debug(scpInfo);

            InitializeUpdateResponse ir = null;

            // Implementation Option不是'55'时解析INITIALIZE UPDATE响应
            if (!(scpInfo.getImplementationOption() == IScp.IMPLEMENTATION_OPTION_55)) {
                // For any option other than 0x55, the counter, key version and protocol identifier
                // come from the parsed response message.
                ir = GpDecoder.decodeInitializeUpdateRespMessage(scpInfo.getInitializeUpdateRespMessage());
            }
            else {
                // With option 0x55 no response is parsed; the three values are copied straight
                // from ScpInfo instead.
                ir = new InitializeUpdateResponse();
                ir.setSequenceCounter(scpInfo.getCounter());
                ir.setKeyVersionNum(scpInfo.getKeyVersionNum());
                ir.setSecureChannelProtocolIdentifier(scpInfo.getScpVerNum());
            }

            AbsSessionKey asp;

            // Only identifier 0x02 selects the SCP02 generator; every other value, SCP10 included,
            // falls to the SCP01 one.
            if (ir.getSecureChannelProtocolIdentifier() == IScp.SCP02) {
                // SCP02
                asp = new GenerateSCP02SessionKey(scpInfo);
            }
            else {
                asp = new GenerateSCP01SessionKey(scpInfo);
            }

            // Only identifier 0x01 yields SCP01; any other value yields SCP02. The session key is
            // generated here, after the generator is chosen.
            return ir.getSecureChannelProtocolIdentifier() == IScp.SCP01 ? new SCP01(asp.generateSessionKey(ir))
                    : new SCP02(asp.generateSessionKey(ir));
        }
        catch (Exception e) {
            throw new ScpException("Create Object Error", e);
        }
    }

    /**
     * 创建SCP02
     * 
     * @param sencSessionKey
     *            sencSessionKey
     * @param smacSessionKey
     *            smacSessionKey
     * @param sdekSessionKey
     *            可为null
     * @param hostChallenge
     *            hostChallenge
     * @param ir
     *            ir
     * @param securityLevel
     *            securityLevel
     * @return AbsSCP
     * @throws ScpException
     *             ScpException
     */
    public static AbsSCP createSCP(String sencSessionKey, String smacSessionKey, String sdekSessionKey,
            String hostChallenge, InitializeUpdateResponse ir, byte securityLevel) throws ScpException {
        // Parses the hex strings into bytes, fills a SessionKey by hand and builds SCP02 without
        // any key derivation.
        try {
            SessionKey sk = new SessionKey();
            sk.setSencSessionKey(CrbUtil.hexString2Ba(sencSessionKey));
            sk.setSmacSessionKey(CrbUtil.hexString2Ba(smacSessionKey));
            // sdekSessionKey may be null, and it stays null instead of being parsed.
            sk.setSdekSessionKey(sdekSessionKey == null ? null : CrbUtil.hexString2Ba(sdekSessionKey));
            // The R-MAC key is filled from the same hex string as the S-ENC key.
            sk.setRmacSessionKey(CrbUtil.hexString2Ba(sencSessionKey));
            sk.setCardChallenge(CrbUtil.hexString2Ba(ir.getCardChallenge()));
            sk.setHostChallenge(CrbUtil.hexString2Ba(hostChallenge));
            sk.setCounter(ir.getSequenceCounter());
            sk.setCardCryptogram(CrbUtil.hexString2Ba(ir.getCardCryptogram()));
            sk.setKeyVersionNum(ir.getKeyVersionNum());
            // The implementation option is fixed at 0x15 and the protocol at 0x02, whatever the
            // response says.
            sk.setImplementationOption((byte) 0x15);
            sk.setSecurityLevel(securityLevel);
            sk.setScpIdentifier((byte) 0x02);
            sk.setKeyDiversificationData(CrbUtil.hexString2Ba(ir.getKeyDiversificationData()));

            return new SCP02(sk);
        }
        catch (Exception e) {
            // A hex parse failure or a null response both end up here as an ScpException.
            throw new ScpException("Create Object Error", e);
        }
    }
}
