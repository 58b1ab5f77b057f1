/*
 * Builds the byte strings that receipts are computed over, and computes and verifies receipts with
 * a DES-based MAC. Each dataFor* method checks its inputs, then writes the confirmation data
 * followed by fields that each carry a one-byte length prefix into an array sized to fit exactly,
 * and wraps any failure in GpException. receiptCalcu pads a data array and MACs it under a key.
 * checkReceipt runs the same padding and MAC and compares the result with a supplied receipt. All
 * methods are static and share nothing but the logger, so no call order is required.
 */
package com.mellebex.gp.token;

import com.mellebex.gp.abs.GpException;
import com.mellebex.gp.util.GpUtil;
import com.mellebex.tools.security.CrbAlgorithmException;
import com.mellebex.tools.security.Cryptographic;
import com.mellebex.util.CrbUtil;
import com.mellebex.util.StringFormat;

import java.util.Arrays;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * <p>
 * Title: 生成和检查Receipt
 * </p>
 */
public class GpReceipt221
{
	/**
	 * Shared by every method: debug tracing of inputs in the builders and error logging in
	 * checkReceipt.
	 */
	private static final Logger	log	= Logger.getLogger(GpReceipt221.class);

	/**
	 * 
	 * <p>
	 * Description:验证一个指定的Receipt。
	 * </p>
	 * 
	 * @param receiptKey
	 * @param data
	 * @param receipt
	 * @return true if the receipt matches; false otherwise or on error
	 */
	public static boolean checkReceipt(byte[] receiptKey, byte[] data, byte[] receipt)
	{
		// Stays false unless the comparison actually runs, so every early exit and every caught
		// exception reports a mismatch.
		boolean f = false;
		try
		{
			if (data == null || data.length == 0)
			{
				// This and the key check below are thrown inside the try, so they never reach the
				// caller. They are logged at 62 and the method returns false.
				throw new NullPointerException("data");
			}

			// The key must be a non-empty whole number of 8-byte DES blocks: 16 or 24 bytes pass,
			// 12 bytes fails.
			if (receiptKey == null || receiptKey.length == 0 || receiptKey.length % 8 != 0)
			{
				throw new IllegalArgumentException("receiptKey");
			}

			if (receipt == null || receipt.length == 0)
			{
				// A missing or empty receipt is treated as a mismatch without any error being
				// logged.
				return f;
			}
			// 验证逻辑
			byte tmpReceipt[] = Cryptographic.singleDesPlusFinal3Des(receiptKey, CrbUtil.padding(data, (byte) 0x80, (byte) 0x00, true), new byte[8]);
			// Arrays.equals also compares lengths, so a receipt that is shorter or longer than the
			// computed MAC never matches, even if its leading bytes agree.
			f = Arrays.equals(tmpReceipt, receipt);
		}
		catch (Exception e)
		{
			log.error("checkReceipt", e);
		}
		return f;
	}

	@SneakyThrows
	public static byte[] dataForCombinedLoadAndInstallAndMakeSelectableReceipt(byte[] confirmationData, byte[] executableLoadFileAid, byte[] instanceAid,
			byte[] securityDomainAid)
	{
		try
		{
			// The guard skips the StringFormat calls entirely when debug logging is off.
			if (log.isDebugEnabled())
			{
				log.debug("dataForCombinedLoadAndInstallAndMakeSelectableReceipt parameters:");
				log.debug(StringFormat.append("confirmationData", confirmationData));
				log.debug(StringFormat.append("executableLoadFileAid", executableLoadFileAid));
				log.debug(StringFormat.append("instanceAid", instanceAid));
				log.debug(StringFormat.append("securityDomainAid", securityDomainAid));
			}
			if (confirmationData == null || confirmationData.length == 0)
			{
				throw new NullPointerException("confirmation=null");
			}

			// Every AID in these builders must be 5 to 16 bytes, which also keeps its length
			// within the single prefix byte.
			if (executableLoadFileAid == null || executableLoadFileAid.length < 5 || executableLoadFileAid.length > 16)
			{
				throw new IllegalArgumentException("executableLoadFileAid.");
			}

			if (instanceAid == null || instanceAid.length < 5 || instanceAid.length > 16)
			{
				throw new IllegalArgumentException("instanceAid.");
			}

			if (securityDomainAid == null || securityDomainAid.length < 5 || securityDomainAid.length > 16)
			{
				throw new IllegalArgumentException("securityDomainAid.");
			}

			// The array must hold the confirmation data, three AIDs and one length byte per AID.
			// With 10, 7, 8 and 9 bytes, that is 37 bytes.
			byte[] data = new byte[GpUtil.getBaTotalLen(confirmationData, executableLoadFileAid, instanceAid, securityDomainAid) + 3];
			int pos = 0;

			// 1:被SD验证的数据
			System.arraycopy(confirmationData, 0, data, pos, confirmationData.length);
			pos += confirmationData.length;

			// 2:LoadFileDataBlockAID Length=1byte
			data[pos++] = (byte) executableLoadFileAid.length;
			// 2:LoadFileDataBlockAID
			System.arraycopy(executableLoadFileAid, 0, data, pos, executableLoadFileAid.length);
			pos += executableLoadFileAid.length;

			// 3: AID of Application Instance Length=1bytte
			data[pos++] = (byte) instanceAid.length;
			// 3: AID of Application Instance
			System.arraycopy(instanceAid, 0, data, pos, instanceAid.length);
			pos += instanceAid.length;

			// 4: AID Length Of SD=1byte
			data[pos++] = (byte) securityDomainAid.length;
			// 4： AID Of SD
			System.arraycopy(securityDomainAid, 0, data, pos, securityDomainAid.length);

			// pos is not advanced after the last copy because nothing follows it, and the last AID
			// ends exactly at the end of the array.
			return data;
		}
		catch (Exception e)
		{
			// Validation errors reach the caller as the cause of this GpException, not as bare
			// NullPointerException or IllegalArgumentException.
			throw new GpException("dataForCombinedLoadAndInstallAndMakeSelectableReceipt", e);
		}
	}

	/**
	 * Builds confirmation data followed by one length-prefixed AID, which may name either an
	 * application instance or a load file.
	 */
	@SneakyThrows
	public static byte[] dataForDeleteReceipt(byte[] confirmationData, byte[] instanceOrExecutableLoadFileAid)
	{
		try
		{
			if (log.isDebugEnabled())
			{
				log.debug("dataForDeleteReceipt parameters:");
				log.debug(StringFormat.append("confirmationData", confirmationData));
				log.debug(StringFormat.append("instanceOrExecutableLoadFileAid", instanceOrExecutableLoadFileAid));
			}

			if (confirmationData == null || confirmationData.length == 0)
			{
				throw new NullPointerException("confirmation=null");
			}

			if (instanceOrExecutableLoadFileAid == null || instanceOrExecutableLoadFileAid.length < 5 || instanceOrExecutableLoadFileAid.length > 16)
			{
				throw new IllegalArgumentException("instance/ExecutableLoadFileAid.");
			}

			// 1:被SD验证的数据
			// 2:AID length=1byte
			// 3:AID
			byte[] data = new byte[GpUtil.getBaTotalLen(confirmationData, instanceOrExecutableLoadFileAid) + 1];
			System.arraycopy(confirmationData, 0, data, 0, confirmationData.length);
			// The length byte sits directly after the confirmation data, and the AID starts one
			// byte later. With 10 bytes of confirmation data and an 8-byte AID, the length goes at
			// index 10, the AID fills 11 to 18, and the total is 19 bytes.
			data[confirmationData.length] = (byte) instanceOrExecutableLoadFileAid.length;
			System.arraycopy(instanceOrExecutableLoadFileAid, 0, data, confirmationData.length + 1, instanceOrExecutableLoadFileAid.length);

			return data;
		}
		catch (Exception e)
		{
			throw new GpException("dataForDeleteReceipt", e);
		}
	}

	/**
	 * Lays out confirmation data, then the old security domain AID, the application or load file
	 * AID, and the new security domain AID, each length-prefixed, which takes three extra length
	 * bytes.
	 */
	@SneakyThrows
	public static byte[] dataForExtraditionReceipt(byte[] confirmationData, byte[] oldSecurityDomainAid, byte[] applicationOrExecutableLoadFileAid,
			byte[] newSecurityDomainAid)
	{
		try
		{
			if (log.isDebugEnabled())
			{
				log.debug("dataForExtraditionReceipt parameters:");
				log.debug(StringFormat.append("confirmationData", confirmationData));
				log.debug(StringFormat.append("oldSecurityDomainAid", oldSecurityDomainAid));
				log.debug(StringFormat.append("applicationOrExecutableLoadFileAid", applicationOrExecutableLoadFileAid));
				log.debug(StringFormat.append("newSecurityDomainAid", newSecurityDomainAid));
			}
			if (confirmationData == null || confirmationData.length == 0)
			{
				throw new NullPointerException("confirmation=null");
			}

			if (oldSecurityDomainAid == null || oldSecurityDomainAid.length < 5 || oldSecurityDomainAid.length > 16)
			{
				throw new IllegalArgumentException("oldSecurityDomainAid.");
			}

			if (applicationOrExecutableLoadFileAid == null || applicationOrExecutableLoadFileAid.length < 5 || applicationOrExecutableLoadFileAid.length > 16)
			{
				throw new IllegalArgumentException("application/ExecutableLoadFileAid.");
			}

			if (newSecurityDomainAid == null || newSecurityDomainAid.length < 5 || newSecurityDomainAid.length > 16)
			{
				throw new IllegalArgumentException("newSecurityDomainAid.");
			}

			// 1:被验证的数据
			// 2:Length boldSDAid=1byte
			// 3:OldSD AID
			// 4:Length Application or executableLoadFile AID=1byte
			// 5:Application or executableLoadFile AID
			// 6:length New SD AID=1byte
			// 7:New SD AID
			byte[] data = new byte[GpUtil.getBaTotalLen(confirmationData, oldSecurityDomainAid, applicationOrExecutableLoadFileAid, newSecurityDomainAid) + 3];
			// pos moves past each written length byte and field, so every field starts where the
			// previous one ended.
			int pos = 0;

			// 1:被验证的数据
			System.arraycopy(confirmationData, 0, data, pos, confirmationData.length);
			pos += confirmationData.length;

			// 2:Length boldSDAid=1byte
			data[pos++] = (byte) oldSecurityDomainAid.length;
			// 3:OldSD AID
			System.arraycopy(oldSecurityDomainAid, 0, data, pos, oldSecurityDomainAid.length);
			pos += oldSecurityDomainAid.length;

			// 4:Length Application or executableLoadFile AID=1byte
			data[pos++] = (byte) applicationOrExecutableLoadFileAid.length;
			// 5:Application or executableLoadFile AID
			System.arraycopy(applicationOrExecutableLoadFileAid, 0, data, pos, applicationOrExecutableLoadFileAid.length);
			pos += applicationOrExecutableLoadFileAid.length;

			// 6:length New SD AID=1byte
			data[pos++] = (byte) newSecurityDomainAid.length;
			// 7:New SD AID
			System.arraycopy(newSecurityDomainAid, 0, data, pos, newSecurityDomainAid.length);

			return data;
		}
		catch (Exception e)
		{
			throw new GpException("dataForExtraditionReceipt", e);
		}
	}

	/**
	 * Lays out confirmation data, then the load file AID and application AID, each
	 * length-prefixed, which is why the size adds two bytes.
	 */
	@SneakyThrows
	public static byte[] dataForInstallOrMakeSelectableReceipt(byte[] confirmationData, byte[] excutableLoadFileAid, byte[] applicationAid)
	{
		try
		{
			if (log.isDebugEnabled())
			{
				log.debug("dataForInstallOrMakeSelectableReceipt parameters:");
				log.debug(StringFormat.append("confirmationData", confirmationData));
				log.debug(StringFormat.append("excutableLoadFileAid", excutableLoadFileAid));
				log.debug(StringFormat.append("applicationAid", applicationAid));
			}
			if (confirmationData == null || confirmationData.length == 0)
			{
				throw new NullPointerException("confirmation=null");
			}

			if (excutableLoadFileAid == null || excutableLoadFileAid.length < 5 || excutableLoadFileAid.length > 16)
			{
				throw new IllegalArgumentException("excutableLoadFileAid.");
			}

			if (applicationAid == null || applicationAid.length < 5 || applicationAid.length > 16)
			{
				throw new IllegalArgumentException("applicationAid.");
			}

			// 1:被验证数据
			// 2:LenOfEx=1byte
			// 3:Ex
			// 4:LenOfAp=1byte
			// 5:Ap
			byte[] data = new byte[GpUtil.getBaTotalLen(confirmationData, excutableLoadFileAid, applicationAid) + 2];
			// Same cursor pattern as the other builders: write the length byte, copy the field,
			// advance by its length.
			int pos = 0;

			// 被验证数据
			System.arraycopy(confirmationData, 0, data, pos, confirmationData.length);
			pos += confirmationData.length;

			// LenOf EX=1byte
			data[pos++] = (byte) excutableLoadFileAid.length;
			// EX
			System.arraycopy(excutableLoadFileAid, 0, data, pos, excutableLoadFileAid.length);
			pos += excutableLoadFileAid.length;

			// LenOfAp=1byte
			data[pos++] = (byte) applicationAid.length;
			// Ap
			System.arraycopy(applicationAid, 0, data, pos, applicationAid.length);

			return data;
		}
		catch (Exception e)
		{
			throw new GpException("dataForInstallOrMakeSelectableReceipt", e);
		}
	}

	/**
	 * Lays out confirmation data, then the load file AID and security domain AID, each
	 * length-prefixed, so two extra bytes are reserved.
	 */
	@SneakyThrows
	public static byte[] dataForLoadReceipt(byte[] confirmationData, byte[] executeableLoadFileAid, byte[] securityDomainAid)
	{
		try
		{
			if (log.isDebugEnabled())
			{
				log.debug("dataForLoadReceipt parameters:");
				log.debug(StringFormat.append("confirmationData", confirmationData));
				log.debug(StringFormat.append("executeableLoadFileAid", executeableLoadFileAid));
				log.debug(StringFormat.append("securityDomainAid", securityDomainAid));
			}
			if (confirmationData == null || confirmationData.length == 0)
			{
				throw new NullPointerException("confirmation=null");
			}

			if (executeableLoadFileAid == null || executeableLoadFileAid.length < 5 || executeableLoadFileAid.length > 16)
			{
				throw new IllegalArgumentException("executeableLoadFileAid.");
			}

			if (securityDomainAid == null || securityDomainAid.length < 5 || securityDomainAid.length > 16)
			{
				throw new IllegalArgumentException("securityDomainAid.");
			}

			// 1:被验证的数据
			// 2:AID of Load File Length=1byte
			// 3:AID of Load File
			// 4:AID Of Security Domain Length=1byte
			// 5:AID of Security Domain
			byte[] data = new byte[GpUtil.getBaTotalLen(confirmationData, executeableLoadFileAid, securityDomainAid) + 2];
			// The final System.arraycopy fills the array to its end, so no trailing bytes are left
			// unwritten.
			int pos = 0;

			// 1:被验证的数据
			System.arraycopy(confirmationData, 0, data, pos, confirmationData.length);
			pos += confirmationData.length;

			// 2:AID of Load File Length=1byte
			data[pos++] = (byte) executeableLoadFileAid.length;
			// 3:AID of Load File
			System.arraycopy(executeableLoadFileAid, 0, data, pos, executeableLoadFileAid.length);
			pos += executeableLoadFileAid.length;

			// 4:AID of Security Domain Length=1byte
			data[pos++] = (byte) securityDomainAid.length;
			// 5:AID of Security Domain
			System.arraycopy(securityDomainAid, 0, data, pos, securityDomainAid.length);

			return data;
		}
		catch (Exception e)
		{
			throw new GpException("dataForLoadReceipt", e);
		}
	}

	/**
	 * Five optional fields follow the confirmation data. Unlike the other builders, the AIDs here
	 * may be null and their lengths are not checked; only privileges is limited to at most 3
	 * bytes.
	 */
	@SneakyThrows
	public static byte[] dataForRegistryUpdateReceipt(byte[] confirmationData, byte[] oldSecurityDomainAid, byte[] applicationAid,
			byte[] newSecurityDomainAid, byte[] privileges, byte[] registryUpdateParameters)
	{
		try
		{
			if (log.isDebugEnabled())
			{
				log.debug("dataForRegistryUpdateReceipt parameters:");
				log.debug(StringFormat.append("confirmationData", confirmationData));
				log.debug(StringFormat.append("oldSecurityDomainAid", oldSecurityDomainAid));
				log.debug(StringFormat.append("applicationAid", applicationAid));
				log.debug(StringFormat.append("newSecurityDomainAid", newSecurityDomainAid));
				log.debug(StringFormat.append("privileges", privileges));
				log.debug(StringFormat.append("registryUpdateParameters", registryUpdateParameters));

			}
			if (confirmationData == null || confirmationData.length == 0)
			{
				throw new NullPointerException("confirmation=null");
			}

			// A null privileges array is allowed and becomes an empty field below.
			if (privileges != null && privileges.length > 3)
			{
				throw new IllegalArgumentException("privileges.");
			}

			// 1:被验证的数据
			// 2:AID length old SD=1byte
			// 3:AID of old SD
			// 4:AID length application=1byte
			// 5:AID of application
			// 6:AID length new SD=1byte
			// 7:AID of new SD
			// 8:privileges length=1byte
			// 9:Privileges
			// 10:Registry Update Parameters Length=1byte
			// 11:Registry Update Parameters
			byte[] data = new byte[GpUtil.getBaTotalLen(confirmationData, oldSecurityDomainAid, applicationAid, newSecurityDomainAid, privileges,
					registryUpdateParameters) + 5];

			// A null field writes nothing. Its length byte keeps Java's default 0, and pos skips
			// over it, so later fields still land after a zero-length entry.
			int pos = 0;

			// 1:被验证数据
			System.arraycopy(confirmationData, 0, data, pos, confirmationData.length);
			pos += confirmationData.length;

			// 2:AID length old SD=1byte
			// 3:AID of old SD
			if (oldSecurityDomainAid != null)
			{
				data[pos++] = (byte) oldSecurityDomainAid.length;
				System.arraycopy(oldSecurityDomainAid, 0, data, pos, oldSecurityDomainAid.length);
				pos += oldSecurityDomainAid.length;
			}
			else
			{
				// Skips only the length byte, because a null field has no content bytes.
				pos = pos + 1;
			}

			// 4:AID length application=1byte
			// 5:AID of application
			if (applicationAid != null)
			{
				data[pos++] = (byte) applicationAid.length;
				System.arraycopy(applicationAid, 0, data, pos, applicationAid.length);
				pos += applicationAid.length;
			}
			else
			{
				pos = pos + 1;
			}

			// 6:AID length new SD=1byte
			// 7:AID of new SD
			if (newSecurityDomainAid != null)
			{
				data[pos++] = (byte) newSecurityDomainAid.length;
				System.arraycopy(newSecurityDomainAid, 0, data, pos, newSecurityDomainAid.length);
				pos += newSecurityDomainAid.length;
			}
			else
			{
				pos = pos + 1;
			}

			// 8:privileges length=1byte
			// 9:Privileges
			if (privileges != null)
			{
				data[pos++] = (byte) privileges.length;
				System.arraycopy(privileges, 0, data, pos, privileges.length);
				pos += privileges.length;
			}
			else
			{
				pos = pos + 1;
			}

			// 10:Registry Update Parameters Length=1byte
			// 11:Registry Update Parameters
			if (registryUpdateParameters != null)
			{
				// No else branch is needed: this is the last field, so a null here leaves the
				// final length byte at 0 and nothing follows.
				data[pos++] = (byte) registryUpdateParameters.length;
				System.arraycopy(registryUpdateParameters, 0, data, pos, registryUpdateParameters.length);
			}

			return data;
		}
		catch (Exception e)
		{
			throw new GpException("dataForRegistryUpdateReceipt", e);
		}
	}

	/**
	 * 
	 * <p>
	 * Description:计算Receipt
	 * </p>
	 * 
	 * @param key
	 * @param data
	 * @return the receipt
	 * @throws CrbAlgorithmException
	 */
	public static byte[] receiptCalcu(byte[] key, byte[] data) throws CrbAlgorithmException
	{
		// The data is always padded with 0x80 and then 0x00 bytes before the MAC (ISO 9797-1
		// method 2). checkReceipt uses the same padding, key and zero IV, so a receipt computed
		// here verifies there.
		data = CrbUtil.padding(data, (byte) 0x80, (byte) 0x00, true);
		// Unlike checkReceipt, this neither checks the key length nor catches errors, so algorithm
		// failures reach the caller as CrbAlgorithmException instead of becoming false.
		byte[] r = Cryptographic.singleDesPlusFinal3Des(key, data, new byte[8]);
		// The result has whatever length Cryptographic returns, and checkReceipt needs a receipt
		// of exactly that length to match.
		return r;
	}
}
