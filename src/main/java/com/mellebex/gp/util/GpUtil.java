package com.mellebex.gp.util;

import com.mellebex.gp.abs.ScpException;
import com.mellebex.tools.security.CrbAlgorithmException;
import com.mellebex.tools.security.Cryptographic;
import com.mellebex.util.CrbUtil;
import com.mellebex.util.StringFormat;

import javax.crypto.Cipher;

import org.apache.log4j.Logger;

/**
 * GlobalPlatform util class.
 */
public final class GpUtil 
{
	public static final Logger log = Logger.getLogger(GpUtil.class);

	/**
	 * Calculate Encrypted block.
	 * @param sencSessionKey - key
	 * @param apduWithCmac - apdu data with CMAC
	 * @param isS01 - if it's SCP01
	 * @return byte[] - encryption APDU 
	 */
	public static byte[] encryptionData(byte[] sencSessionKey, byte[] apduWithCmac,
			boolean isS01) 
	{
		if (log.isDebugEnabled())
		{
			log.debug("encryptionData: ");
			log.debug(StringFormat.append("sencSessionKey", sencSessionKey));
			log.debug(StringFormat.append("apduWithCmac", apduWithCmac));
			log.debug(StringFormat.append("isScp01", isS01));
		}
			// Lc minus the 8-byte MAC gives the plain data length; SCP01 adds one leading byte
			// that holds that length. Example: Lc 0x10 gives 8 data bytes, so 9 bytes for SCP01.
			byte[] dataForEncryption =new byte[(apduWithCmac[4] & 0xff) - 8 + (isS01 && (apduWithCmac[4] & 0xff) > 8 ? 1 : 0)];
			if (isS01)
			{
				// With no data left, SCP01 encrypts nothing.
				if (dataForEncryption.length > 0)
					{
						dataForEncryption[0] = (byte) (dataForEncryption.length - 1);
						System.arraycopy(apduWithCmac, 5, dataForEncryption, 1, dataForEncryption.length - 1);
					}
			}
			else
				 System.arraycopy(apduWithCmac, 5, dataForEncryption, 0, dataForEncryption.length);
			// The 0x80 then 0x00 padding makes the data a whole number of 3DES blocks before CBC
			// encryption with no padding; SCP01 pads only data that is not whole blocks already.
			dataForEncryption = CrbUtil.padding(dataForEncryption, (byte) 0x80, (byte) 0x00, !isS01);
			if (log.isDebugEnabled())
			{
				log.debug("padding data: "+CrbUtil.ba2HexString(dataForEncryption)+ "\n");
			}
			// A zero IV is used for each call, so the result depends only on the key and the data.
			byte[] encrypted = Cryptographic.encryptBy3DesCbcNopading(sencSessionKey, dataForEncryption, new byte[8]);
			// Le is taken as present only when exactly one byte follows the CLA, INS, P1, P2, Lc
			// header and data; 0xFF stands for no Le, so a real Le of 0xFF is treated as absent.
			byte le = (apduWithCmac.length - (apduWithCmac[4] & 0xff) == 6) ? apduWithCmac[apduWithCmac.length - 1] : (byte) 0xff;
			// The 13 bytes are the 5-byte header plus the 8-byte MAC; one more byte is added when
			// Le is kept.
			byte[] resultData = new byte[13 + encrypted.length + (le == (byte) 0xff ? 0 : 1)];
			System.arraycopy(apduWithCmac, 0, resultData, 0, 4);
			// The new Lc counts the ciphertext plus the MAC that follows it.
			resultData[4] = (byte) (8 + encrypted.length);
			System.arraycopy(encrypted, 0, resultData, 5, encrypted.length);
			// The trailing MAC, or the MAC plus Le, is copied from the end of the input unchanged.
			System.arraycopy(apduWithCmac, apduWithCmac.length 
						- (le == (byte) 0xff ? 8 : 9), resultData, 5 + encrypted.length, (le == (byte) 0xff ? 8 : 9));
			return resultData;
	}
	
	/**
	 * Generate pseudo random.
	 * @param baEncSessionKey - key
	 * @param challengeCardUnique - challenge card unique
	 * @return byte[] - data
	 * @throws ScpException
	 */
	public static byte[] genPseudoRandom(byte[] baEncSessionKey, byte[] challengeCardUnique) throws ScpException 
	{
		byte[] pseudoRandom = new byte[6] ;
		try 
			{
				// Only the first 6 bytes of the MAC over the padded challenge are kept, computed
				// with a zero IV.
				System.arraycopy(Cryptographic.singleDesPlusFinal3Des(baEncSessionKey, CrbUtil.padding(challengeCardUnique, (byte) 0x80, (byte) 0x00,true),
						new byte[]{0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00}), 0, pseudoRandom, 0, 6);
			} 
		catch (CrbAlgorithmException e) 
			{
				throw new ScpException("genPseudoRandom(SCP02)", e);
			}
		
		return pseudoRandom;
	}
	
	/**
	 * Generate APDU with CMac.
	 * @param apduFile - APDU file
	 * @param aesKey - key
	 * @param macChainingValue - MAC CHAINING VALUE
	 * @param mac - receives the 8-byte MAC
	 * @param isScp01 - if it's SCP01
	 * @return byte[] - data
	 * @throws CrbAlgorithmException 
	 */
	public static byte[] generateApduWithCMac(byte[] apduFile,byte[] aesKey,byte[] macChainingValue,byte[] mac,boolean isScp01) 
			throws CrbAlgorithmException
	{
		// Setting bit 0x04 in CLA marks secure messaging; this changes the caller's array before
		// the MAC is computed.
		apduFile[0] = (byte) (apduFile[0] | 0x04);
		byte[] dataForCMac;
		int le;
		// A 4-byte command has no Lc, so an Lc of 8 is added for the MAC and le is set to -1 to
		// mean no Le.
		if(apduFile.length == 4)
			{
				dataForCMac = new byte[5];
				System.arraycopy(apduFile, 0, dataForCMac, 0, 4);
				dataForCMac[4] = (byte)8;
				le = -1;
			}
		else
			if(apduFile.length == 5)
				{
					// A 5-byte command's fifth byte is read as Le, and the Lc used in the MAC is
					// 8.
					dataForCMac = new byte[5];
					System.arraycopy(apduFile, 0, dataForCMac, 0, 4);
					dataForCMac[4] = (byte)8;
					le = apduFile[4] & 0xff;
				}
			else
				{
					int lc = apduFile[4] & 0xff;
					// one byte after the data is Le; 0xFF is taken as no Le
					le = (apduFile.length - lc == 6) ? apduFile[apduFile.length - 1] : (byte) 0xff;
					dataForCMac = new byte[5 + lc];
					System.arraycopy(apduFile, 0, dataForCMac, 0, 4);
					// Lc in the MAC input already counts the 8 MAC bytes that will be appended.
					dataForCMac[4] = (byte) (8 + lc);
					System.arraycopy(apduFile, 5, dataForCMac, 5, lc);
				}
			
			byte[] paddedData = CrbUtil.padding(dataForCMac, (byte) 0x80, (byte) 0x00,true);
			byte[] encryptedResult;
			// SCP01 uses full 3DES; otherwise single DES is used, with 3DES on the last block
			// only.
			if(isScp01)
				encryptedResult = Cryptographic.fullTripleDes(aesKey, paddedData, macChainingValue);
			else
				encryptedResult = Cryptographic.singleDesPlusFinal3Des(aesKey, paddedData, macChainingValue);
			System.arraycopy(encryptedResult, 0, mac, 0, 8);
			// when Le is present it follows the MAC
			byte[] resultData = new byte[dataForCMac.length + 8 + (le == -1 ? 0 : 1)];
			System.arraycopy(dataForCMac, 0, resultData, 0, dataForCMac.length);
			System.arraycopy(encryptedResult, 0, resultData, dataForCMac.length, 8);
			if (le != -1)
				resultData[resultData.length - 1] = (byte) le;
		
		return resultData;
	}
    
	/**
	 *	Get Total length of data
	 * @param as variable parameter array
	 * @return int  - total length of this parameters array 
	 */
	public static int getBaTotalLen(byte[]...as) {
		int length = as.length;
		int total = 0;
		// Null arrays count as length zero.
		for (int i = 0; i < length; ++i)
			total += (as[i] == null ? 0 : as[i].length);
		return total;
	}
    
	/**
	 * Key check value
	 * @param key  
	 * @param keyCheckValueLen  
	 * @param isDes  
	 * @return byte[] - data
	 */
	public static final byte[] keyCheckValue(byte[] key, int keyCheckValueLen,boolean isDes) 
	{
		byte[] checkValue = new byte[keyCheckValueLen];
			// For DES keys the check value is the key used to encrypt one zero block; otherwise
			// the padded key is encrypted with an all-zero 16-byte key.
			byte[] kcv = isDes ? Cryptographic.tripleDes(key, new byte[8], 1, "ECB","NoPadding", null)
					       : Cryptographic.tripleDes(new byte[16], CrbUtil.padding(key, (byte) 0x80, (byte) 0, true), 1, "ECB","NoPadding", null);
			// keyCheckValueLen must not exceed the cipher output length.
			System.arraycopy(kcv, 0, checkValue, 0, keyCheckValueLen);
		return checkValue;
	}

	/**
	 * Encrypt key.
	 * @param initiateKey -  initiate key
	 * @param newKey - new key
	 * @param hostSecurityLevel - selects the encryption; 0xA0 to 0xA8 return the key unchanged
	 * @return byte[] encrypted data, or null for an unknown value
	 */
	public static byte[] putKeyEnc(byte[] initiateKey, byte[] newKey, int hostSecurityLevel) 
	{
		byte[] iv = new byte[8];
		byte[] encryptedKey;
		switch (hostSecurityLevel) 
		{
			// Each security level picks one cipher; the CBC modes use a zero IV.
			case 0x80:
				encryptedKey = Cryptographic.encryptBy3DesEcbNopading(initiateKey, newKey);
				break;
			case 0x82:
				encryptedKey = Cryptographic.encryptBy3DesCbcNopading(initiateKey, newKey, iv);
				break;
			case 0x83:
				encryptedKey = Cryptographic.des(initiateKey, newKey, Cipher.ENCRYPT_MODE, "ECB", "NoPadding", null);
				break;
			case 0x84:
				encryptedKey = Cryptographic.encryptByDesCBCNopading(initiateKey, newKey, iv);
				break;
			case 0xa0:
			case 0xa1:
			case 0xa2:
			case 0xa3:
			case 0xa4:
			case 0xa5:
			case 0xa6:
			case 0xa7:
			case 0xa8:
				encryptedKey = newKey;
				break;
			default:
				encryptedKey = null;
				break;
		}
		return encryptedKey;
	}

}
