/*
 * Builds the command APDUs used to manage a smart card's content: DELETE of a security domain, the
 * INSTALL variants for load, install, make-selectable, extradition, personalization and registry
 * update, and PUT KEY. Most operations have a hex-string overload that converts its arguments with
 * CrbUtil, calls the byte-array overload and hex-encodes the result. Each byte-array overload logs
 * its inputs, validates them, and packs a data field of length-prefixed fields in a fixed order.
 * It then hands that field to the inherited deleteApdu or installApdu, or for PUT KEY to
 * ApduCommand.generateAPDU. No state is shared apart from the logger, and any failure is rethrown
 * as GenerateAPDUException.
 */
package com.mellebex.gp.apdu;

import com.mellebex.apdu.ApduCommand;
import com.mellebex.apdu.GenerateAPDUException;
import com.mellebex.gp.bean.KeyDataField;
import com.mellebex.gp.util.GpUtil;
import com.mellebex.util.CrbUtil;
import com.mellebex.util.StringFormat;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * 2.2.1版apdu指令生成
 * 
 */
public class GpApduCommand221 extends GpApduCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared logger; every builder writes its inputs here only when debug is enabled, so the
	 * formatting calls cost nothing otherwise.
	 */
	private static final Logger log = Logger.getLogger(GpApduCommand221.class);

	/**
	 * deleteApdu === E4<br>
	 * 该指令用来执行删除一个安全域(SD)<br>
	 * */
	public static final String deleteSd(String sdAid, boolean delAllAssObj) {
		// Hex-string front end: converts the AID to bytes, delegates to the byte-array overload
		// and hex-encodes the finished command.
		return CrbUtil.ba2HexString(deleteSd(CrbUtil.hexString2Ba(sdAid), delAllAssObj));
	}

	@SneakyThrows
	public static final byte[] deleteSd(byte[] sdAid, boolean delAllAssObj) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("deleteSd parameters:");
				log.debug(StringFormat.append("sdAid", sdAid));
				log.debug(StringFormat.append("delAllAssObj",delAllAssObj));
			}
			// An absent or empty AID is rejected before any bytes are built; like every other
			// failure here it is wrapped by the catch block.
			if (sdAid == null || sdAid.length == 0) {
				throw new NullPointerException("sdAid.");
			}
			// Data field is tag 0x4F, one length byte, then the AID; e.g. a 5-byte AID gives 4F 05
			// followed by the 5 bytes, 7 bytes in all.
			byte[] data = new byte[sdAid.length + 2];
			data[0] = (byte) 0x4F;
			data[1] = (byte) sdAid.length;
			System.arraycopy(sdAid, 0, data, 2, sdAid.length);
			// P2 0x80 asks for the SD and its associated objects to be deleted together; 0x00
			// deletes only the SD.
			return deleteApdu((byte) 0x00, (byte) (delAllAssObj ? 0x80 : 0x00), data);
		} catch (Exception e) {
			// Any failure, including the validation exceptions above, is rethrown wrapped, with
			// the builder name as context.
			throw new GenerateAPDUException("deleteSd(2.2.1 C)", e);
		}
	}

	/**
	 * 
	 * installForExtradition === 80E61000
	 * */
	public static final String installForExtradition(String securityDomainAid,
			String aid, String extraditionParameters, String extraditionToken,
			boolean useTlp) {
		// Converts the four hex arguments, delegates to the byte-array overload and hex-encodes
		// the single resulting command.
		return CrbUtil
				.ba2HexString(installForExtradition(CrbUtil.hexString2Ba(securityDomainAid),
						CrbUtil.hexString2Ba(aid),
						CrbUtil.hexString2Ba(extraditionParameters),
						CrbUtil.hexString2Ba(extraditionToken), useTlp));
	}

	@SneakyThrows
	public static final byte[] installForExtradition(byte[] securityDomainAid,
			byte[] aid, byte[] extraditionParameters, byte[] extraditionToken,
			boolean useTlp) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("installForExtradition parameters:");
				log.debug(StringFormat.append("securityDomainAid",securityDomainAid));
				log.debug(StringFormat.append("aid", aid));
				log.debug(StringFormat.append("extraditionParameters",extraditionParameters));
				log.debug(StringFormat.append("extraditionToken",extraditionToken));
			}
			// Only the two AIDs are mandatory; parameters and token may be null.
			if (securityDomainAid == null || securityDomainAid.length == 0
					|| aid == null || aid.length == 0) {
				throw new NullPointerException("securityDomainAid | aid.");
			}
			// changeDataLen counts the one extra byte needed when no token is given, a lone 0x00
			// at the end. A supplied token is converted by convertToBerTlvFormat and copied as it
			// stands, with no length byte written here, so it adds nothing beyond its own bytes.
			int changeDataLen = 0;
			if (extraditionToken == null) {
				changeDataLen = 1;
			} else {
				extraditionToken = CrbUtil.convertToBerTlvFormat(extraditionToken);
				changeDataLen = 0;
			}
			// Five fixed bytes: SD AID length, the empty field after it, AID length, the empty
			// field after the AID, and the parameters length. E.g. an 8-byte SD AID and a 5-byte
			// AID alone give 08 sdAid 00 05 aid 00 00 00, 19 bytes.
			byte[] changeData = new byte[5
					+ changeDataLen
					+ GpUtil.getBaTotalLen(securityDomainAid, aid,
							extraditionParameters, extraditionToken)];
			changeData[0] = (byte) securityDomainAid.length;
			System.arraycopy(securityDomainAid, 0, changeData, 1,securityDomainAid.length);
			// Steps past the SD AID and one more byte, leaving that byte 0x00 as an empty field
			// between the two AIDs.
			int changeDataOffset = 1 + 1 + securityDomainAid.length;

			changeData[changeDataOffset] = (byte) aid.length;
			changeDataOffset++;
			System.arraycopy(aid, 0, changeData, changeDataOffset, aid.length);
			// the empty field after the aid is left as 0x00
			changeDataOffset += aid.length + 1;

			// Parameters are length-prefixed as given, not converted; when absent the offset just
			// steps over one byte, whose zero serves as their empty length.
			if (extraditionParameters != null) {
				changeData[changeDataOffset] = (byte) extraditionParameters.length;
				changeDataOffset++;
				System.arraycopy(extraditionParameters, 0, changeData,
						changeDataOffset, extraditionParameters.length);
				changeDataOffset += extraditionParameters.length;
			} else {
				changeDataOffset++;
			}
			// The token always goes last; when it is null the final byte stays 0x00.
			if (extraditionToken != null) {
				System.arraycopy(extraditionToken, 0, changeData, changeDataOffset, extraditionToken.length);
			}
			// P1 0x10 selects install for extradition; the single-command installApdu overload is
			// used, so no block size applies.
			return installApdu((byte) 0x10, (byte) 0x00, changeData, useTlp);
		} catch (Exception e) {
			throw new GenerateAPDUException("installForExtradition(2.2.1)", e);
		}
	}

	/**
	 * 
	 * installForInstall
	 * */
	public static final List<String> installForInstall(
			String executableLoadFileAid, String executableModuleAid,
			String applicationAid, String privileges,
			String installParameters, String installToken,
			boolean makeSelectable, byte p2, int apduBlockSize, boolean useTlp) {
		// Converts each hex argument, delegates, then hex-encodes every APDU in the returned list,
		// keeping their order.
		List<byte[]> apdus = installForInstall(
				CrbUtil.hexString2Ba(executableLoadFileAid),
				CrbUtil.hexString2Ba(executableModuleAid),
				CrbUtil.hexString2Ba(applicationAid),
				CrbUtil.hexString2Ba(privileges),
				CrbUtil.hexString2Ba(installParameters),
				CrbUtil.hexString2Ba(installToken),
				makeSelectable, p2, apduBlockSize, useTlp);
		List<String> output = new ArrayList<String>(apdus.size());
		for (byte[] ba : apdus) {
			output.add(CrbUtil.ba2HexString(ba));
		}
		return output;
	}

	@SneakyThrows
	public static final List<byte[]> installForInstall(
			byte[] executableLoadFileAid, byte[] executableModuleAid,
			byte[] applicationAid, byte[] privileges,
			byte[] installParameters, byte[] installToken,
			boolean makeSelectable, byte p2, int apduBlockSize, boolean useTlp) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("installForInstall parameters:");
				log.debug(StringFormat.append("executableLoadFileAid",executableLoadFileAid));
				log.debug(StringFormat.append("executableModuleAid",executableModuleAid));
				log.debug(StringFormat.append("applicationAid",applicationAid));
				log.debug(StringFormat.append("privileges", privileges));
				log.debug(StringFormat.append("installParameters",installParameters));
				log.debug(StringFormat.append("installToken", installToken));
				log.debug(StringFormat.append("makeSelectable",makeSelectable));
				log.debug(StringFormat.append("p2", p2));
				log.debug(StringFormat.append("apduBlockSize", apduBlockSize));
			}
			// The three AIDs must be non-empty, privileges exactly 1 or 3 bytes, and install
			// parameters at least 2 bytes; any other shape fails with a bare
			// IllegalArgumentException.
			if (executableLoadFileAid == null || executableLoadFileAid.length == 0
					|| executableModuleAid == null || executableModuleAid.length == 0
					|| applicationAid == null || applicationAid.length == 0
					|| !(privileges != null && (privileges.length == 1 || privileges.length == 3))
					|| installParameters == null || installParameters.length < 2) {
				throw new IllegalArgumentException();
			}
			// Block size must be 1 to 255 bytes; it is passed on to the list-returning installApdu
			// overload.
			if (apduBlockSize <= 0 || apduBlockSize > 0xFF) {
				throw new IllegalArgumentException("apduBlockSize out of range 0x00~0xFF.");
			}
			int changeDataLen = 0;
			// Install parameters are always converted to BER-TLV form and later copied with no
			// length byte of their own, unlike the token.
			installParameters = CrbUtil.convertToBerTlvFormat(installParameters);
			if (installToken == null) {
				changeDataLen = 1;
			} else {
				// A supplied token gets an explicit one-byte length prefix here; an empty token
				// becomes the single byte 0x00.
				byte[] changeData = new byte[installToken.length + 1];
				changeData[0] = (byte) installToken.length;
				System.arraycopy(installToken, 0, changeData, 1, installToken.length);
				installToken = changeData;
				changeDataLen = 0;
			}

			// Four fixed bytes are the length bytes of the three AIDs and of the privileges. A
			// null token adds one more byte, left 0x00 at the end as its empty length.
			byte[] changeData = new byte[4 + changeDataLen
					+ GpUtil.getBaTotalLen(executableLoadFileAid, executableModuleAid,
							applicationAid, privileges, installParameters, installToken)];
			changeData[0] = (byte) executableLoadFileAid.length;
			System.arraycopy(executableLoadFileAid, 0, changeData, 1, executableLoadFileAid.length);
			int changeDataOffset = 1 + executableLoadFileAid.length;

			changeData[changeDataOffset] = (byte) executableModuleAid.length;
			changeDataOffset++;
			System.arraycopy(executableModuleAid, 0, changeData,
					changeDataOffset, executableModuleAid.length);
			changeDataOffset += executableModuleAid.length;

			changeData[changeDataOffset] = (byte) applicationAid.length;
			changeDataOffset++;
			System.arraycopy(applicationAid, 0, changeData, changeDataOffset,
					applicationAid.length);
			changeDataOffset += applicationAid.length;

			changeData[changeDataOffset] = (byte) privileges.length;
			changeDataOffset++;
			System.arraycopy(privileges, 0, changeData, changeDataOffset,
					privileges.length);
			changeDataOffset += privileges.length;

			System.arraycopy(installParameters, 0, changeData, changeDataOffset, installParameters.length);
			changeDataOffset += installParameters.length;

			if (installToken != null && installToken.length != 0) {
				System.arraycopy(installToken, 0, changeData, changeDataOffset, installToken.length);
			}
			// P1 0x04 asks for install only; 0x0C also sets the make-selectable bit, so the
			// application becomes selectable in the same command. p2 is passed through from the
			// caller unchanged.
			return installApdu(makeSelectable ? (byte) 0x0C
					                         : (byte) 0x04,p2,changeData,apduBlockSize,useTlp);
		} catch (Exception e) {
			throw new GenerateAPDUException("installForinstall(2.2.1)", e);
		}
	}

	/**
	 * 
	 * installForLoad === 80E60200
	 * */
	public static final List<String> installForLoad(String loadFileAid,
			String securityDomainAid, String loadFileDataBlockHash,
			String loadParameters, String loadToken, byte p2, int apduBlockSize, boolean useTlp) {
		// Converts each hex argument, delegates, then hex-encodes every returned APDU in order.
		List<byte[]> apdus = installForLoad(
				CrbUtil.hexString2Ba(loadFileAid),
				CrbUtil.hexString2Ba(securityDomainAid),
				CrbUtil.hexString2Ba(loadFileDataBlockHash),
				CrbUtil.hexString2Ba(loadParameters),
				CrbUtil.hexString2Ba(loadToken), p2, apduBlockSize, useTlp);
		List<String> output = new ArrayList<String>(apdus.size());
		for (byte[] ba : apdus) {
			output.add(CrbUtil.ba2HexString(ba));
		}
		return output;
	}

	@SneakyThrows
	public static final List<byte[]> installForLoad(byte[] loadFileAid,
			byte[] securityDomainAid, byte[] loadFileDataBlockHash,
			byte[] loadParameters, byte[] loadToken, byte p2,
			int apduBlockSize, boolean useTlp) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("installForLoad parameters:");
				log.debug(StringFormat.append("loadFileAid", loadFileAid));
				log.debug(StringFormat.append("securityDomainAid",securityDomainAid));
				log.debug(StringFormat.append("loadFileDataBlockHash",loadFileDataBlockHash));
				log.debug(StringFormat.append("loadParameters", loadParameters));
				log.debug(StringFormat.append("loadToken", loadToken));
				log.debug(StringFormat.append("p2", p2));
				log.debug(StringFormat.append("apduBlockSize", apduBlockSize));
			}
			// Only the load file AID is mandatory; the block size must be 1 to 255 bytes.
			if (loadFileAid == null || loadFileAid.length == 0) {
				throw new NullPointerException("loadFileAid.");
			} else if (apduBlockSize <= 0 || apduBlockSize > 0xFF) {
				throw new IllegalArgumentException("apduBlockSize out of range 0x00~0xFF.");
			}
			// changeDataLen counts trailing length bytes that no array supplies. With no
			// parameters it is two, one for their empty length and one for the token's; converted
			// parameters carry their own bytes, leaving only the token's. A token, once prefixed
			// below, supplies its own, so one is subtracted. E.g. both null gives 2, both present
			// gives 0.
			int changeDataLen = 0;
			if (loadParameters == null) {
				changeDataLen = 2;
			} else {
				loadParameters = CrbUtil.convertToBerTlvFormat(loadParameters);
				changeDataLen = 1;
			}
			if (loadToken != null) {
				byte[] changeData = new byte[loadToken.length + 1];
				changeData[0] = (byte) loadToken.length;
				System.arraycopy(loadToken, 0, changeData, 1, loadToken.length);
				loadToken = changeData;
				changeDataLen--;
			}
			// Three fixed bytes are the length bytes of the load file AID, SD AID and hash. E.g. a
			// 7-byte load file AID alone yields 07 aid 00 00 00 00, 12 bytes.
			byte[] changeData = new byte[3 + changeDataLen
					+ GpUtil.getBaTotalLen(loadFileAid, securityDomainAid, loadFileDataBlockHash,
							loadParameters, loadToken)];
			changeData[0] = (byte) loadFileAid.length;
			System.arraycopy(loadFileAid, 0, changeData, 1, loadFileAid.length);
			int changeDataOffset = 1 + loadFileAid.length;
			// An absent or empty SD AID becomes a single zero length byte by stepping past it; the
			// hash below is handled the same way.
			if (securityDomainAid == null || securityDomainAid.length == 0) {
				changeDataOffset++;
			} else {
				changeData[changeDataOffset] = (byte) securityDomainAid.length;
				changeDataOffset++;
				System.arraycopy(securityDomainAid, 0, changeData,
						changeDataOffset, securityDomainAid.length);
				changeDataOffset += securityDomainAid.length;
			}
			if (loadFileDataBlockHash == null || loadFileDataBlockHash.length == 0) {
				changeDataOffset++;
			} else {
				changeData[changeDataOffset] = (byte) loadFileDataBlockHash.length;
				changeDataOffset++;
				System.arraycopy(loadFileDataBlockHash, 0, changeData,
						changeDataOffset, loadFileDataBlockHash.length);
				changeDataOffset += loadFileDataBlockHash.length;
			}
			// Parameters, already converted, are copied without a length byte; absent ones become
			// one zero byte.
			if (loadParameters == null || loadParameters.length == 0) {
				changeDataOffset++;
			} else {
				System.arraycopy(loadParameters, 0, changeData,
						changeDataOffset, loadParameters.length);
				changeDataOffset += loadParameters.length;
			}
			// The prefixed token goes last; without one, the final byte stays 0x00.
			if (loadToken != null && loadToken.length != 0) {
				System.arraycopy(loadToken, 0, changeData, changeDataOffset,
						loadToken.length);
			}

			// P1 0x02 selects install for load, with p2 and the block size taken from the caller.
			return installApdu((byte) 0x02,p2,changeData,apduBlockSize,useTlp);
		} catch (Exception e) {
			throw new GenerateAPDUException("InstallForLoad(2.2.1)", e);
		}
	}

	/**
	 * 
	 * installForMakeSelectable === 80E60800
	 * */
	public static final String installForMakeSelectable(String applicationAid,
			String privileges, String makeSelectableParameters,
			String makeSelectableToken, boolean useTlp) {
		// Converts the hex arguments, delegates, and hex-encodes the single command.
		return CrbUtil.ba2HexString(installForMakeSelectable(
				CrbUtil.hexString2Ba(applicationAid),
				CrbUtil.hexString2Ba(privileges),
				CrbUtil.hexString2Ba(makeSelectableParameters),
				CrbUtil.hexString2Ba(makeSelectableToken), useTlp));
	}

	@SneakyThrows
	public static final byte[] installForMakeSelectable(byte[] applicationAid,
			byte[] privileges, byte[] makeSelectableParameters,
			byte[] makeSelectableToken, boolean useTlp) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("installForMakeSelectable parameters:");
				log.debug(StringFormat.append("applicationAid",applicationAid));
				log.debug(StringFormat.append("privileges", privileges));
				log.debug(StringFormat.append("makeSelectableParameters", makeSelectableParameters));
				log.debug(StringFormat.append("makeSelectableToken", makeSelectableToken));
			}
			// Application AID and privileges are mandatory; the parameters and token may be null.
			if (applicationAid == null || applicationAid.length == 0
					|| privileges == null || privileges.length == 0) {
				throw new NullPointerException("applicationAid | privileges.");
			}
			// A null token costs one trailing zero byte; a supplied one is given its own one-byte
			// length prefix here and so needs no extra room.
			int changeDataLen = 0;
			if (makeSelectableToken == null) {
				changeDataLen = 1;
			} else {
				byte[] changeData = new byte[makeSelectableToken.length + 1];
				changeData[0] = (byte) makeSelectableToken.length;
				System.arraycopy(makeSelectableToken, 0, changeData, 1,	makeSelectableToken.length);
				makeSelectableToken = changeData;
				changeDataLen = 0;
			}
			// Five fixed bytes: two leading bytes left 0x00 as empty fields, then the lengths of
			// the application AID, privileges and parameters. E.g. an 8-byte AID, 1-byte
			// privileges and nothing else give 00 00 08 aid 01 priv 00 00, 15 bytes.
			byte[] changeData = new byte[5 + changeDataLen
					+ GpUtil.getBaTotalLen(applicationAid, privileges,
							makeSelectableParameters, makeSelectableToken)];
			changeData[2] = (byte) applicationAid.length;
			System.arraycopy(applicationAid, 0, changeData, 3, applicationAid.length);
			int changeDataOffset = 3 + applicationAid.length;
			changeData[changeDataOffset] = (byte) privileges.length;
			changeDataOffset++;
			System.arraycopy(privileges, 0, changeData, changeDataOffset, privileges.length);
			changeDataOffset += privileges.length;
			// Parameters are length-prefixed as given; null ones leave a single zero length byte.
			if (makeSelectableParameters == null) {
				changeDataOffset++;
			} else {
				changeData[changeDataOffset] = (byte) makeSelectableParameters.length;
				changeDataOffset++;
				System.arraycopy(makeSelectableParameters, 0, changeData,
						changeDataOffset, makeSelectableParameters.length);
				changeDataOffset += makeSelectableParameters.length;
			}

			if (makeSelectableToken != null) {
				System.arraycopy(makeSelectableToken, 0, changeData,
						changeDataOffset, makeSelectableToken.length);
			}
			// P1 0x08 selects make selectable; P2 is fixed at 0x00.
			return installApdu((byte) 0x08,(byte) 0x00,changeData,useTlp);
		} catch (Exception e) {
			throw new GenerateAPDUException("installForMakeSelectable(2.2.1)",e);
		}
	}

	/**
	 * 
	 * installForPersonalization === 80E62000
	 * */
	public static final String installForPersonalization(String applicationAid, boolean useTlp) {
		// Converts the AID, delegates, and hex-encodes the single command.
		return CrbUtil.ba2HexString(installForPersonalization(CrbUtil.hexString2Ba(applicationAid), useTlp));
	}

	@SneakyThrows
	public static final byte[] installForPersonalization(byte[] applicationAid, boolean useTlp) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("installForPersonalization parameters:");
				log.debug(StringFormat.append("applicationAid", applicationAid));
			}
			if (applicationAid == null || applicationAid.length == 0) {
				throw new NullPointerException("applicationAid.");
			}
			// Six fixed bytes surround the AID: two leading zeros, its length byte, and three
			// trailing zeros as empty fields. E.g. a 9-byte AID yields 00 00 09 aid 00 00 00, 15
			// bytes.
			byte[] changeData = new byte[6 + GpUtil.getBaTotalLen(applicationAid)];
			changeData[2] = (byte) applicationAid.length;
			System.arraycopy(applicationAid, 0, changeData, 3, applicationAid.length);

			// P1 0x20 selects install for personalization.
			return installApdu((byte) 0x20,(byte) 0x00,changeData,useTlp);
		} catch (Exception e) {
			throw new GenerateAPDUException("installForPersonalization(2.2.1)",e);
		}
	}

	/**
	 * 
	 * installForRegistryUpdate === 80E64000
	 * */
	@SneakyThrows
	public static final byte[] installForRegistryUpdate(
			byte[] securityDomainAid, byte[] applicationAid, byte[] privileges,
			byte[] registryUpdateParameters, byte[] registryUpdateToken,
			boolean useTlp) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("installForRegistryUpdate parameters:");
				log.debug(StringFormat.append("securityDomainAid",securityDomainAid));
				log.debug(StringFormat.append("applicationAid",applicationAid));
				log.debug(StringFormat.append("registryUpdateParameters",registryUpdateParameters));
				log.debug(StringFormat.append("registryUpdateToken",registryUpdateToken));
				log.debug(StringFormat.append("privileges", privileges));
			}
			// Offset starts at 2 because byte 0 holds the SD AID length and one 0x00 byte follows
			// the SD AID as an empty field; with no SD AID both leading bytes stay 0x00.
			int changeDataOffset = 2;

			int changeDataLen = 0;
			// A supplied token is BER-TLV converted and copied without a length byte written here;
			// a null one leaves one trailing zero byte.
			if (registryUpdateToken == null) {
				changeDataLen = 1;
			} else {
				registryUpdateToken = CrbUtil
						.convertToBerTlvFormat(registryUpdateToken);
				changeDataLen = 0;
			}
			// Five fixed bytes: SD AID length, the empty field, and the lengths of application
			// AID, privileges and parameters. No argument is validated here, so any field may be
			// absent and is then written as a zero length.
			byte[] changeData = new byte[5 + changeDataLen
					+ GpUtil.getBaTotalLen(securityDomainAid, applicationAid, privileges,
							registryUpdateParameters, registryUpdateToken)];
			if (securityDomainAid != null) {
				changeData[0] = (byte) securityDomainAid.length;
				System.arraycopy(securityDomainAid, 0, changeData, 1, securityDomainAid.length);
				changeDataOffset += securityDomainAid.length;
			}
			if (applicationAid == null) {
				changeDataOffset++;
			} else {
				changeData[changeDataOffset] = (byte) applicationAid.length;
				changeDataOffset++;
				System.arraycopy(applicationAid, 0, changeData, changeDataOffset, applicationAid.length);
				changeDataOffset += applicationAid.length;
			}
			if (privileges == null) {
				changeDataOffset++;
			} else {
				changeData[changeDataOffset] = (byte) privileges.length;
				changeDataOffset++;
				System.arraycopy(privileges, 0, changeData, changeDataOffset,privileges.length);
				changeDataOffset += privileges.length;
			}
			if (registryUpdateParameters == null) {
				changeDataOffset++;
			} else {
				changeData[changeDataOffset] = (byte) registryUpdateParameters.length;
				changeDataOffset++;
				System.arraycopy(registryUpdateParameters, 0, changeData,
						changeDataOffset, registryUpdateParameters.length);
				changeDataOffset += registryUpdateParameters.length;
			}
			if (registryUpdateToken != null) {
				System.arraycopy(registryUpdateToken, 0, changeData,
						changeDataOffset, registryUpdateToken.length);
			}
			// P1 0x40 selects install for registry update.
			return installApdu((byte) 0x40,(byte) 0x00,changeData,useTlp);
		} catch (Exception e) {
			throw new GenerateAPDUException("installForRegistryUpdate(2.2.1)",e);
		}
	}

	/**
	 * putKeyApdu === 80D8
	 * */
	@SneakyThrows
	public static final List<byte[]> putKeyFormat1(byte keyVersionNum,
			byte keyIdentifier, List<KeyDataField> keyDataFieldList,
			boolean addNewKey, boolean isRsaKey, int apduBlockSize) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("putKeyFormat1 parameters:");
				log.debug(StringFormat.append("keyVersionNum", keyVersionNum));
				log.debug(StringFormat.append("keyIdentifier", keyIdentifier));
				log.debug(StringFormat.append("addNewKey", addNewKey));
				log.debug(StringFormat.append("isRsaKey", isRsaKey));
				log.debug(StringFormat.append("apduBlockSize", apduBlockSize));
				if (keyDataFieldList != null) {
					for (KeyDataField kdf : keyDataFieldList) {
						log.debug(StringFormat.append("keyDataFieldList: ", kdf));
					}
				}
			}
			// Key version must be 1 to 0x7F and identifier 0 to 0x7F. Both are signed bytes, so
			// values with the top bit set are negative and fail the lower bound. The key list must
			// be non-empty and the block size 1 to 255.
			if (keyVersionNum < 0x01 || keyVersionNum > 0x7F) {
				throw new IllegalArgumentException("key version out of range(0x01~0x7F)!");
			} else if (keyIdentifier < 0x00 || keyIdentifier > 0x7F) {
				throw new IllegalArgumentException("key identifier out of range(0x00~0x7F)!");
			} else if (keyDataFieldList == null || keyDataFieldList.isEmpty()) {
				throw new NullPointerException("keyDataField is null !");
			} else if (apduBlockSize <= 0 || apduBlockSize > 0xFF) {
				throw new IllegalArgumentException("apduBlockSize out of range 0x00~0xFF");
			}
			// P1 is 0x00 when adding a new key, otherwise the version being replaced; its top bit
			// is kept free for the more-blocks flag set in the loop below.
			int p1 = addNewKey ? 0x00 : keyVersionNum;
			int keyNum = keyDataFieldList.size();

			// RSA keys use P2 0x01 whatever the identifier; a single key uses the identifier with
			// the top bit cleared; several keys set the top bit. E.g. identifier 0x01 with three
			// keys gives 0x81.
			int p2 = 0x00;
			if (isRsaKey) {
				p2 = 0x01;
			} else if (keyNum == 1) {
				p2 = keyIdentifier & 0x7F;
			} else {
				p2 = keyIdentifier | 0x80;
			}

			// Fixed 1024-byte staging buffer: byte 0 is the key version, followed by each encoded
			// key data field in list order. Content past 1024 bytes makes arraycopy throw, which
			// ends up wrapped below; only the first offset bytes are ever sent.
			byte[] data = new byte[1024];
			data[0] = keyVersionNum;

			int offset = 1;

			for (KeyDataField keyDataField : keyDataFieldList) {
				byte[] baKeyDataField = keyDataField.encode();
				System.arraycopy(baKeyDataField, 0, data, offset,
						baKeyDataField.length);
				offset += baKeyDataField.length;
			}

			List<byte[]> apduList = new ArrayList<byte[]>(2);

			// Splits the staged bytes into blocks of at most apduBlockSize. Every block except the
			// last sets P1 bit 0x80 to signal that more follow, and the last clears it. E.g. 300
			// bytes with block size 255 gives a 255-byte command with P1|0x80, then a 45-byte one
			// with P1&0x7F.
			int currentOffset = 0;
			int currentApduBlockSize = 0;
			while (currentOffset < offset) {
				currentApduBlockSize = offset - currentOffset;
				if (currentApduBlockSize > apduBlockSize) {
					currentApduBlockSize = apduBlockSize;
					p1 |= 0x80;
				} else {
					p1 &= 0x7F;
				}
				// CLA 0x80 and INS 0xD8; each command takes its slice of the buffer by offset and
				// length, while P2 stays the same across blocks.
				apduList.add(ApduCommand.generateAPDU((byte) 0x80,
						(byte) 0xD8, (byte) p1, (byte) p2,
						data, currentOffset, currentApduBlockSize));
				currentOffset += currentApduBlockSize;
			}
			return apduList;
		} catch (Exception e) {
			throw new GenerateAPDUException("putKeyFormat1(2.2.1)", e);
		}
	}

}
