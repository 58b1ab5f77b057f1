/*
 * Performs the SCP01 secure-channel steps for a SessionKey: it builds the host cryptogram and
 * EXTERNAL AUTHENTICATE APDU, checks the card's cryptogram, and applies per-command C-MAC and
 * encryption. Both cryptograms are full triple-DES over a 24-byte block of the two 8-byte
 * challenges under S-ENC, and they differ in challenge order. C-MAC chaining relies on the
 * inherited previousCmac field.
 */
package com.mellebex.gp.scp;

import com.mellebex.gp.abs.AbsSCP;
import com.mellebex.gp.abs.ScpException;
import com.mellebex.gp.apdu.GpApduCommand211;
import com.mellebex.gp.bean.SessionKey;
import com.mellebex.gp.util.GpUtil;
import com.mellebex.tools.security.Cryptographic;
import com.mellebex.util.CrbUtil;

import java.util.Arrays;

public class SCP01 extends AbsSCP
{
	private static final long	serialVersionUID	= 1L;

	public SCP01(SessionKey sessionKey)
	{
		super(sessionKey);
	}

	@Override
	public String generateExternalAuthenticateAPDU() throws ScpException
	{
		try
		{
			// Card challenge first, then host challenge, then 0x80 and seven zero bytes to fill 24
			// bytes. The result is wrapped in EXTERNAL AUTHENTICATE and C-MACed with a zero ICV.
			byte[] cmdData = new byte[24];
			System.arraycopy(sessionKey.getCardChallenge(), 0, cmdData, 0, 8);
			System.arraycopy(sessionKey.getHostChallenge(), 0, cmdData, 8, 8);
			cmdData[16] = (byte) 0x80;
			byte[] cardCryptogram = Cryptographic.fullTripleDes(sessionKey.getSencSessionKey(), cmdData, null);
			byte[] exAuth = GpApduCommand211.externalAuthenticate(sessionKey.getSecurityLevel(), cardCryptogram);
			byte[] icv = new byte[8];
			return CrbUtil.ba2HexString(GpUtil.generateApduWithCMac(exAuth, sessionKey.getSmacSessionKey(), icv, previousCmac, true));
		}
		catch (Exception e)
		{
			throw new ScpException("generateExternalAuthenticateAPDU(SCP01)", e);
		}
	}

	@Override
	public boolean isValidCardAuthenticationCryptogram() throws ScpException
	{
		try
		{
			byte[] cmdData = new byte[24];
			// Host challenge comes first here, the reverse of the external-authenticate block. The
			// computed value must match the stored card cryptogram byte for byte.
			System.arraycopy(sessionKey.getHostChallenge(), 0, cmdData, 0, 8);
			System.arraycopy(sessionKey.getCardChallenge(), 0, cmdData, 8, 8);
			cmdData[16] = (byte) 0x80;
			byte[] cardCryptogram = Cryptographic.fullTripleDes(sessionKey.getSencSessionKey(), cmdData, new byte[8]);
			return Arrays.equals(cardCryptogram, sessionKey.getCardCryptogram());
		}
		catch (Exception e)
		{
			throw new ScpException("isCardAuthenticationCryptogram(SCP01)", e);
		}
	}

	@Override
	protected byte[] securityLevel01(byte[] command) throws ScpException
	{
		try
		{
			// Chooses the C-MAC ICV. Option 0x05 uses the previous C-MAC unchanged, and option
			// 0x15 first encrypts it with 3DES CBC under S-MAC and a zero ICV; any other option
			// throws.
			byte[] cardChallenge = previousCmac;
			switch (sessionKey.getImplementationOption())
			{
				case 0x05:
					break;
				case 0x15:
					byte[] icv = new byte[8];
					cardChallenge = Cryptographic.encryptBy3DesCbcNopading(sessionKey.getSmacSessionKey(), cardChallenge, icv);
					break;
				default:
					throw new ScpException("Invalid Implementation option(SCP01).");
			}
			return GpUtil.generateApduWithCMac(command, sessionKey.getSmacSessionKey(), cardChallenge, previousCmac, true);
		}
		catch (Exception e)
		{
			throw new ScpException("securityLevel01(SCP01)", e);
		}
	}

	@Override
	protected byte[] securityLevel03(byte[] command) throws ScpException
	{
		try
		{
			// Encrypts the command data under the S-ENC session key through GpUtil.
			return GpUtil.encryptionData(sessionKey.getSencSessionKey(), command, true);
		}
		catch (Exception e)
		{
			throw new ScpException("securityLevel03(SCP01)", e);
		}
	}
	
}
