/*
 * Derives SCP02 session keys from the sequence counter the card reports, not from the challenges.
 * Each key type maps to a two-byte constant. generateDerivationdata puts that constant and the
 * counter into a 16-byte block, and sessionKey encrypts the block with 3DES CBC under a zero ICV.
 * generateSessionKey derives S-ENC, C-MAC, R-MAC and, when a DEK is configured, S-DEK, then copies
 * the keys, challenges, counter and settings into a SessionKey.
 */
package com.mellebex.gp.scp;

import com.mellebex.gp.abs.AbsSessionKey;
import com.mellebex.gp.abs.ScpException;
import com.mellebex.gp.bean.InitializeUpdateResponse;
import com.mellebex.gp.bean.ScpInfo;
import com.mellebex.gp.bean.SessionKey;
import com.mellebex.gp.util.GpUtil;
import com.mellebex.tools.security.Cryptographic;
import com.mellebex.util.CrbUtil;

public class GenerateSCP02SessionKey extends AbsSessionKey {
	public static final long serialVersionUID = 1L;

	/**
	 * Key-type selectors accepted by generateDerivationdata; C_MAC and R_MAC are both used with
	 * the static MAC key and differ only in the constant they select.
	 */
	public static final byte C_MAC = 0x01;
	public static final byte R_MAC = 0x02;
	public static final byte S_ENC = 0x03;
	public static final byte S_DEK = 0x04;

	public GenerateSCP02SessionKey(ScpInfo scpInfo) {
		super(scpInfo);
	}

	/**
	 * Block layout is constant (2 bytes), counter written by long2Ba into 2 bytes, then 12 zero
	 * bytes. For S_ENC the block begins 01 82 followed by the counter bytes; a keyType outside 1–4
	 * throws ScpException before any block is built.
	 */
	public static byte[] generateDerivationdata(short keyType,
			int sequenceCounter) throws ScpException {
		byte[] constant = new byte[2];
		switch (keyType) {
		case C_MAC: {
			constant[0] = 0x01;
			constant[1] = 0x01;
			break;
		}
		case R_MAC: {
			constant[0] = 0x01;
			constant[1] = 0x02;
			break;
		}
		case S_ENC: {
			constant[0] = 0x01;
			constant[1] = (byte) 0x82;
			break;
		}
		case S_DEK: {
			constant[0] = 0x01;
			constant[1] = (byte) 0x81;
			break;
		}
		default:
			throw new ScpException("constant data is error!");
		}

		byte[] derivationData = new byte[16];
		byte[] counters = CrbUtil.long2Ba(sequenceCounter, 2);
		System.arraycopy(constant, 0, derivationData, 0, 2);
		System.arraycopy(counters, 0, derivationData, 2, 2);

		return derivationData;
	}

	/**
	 * Every session key uses a fresh all-zero 8-byte ICV, so the result depends only on the static
	 * key, the key type and the counter.
	 */
	private byte[] sessionKey(byte[] key, short keyType, int sequenceCounter)
			throws ScpException {
		byte[] derivationdata = generateDerivationdata(keyType, sequenceCounter);
		return Cryptographic.encryptBy3DesCbcNopading(key, derivationdata,
				new byte[8]);
	}

	@Override
	public SessionKey generateSessionKey(
			InitializeUpdateResponse initializeUpdateResponse)
			throws ScpException {
		try {
			byte[] sENC = sessionKey(CrbUtil.hexString2Ba(scpInfo.getEncKey()),
					S_ENC, initializeUpdateResponse.getSequenceCounter());
			byte[] sMAC = sessionKey(CrbUtil.hexString2Ba(scpInfo.getMacKey()),
					C_MAC, initializeUpdateResponse.getSequenceCounter());
			byte[] sDEK = null;
			// S-DEK is derived only when a non-empty DEK string is configured; otherwise the
			// session DEK stays null.
			if (scpInfo.getDekKey() != null && scpInfo.getDekKey().length() != 0) {
				sDEK = sessionKey(CrbUtil.hexString2Ba(scpInfo.getDekKey()), S_DEK,
						initializeUpdateResponse.getSequenceCounter());
			}
			byte[] rMAC = sessionKey(CrbUtil.hexString2Ba(scpInfo.getMacKey()),
					R_MAC, initializeUpdateResponse.getSequenceCounter());
			// implementation option 0x55: the card challenge is derived from the S-MAC key and the SD AID
			if (scpInfo.getImplementationOption() == 0x55) {
				byte[] cardChallenge = GpUtil.genPseudoRandom(sMAC,
						CrbUtil.hexString2Ba(scpInfo.getSdAid()));
				// The derived challenge replaces the value in the caller's response object. This
				// must run after sMAC exists and before the challenge is copied into the
				// SessionKey below; the caller also sees the new value afterwards.
				initializeUpdateResponse.setCardChallenge(CrbUtil
						.ba2HexString(cardChallenge));
			}

			SessionKey sessionKey = new SessionKey();
			sessionKey.setSencSessionKey(sENC);
			sessionKey.setSmacSessionKey(sMAC);
			sessionKey.setSdekSessionKey(sDEK);
			sessionKey.setRmacSessionKey(rMAC);
			sessionKey.setCardChallenge(CrbUtil.hexString2Ba(initializeUpdateResponse
					.getCardChallenge()));
			sessionKey.setHostChallenge(CrbUtil.hexString2Ba(scpInfo
					.getHostChallenge()));
			sessionKey.setCounter(initializeUpdateResponse.getSequenceCounter());
			// A missing card cryptogram is kept as null instead of being passed to the hex
			// conversion.
			sessionKey.setCardCryptogram(initializeUpdateResponse.getCardCryptogram() == null ? null
					: CrbUtil.hexString2Ba(initializeUpdateResponse.getCardCryptogram()));
			sessionKey.setKeyVersionNum(initializeUpdateResponse.getKeyVersionNum());
			sessionKey.setImplementationOption(scpInfo.getImplementationOption());
			sessionKey.setSecurityLevel(scpInfo.getSecurityLevel());
			sessionKey.setScpIdentifier((byte) 0x02);
			sessionKey.setKeyDiversificationData(CrbUtil
					.hexString2Ba(initializeUpdateResponse.getKeyDiversificationData()));
			return sessionKey;
		} catch (Exception e) {
			throw new ScpException("generateSessionKey:SCP02", e);
		}
	}
}
