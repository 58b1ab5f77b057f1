/*
 * Derives SCP01 session keys from the INITIALIZE UPDATE response and the host-side ScpInfo, and
 * packs them with the challenges and channel settings into a SessionKey. generateSessionKey builds
 * one 16-byte derivation block from the card and host challenges. It encrypts that same block with
 * 3DES ECB under the static ENC key and again under the static MAC key. Any failure is rethrown as
 * ScpException, including an index error from a challenge shorter than 8 bytes.
 */
package com.mellebex.gp.scp;

import com.mellebex.gp.abs.AbsSessionKey;
import com.mellebex.gp.abs.ScpException;
import com.mellebex.gp.bean.InitializeUpdateResponse;
import com.mellebex.gp.bean.ScpInfo;
import com.mellebex.gp.bean.SessionKey;
import com.mellebex.tools.security.Cryptographic;
import com.mellebex.util.CrbUtil;

public class GenerateSCP01SessionKey extends AbsSessionKey
{

	private static final long	serialVersionUID	= 1L;

	public GenerateSCP01SessionKey(ScpInfo scpInfo)
	{
		super(scpInfo);
	}

	private static byte[] generateSENCSessionKey(byte[] cardChallenge, byte[] hostChallenge, byte[] encKey)
	{
		return Cryptographic.encryptBy3DesEcbNopading(encKey, getDerivationData(cardChallenge, hostChallenge));
	}

	private static byte[] generateSMACSessionKey(byte[] cardChallenge, byte[] hostChallenge, byte[] macKey)
	{
		return Cryptographic.encryptBy3DesEcbNopading(macKey, getDerivationData(cardChallenge, hostChallenge));
	}

	/**
	 * Interleaves halves of the two 8-byte challenges: card bytes 4–7, host 0–3, card 0–3, host
	 * 4–7. With card C0..C7 and host H0..H7 the block is C4 C5 C6 C7 H0 H1 H2 H3 C0 C1 C2 C3 H4 H5
	 * H6 H7, so both arrays need at least 8 bytes.
	 */
	private static byte[] getDerivationData(byte[] cardChallenge, byte[] hostChallenge)
	{
		byte[] derivationData = new byte[16];
		System.arraycopy(cardChallenge, 4, derivationData, 0, 4);
		System.arraycopy(hostChallenge, 0, derivationData, 4, 4);
		System.arraycopy(cardChallenge, 0, derivationData, 8, 4);
		System.arraycopy(hostChallenge, 4, derivationData, 12, 4);
		return derivationData;
	}

	@Override
	public SessionKey generateSessionKey(InitializeUpdateResponse initializeUpdateResponse) throws ScpException
	{
		try
		{
			// S-ENC and S-MAC share one derivation block and differ only in the static key that
			// encrypts it.
			byte[] sENC = generateSENCSessionKey(CrbUtil.hexString2Ba(initializeUpdateResponse.getCardChallenge()),
					CrbUtil.hexString2Ba(scpInfo.getHostChallenge()), CrbUtil.hexString2Ba(scpInfo.getEncKey()));
			byte[] sMAC = generateSMACSessionKey(CrbUtil.hexString2Ba(initializeUpdateResponse.getCardChallenge()),
					CrbUtil.hexString2Ba(scpInfo.getHostChallenge()), CrbUtil.hexString2Ba(scpInfo.getMacKey()));
			SessionKey sessionKey = new SessionKey();
			sessionKey.setSencSessionKey(sENC);
			sessionKey.setSmacSessionKey(sMAC);
			// The DEK is not derived here; the static DEK bytes are stored directly as the session
			// DEK.
			sessionKey.setSdekSessionKey(CrbUtil.hexString2Ba(scpInfo.getDekKey()));
			sessionKey.setCardChallenge(CrbUtil.hexString2Ba(initializeUpdateResponse.getCardChallenge()));
			sessionKey.setHostChallenge(CrbUtil.hexString2Ba(scpInfo.getHostChallenge()));
			sessionKey.setCardCryptogram(CrbUtil.hexString2Ba(initializeUpdateResponse.getCardCryptogram()));
			// Fixed SCP identifier that tells later steps this SessionKey came from SCP01
			// derivation.
			sessionKey.setScpIdentifier((byte) 0x01);
			sessionKey.setKeyVersionNum(initializeUpdateResponse.getKeyVersionNum());
			sessionKey.setImplementationOption(scpInfo.getImplementationOption());
			sessionKey.setSecurityLevel(scpInfo.getSecurityLevel());
			sessionKey.setKeyDiversificationData(CrbUtil.hexString2Ba(initializeUpdateResponse.getKeyDiversificationData()));
			return sessionKey;
		}
		catch (Exception e)
		{
			throw new ScpException("generateSessionKey(SCP01)", e);
		}
	}

}
