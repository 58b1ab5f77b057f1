/*
 * Performs the SCP02 secure-channel steps for a SessionKey: it builds the host cryptogram and
 * EXTERNAL AUTHENTICATE APDU, checks the card's cryptogram, and applies per-command C-MAC and
 * encryption. Unlike SCP01, each cryptogram block carries the two-byte sequence counter and only
 * the first six bytes of the card challenge. C-MAC chaining uses the inherited previousCmac field.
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

import org.apache.log4j.Logger;

public class SCP02 extends AbsSCP
{
	private static final long	serialVersionUID	= 1L;
	public static final Logger	log					= Logger.getLogger(SCP02.class);

	public SCP02(SessionKey sessionKey)
	{
		super(sessionKey);
	}

	@Override
	public String generateExternalAuthenticateAPDU() throws ScpException
	{
		try
		{
			// Block is counter high byte, counter low byte, first 6 card-challenge bytes, 8
			// host-challenge bytes, then 0x80 and zeros to 24. For counter 0x0102 the block starts
			// 01 02.
			byte[] cmdData = new byte[24];
			cmdData[0] = (byte) (sessionKey.getCounter() >>> 8);
			cmdData[1] = (byte) (sessionKey.getCounter());
			System.arraycopy(sessionKey.getCardChallenge(), 0, cmdData, 2, 6);
			System.arraycopy(sessionKey.getHostChallenge(), 0, cmdData, 8, 8);
			cmdData[16] = (byte) 0x80;
			byte[] cardCryptogram = Cryptographic.fullTripleDes(sessionKey.getSencSessionKey(), cmdData, null);
			byte[] exAuth = GpApduCommand211.externalAuthenticate(sessionKey.getSecurityLevel(), cardCryptogram);
			byte[] icv = new byte[8];
			return CrbUtil.ba2HexString(GpUtil.generateApduWithCMac(exAuth, sessionKey.getSmacSessionKey(), icv, previousCmac, false));
		}
		catch (Exception e)
		{
			throw new ScpException("generateExternalAuthenticateAPDU(SCP02)", e);
		}
	}

	@Override
	public boolean isValidCardAuthenticationCryptogram() throws ScpException
	{
		try
		{
			byte[] cmdData = new byte[24];
			// Host challenge first, then the two counter bytes and six card-challenge bytes. Those
			// 8 bytes repeat the opening 8 bytes of the external-authenticate block.
			System.arraycopy(sessionKey.getHostChallenge(), 0, cmdData, 0, 8);
			System.arraycopy(CrbUtil.long2Ba(sessionKey.getCounter(), 2), 0, cmdData, 8, 2);
			System.arraycopy(sessionKey.getCardChallenge(), 0, cmdData, 10, 6);
			cmdData[16] = (byte) 0x80;
			byte[] cardCryptogram = Cryptographic.fullTripleDes(sessionKey.getSencSessionKey(), cmdData, null);
			return Arrays.equals(cardCryptogram, sessionKey.getCardCryptogram());
		}
		catch (Exception e)
		{
			throw new ScpException("isCardAuthenticationCryptogram(SCP02)", e);
		}
	}
	
	@Override
	protected byte[] securityLevel01(byte[] command) throws ScpException
	{
		try
		{
			// Options 0x15 and 0x55 both form the ICV by encrypting the previous C-MAC with
			// single-DES CBC under S-MAC and a zero ICV. Any other option, including 0x05, throws.
			byte[] previousCmac = this.previousCmac;
			switch (sessionKey.getImplementationOption())
			{
				case 0x15:
				case 0x55:
					byte[] icv = new byte[8];
					byte[] cardChallenge = Cryptographic.encryptByDesCBCNopading(sessionKey.getSmacSessionKey(), previousCmac, icv);
					return GpUtil.generateApduWithCMac(command, sessionKey.getSmacSessionKey(), cardChallenge, this.previousCmac, false);
				default:
					throw new ScpException("Invalid Implementation option(SCP02).");
			}
		}
		catch (Exception e)
		{
			throw new ScpException("securityLevel01(SCP02)", e);
		}
	}

	@Override
	protected byte[] securityLevel03(byte[] command) throws ScpException
	{
		try
		{
			// Encrypts the command data under the S-ENC session key through GpUtil.
			return GpUtil.encryptionData(sessionKey.getSencSessionKey(), command, false);
		}
		catch (Exception e)
		{
			throw new ScpException("securityLevel03(SCP02)", e);
		}
	}

}
