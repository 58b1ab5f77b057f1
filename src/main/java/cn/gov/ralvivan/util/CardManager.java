/*
 * Drives a contactless CPU card over IsoDep to read its details and trade records and to load
 * money into its electronic wallet in two steps. initFromIntent must run first, because it stores
 * the IsoDep handle; the read methods and initCpuForLoad skip the card while that handle is null.
 * readYcCardInfo checks the card's base-info fields against a whitelist database, then reads
 * service flags, lock state and balance. initCpuForLoad selects directories, verifies, sends the
 * load-init command and stores the amount and prior balance in fields, leaving the connection
 * open; recharge then sends the credit command on that connection and judges success by the
 * balance change. Card replies are handled as hex strings whose last four characters are the
 * status word, where 9000 means success.
 */
package cn.gov.ralvivan.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.gov.ralvivan.card.TradeInfo;
import cn.gov.ralvivan.card.TradeState;
import cn.gov.ralvivan.db.CardWhiteListTable;
import cn.gov.ralvivan.db.WhiteListDbHelper;
import cn.gov.ralvivan.entity.CardInfo;
import cn.gov.ralvivan.entity.CpuInfo;
import cn.gov.ralvivan.entity.CpuInit;
import cn.gov.ralvivan.entity.YCRechargeResult;
import cn.gov.ralvivan.entity.YcCardInfo;

import com.mellebex.apdu.ApduCommand;
import com.mellebex.apdu.GenerateAPDUException;
import com.mellebex.util.CrbUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 卡片管理器
 */
public final class CardManager
{

	/** 类标识 **/
	private final String tag = "CardManager";

	/** IsoDep Tech 用于CPU卡 **/
	private IsoDep isoDep;

	/** 卡片白名单数据库 **/
	private WhiteListDbHelper whiteListHelper;

	/** 获取余额指令 **/
	private final String getBalanceApdu = "805c000204";

	/** 选择MF目录 **/
	private final String selectMfApdu = "00A40000023F00";

	/** 读取基本信息文件 **/
	private final String readBaseInfoApdu = "00B0850000";

	/** 读取信息6文件 **/
	private final String readInfo6Apdu = "00B0860000";

	/** 读取二进制文件 **/
	private final String readFileApdu = "00B0950000";

	/** 选择3f01目录 **/
	private final String selectEpApdu = "00A40000023F01";

	/** 验证口令 **/
	private final String verifyPinApdu = "0020000003596872";

	/** 读锁定信息 **/
	private final String readLockApdu = "00B203D410";

	/** 交易前余额 **/
	private long balanceBefore = -1;

	/** 交易金额 **/
	private long txnAmount = -1;

	/**
	 * SETUP THE INTENT FILTERS (used to detect contactless cards)
	 */
	public static String[][] techLists;
	/**
	 * Paired with techLists for NFC dispatch: the single filter matches ACTION_TECH_DISCOVERED
	 * with any MIME type, and techLists holds IsoDep, NfcV and NfcF as separate entries, so a tag
	 * offering any one of them matches.
	 */
	public static IntentFilter[] intentFilters;

	static
	{

		// The try is needed because the IntentFilter constructor that takes a MIME type declares
		// MalformedMimeTypeException; a failure is swallowed and leaves intentFilters null.
		try
		{
			techLists = new String[][] { new String[] { IsoDep.class.getName() }, new String[] { NfcV.class.getName() }, new String[] { NfcF.class.getName() },
			};
			intentFilters = new IntentFilter[] { new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED, "*/*") };

		}
		catch (Exception e)
		{
		}
	}

	public CardManager(Context context)
	{

		// The whitelist helper is the only state set here; isoDep stays null until initFromIntent
		// succeeds.
		whiteListHelper = new WhiteListDbHelper(context);
	}

	/**
	 * 填充CPUinit对象
	 * 
	 * @param init
	 *            CpuInit对象
	 */
	private void fillInitFields(CpuInit init, String baseInfo)
	{
		// baseInfo is the raw base-info reply; dropping its last four characters removes the
		// status word, so the offsets below index file content the same way readYcCardInfo does.
		String infoContent = baseInfo.substring(0, baseInfo.length() - 4);
		// Takes the four characters ending two before the content's end; for 64 characters of
		// content that is characters 58 to 62.
		init.setCardTerm(infoContent.substring(infoContent.length() - 6, infoContent.length() - 2));
		init.setTxnCurrency("156");
		init.setTxnType("02");
		// This terminal number is the same string that buildInitCommand appends to the load-init
		// command.
		init.setTerminalNo("000002000009");
		String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String time = new SimpleDateFormat("HHmmss").format(new Date());
		init.setTxnDate(date);
		init.setTxnTime(time);
		// Offsets 34 to 36, 56 to 58 and 50 to 54 are the child card type, the field matched
		// against the whitelist list and the area code read in readYcCardInfo; content shorter
		// than 58 characters makes substring throw, which initCpuForLoad reports as -5.
		init.setCardType(infoContent.substring(34, 36));
		init.setTxnCardDivtType(infoContent.substring(56, 58));
		init.setTxnAreaNo(infoContent.substring(50, 54));
	}

	/**
	 * 构建交易记录指令byte
	 * 
	 * @param recordIndex
	 *            第几笔交易记录
	 * @return
	 */
	private byte[] buildLocalRecordApdu(byte recordIndex)
	{
		byte[] command = null;
		try
		{
			// The three record builders differ only in the fourth byte, which picks the record
			// file. On GenerateAPDUException the trace is printed and null is returned instead of
			// a command.
			command = ApduCommand.generateAPDU((byte) 0x00, (byte) 0xb2, recordIndex, (byte) 0xc4, (byte) 0);
		}
		catch (GenerateAPDUException e)
		{
			e.printStackTrace();
		}
		return command;
	}

	/**
	 * 构建其它交易记录byte指令
	 * 
	 * @param recordIndex
	 *            第几笔交易记录
	 * @return
	 */
	private byte[] buildOtherRecordApdu(byte recordIndex)
	{
		byte[] command = null;
		try
		{
			// readAllTrades reads these records second, after the local ones.
			command = ApduCommand.generateAPDU((byte) 0x00, (byte) 0xb2, recordIndex, (byte) 0x84, (byte) 0);
		}
		catch (GenerateAPDUException e)
		{
			e.printStackTrace();
		}
		return command;
	}

	/**
	 * 构建圈存交易记录byte指令
	 * 
	 * @param recordIndex
	 *            第几笔交易记录
	 * @return
	 */
	private byte[] buildRechargeRecordApdu(byte recordIndex)
	{
		byte[] command = null;
		try
		{
			// Both readAllTrades and readRechargeTrades use this builder.
			command = ApduCommand.generateAPDU((byte) 0x00, (byte) 0xb2, recordIndex, (byte) 0xd4, (byte) 0);
		}
		catch (GenerateAPDUException e)
		{
			e.printStackTrace();
		}
		return command;
	}

	/**
	 * 构建圈存指令byte
	 * 
	 * @param content
	 *            圈存内容
	 * @return
	 */
	private byte[] buildCreditCommand(String content)
	{
		// content is appended unchanged after a fixed header, so it must already be hex; recharge
		// passes its three arguments concatenated in order.
		byte[] command = CrbUtil.hexString2Ba("805200000b" + content);
		Logger2.log(tag, "getCreditCommand:" + CrbUtil.ba2HexString(command));
		return command;
	}

	/**
	 * 构建圈存初始化指令byte
	 * 
	 * @param hexAmount
	 *            交易金额，十六进制
	 * @return
	 */
	private byte[] buildInitCommand(String hexAmount)
	{
		// hexAmount must be the eight-character string from toHexAmount, and the trailing terminal
		// number matches the one fillInitFields stores in CpuInit.
		byte[] command = CrbUtil.hexString2Ba("805000020B" + "01" + hexAmount + "000002000009");
		Logger2.log(tag, "getInitCommand:" + CrbUtil.ba2HexString(command));
		return command;
	}

	/**
	 * 圈存转十六进制金额
	 * 
	 * @param amount
	 * @return
	 */
	private String toHexAmount(String amount)
	{
		// Converts whole units to cents and then to unpadded hex: for amount 50, 50 * 100 = 5000,
		// which is 1388 in hex.
		String baseAmount = Integer.parseInt(amount) * 100 + "";
		int i = Integer.parseInt(baseAmount);
		String hexAmount = Integer.toHexString(i);
		// Left-pads to exactly eight characters with a prefix of 8 - length characters taken from
		// a fixed eight-byte string, so 1388 gets a four-character prefix; Integer.toHexString
		// never returns more than eight characters, so the prefix length is never negative.
		String lastAmount = new String(new byte[] { 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30 }).subSequence(0, 8 - hexAmount.length()) + hexAmount;
		Logger2.log(tag, "交易金额：" + lastAmount);
		return lastAmount;
	}

	/**
	 * 解析圈存初始化返回内容
	 * 
	 * @param init
	 *            CpuInit对象
	 * @param result
	 *            InitFor Load 十六进制返回内容
	 */
	private void parseInitResponse(CpuInit init, String result)
	{
		// The reply is read as fixed hex slices: 0 to 8 the balance before loading, 8 to 12 the
		// wallet transaction number, 16 to 24 the random value and 24 to 32 MAC1; the two one-byte
		// slices at 12 and 14 are extracted but not stored.
		String remain = result.substring(0, 8);
		String walletTxnNo = result.substring(8, 12);
		String super9bit = result.substring(12, 14);
		String withdrawFlag = result.substring(14, 16);
		String fakeRandom = result.substring(16, 24);
		String MAC1 = result.substring(24, 32);
		// balanceBefore is kept in a field because recharge subtracts it from the post-load
		// balance; a slice of 000003E8 gives 1000 cents.
		balanceBefore = Long.parseLong(remain, 16);
		init.setRemain((int) balanceBefore);
		init.setWalletTxnNo(walletTxnNo);
		init.setFakeRandom(fakeRandom);
		init.setMAC1(MAC1);
	}

	/**
	 * 比较两个yyyyMMdd格式的日期：前者较晚返回1，较早返回-1，相同返回0，解析失败返回-2
	 * 
	 * @param expiry
	 * @param currentDate
	 * @return
	 */
	public int compareDates(String expiry, String currentDate)
	{
		// Starts at -2 so that a parse failure of either string falls through to the final return;
		// the first argument is the one tested, so a later first date gives 1, an earlier one -1
		// and an equal one 0.
		int resultDays = -2;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date date;
		try
		{
			date = sdf.parse(expiry);
			Date expDate = sdf.parse(currentDate);
			if (date.getTime() > expDate.getTime())
			{
				resultDays = 1;
			}
			else if (date.getTime() < expDate.getTime())
			{
				resultDays = -1;
			}
			else if (date.getTime() == expDate.getTime())
			{
				resultDays = 0;
			}
			return resultDays;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return resultDays;
	}

	/**
	 * 解析交易记录
	 * 
	 * @param recordContent
	 *            完整交易内容，包括9000
	 * @return
	 */
	public TradeInfo parseTradeRecord(String recordContent)
	{
		// Returns null for empty input or any reply lacking the 9000 status word; the callers in
		// this class only pass replies already checked for 9000.
		TradeInfo tradeInfo = null;
		if (!TextUtils.isEmpty(recordContent) && recordContent.endsWith("9000"))
		{
			tradeInfo = new TradeInfo();
			// With the status word removed, fixed slices give date (32 to 40), time (40 to 46) and
			// type (18 to 20), and the slice at 10 to 18 is stored as the trade balance in yuan:
			// 00001388 is 5000, stored as 50.0.
			recordContent = recordContent.substring(0, recordContent.length() - 4);
			tradeInfo.setTradeDate(recordContent.substring(32, 40));
			tradeInfo.setTradeTime(recordContent.substring(40, 46));
			String balanceHex = recordContent.substring(10, 18);
			int amount = Integer.parseInt(balanceHex, 16);
			float balance = amount / 100.00F;
			tradeInfo.setTradeBalance(balance + "");
			tradeInfo.setTradeType(recordContent.substring(18, 20));
			tradeInfo.setCardType(2);
		}
		return tradeInfo;
	}

	/**
	 * 圈存，三个参数按顺序拼接为圈存指令数据
	 * 
	 * @param externalAuth
	 * @param payRandom
	 * @param tac
	 * @return
	 */
	public YCRechargeResult recharge(String externalAuth, String payRandom, String tac)
	{
		// Depends on state left by initCpuForLoad: the open IsoDep connection, txnAmount and
		// balanceBefore, all in cents; this method neither connects nor closes the card.
		YCRechargeResult result = new YCRechargeResult();
		String creditContent = externalAuth + payRandom + tac;
		byte[] creditCommand = buildCreditCommand(creditContent);
		String creditResult = "";
		String certificate = "";
		String balanceHex = "";
		long currentBalance = -1;
		long per = -1;
		try
		{

			creditResult = CrbUtil.ba2HexString(isoDep.transceive(creditCommand));
			Logger2.log(tag, "creditResult:" + creditResult);
			// AppState.busy is cleared as soon as the credit reply arrives, before the balance is
			// read.
			AppState.busy = false;
			// The reply minus its status word becomes the TAC; on any other status the TAC stays
			// empty, yet the outcome below is still decided by the balance check.
			if (creditResult.endsWith("9000"))
			{
				int offset = creditResult.length() - 4;
				certificate = creditResult.substring(0, offset);
			}

			balanceHex = CrbUtil.ba2HexString(isoDep.transceive(CrbUtil.hexString2Ba(getBalanceApdu)));
			balanceHex = balanceHex.substring(0, balanceHex.length() - 4);
			currentBalance = Long.parseLong(balanceHex, 16);
			// 充值后余额-充值前余额 = 充值金额
			per = currentBalance - this.balanceBefore;
			result.setBalance((currentBalance / 100.0) + "");
			// Success is judged only by the balance change: with balanceBefore 1000 and txnAmount
			// 5000, a new balance of 6000 gives per 5000, so state 0 with balance 60.0; any other
			// difference gives -1 carrying the credit reply.
			if (this.txnAmount == per)
			{
				result.setState(0);
				result.setTac(certificate);
			}
			else
			{
				result.setState(-1);
				result.setErrorDesp("圈存失败：" + creditResult);
			}

		}
		catch (IOException e)
		{
			e.printStackTrace();
			// The IOException comes from one of the two transceive calls; an empty creditResult
			// means the credit command itself got no reply, so the pre-load balance is reported.
			if (TextUtils.isEmpty(creditResult))
			{
				result.setState(-6);
				result.setErrorDesp("卡片已离开");
				result.setBalance((balanceBefore / 100.0) + "");
			}
			else if (!creditResult.endsWith("9000") && txnAmount != per)
			{
				if (!creditResult.endsWith("9000"))
				{
					result.setState(-1);
					result.setErrorDesp("圈存失败：" + creditResult);
					result.setBalance((balanceBefore / 100.0) + "");
				}
				else
				{
					result.setState(-6);
					result.setErrorDesp("卡片已离开");
					result.setBalance((balanceBefore / 100.0) + "");
				}

			}
			else
			{
				// Reached when the credit reply ends in 9000 but the balance read failed, so the
				// load counts as done and the TAC is returned.
				int offset = creditResult.length() - 4;
				certificate = creditResult.substring(0, offset);
				result.setState(0);
				result.setTac(certificate);

				// balanceHex is still empty when the balance transceive threw, so the balance is
				// estimated as balanceBefore plus txnAmount, e.g. 1000 + 5000 shown as 60.0.
				if (TextUtils.isEmpty(balanceHex))
				{
					result.setBalance(((balanceBefore + this.txnAmount) / 100.0) + "");
				}
				else
				{
					currentBalance = Long.parseLong(balanceHex, 16);
					result.setBalance((currentBalance / 100.0) + "");
				}
			}
		}
		return result;
	}

	/**
	 * 读所有交易记录（本地、其它和圈存）
	 * 
	 * @return TradeState
	 */
	public TradeState readAllTrades()
	{
		// With a null isoDep the TradeState is returned without its type set; otherwise the method
		// connects, selects the 3F01 directory and closes the connection in finally.
		TradeState tradeState = new TradeState();
		if (this.isoDep != null)
		{
			try
			{
				this.isoDep.connect();
				String select3f01Result = CrbUtil.ba2HexString(isoDep.transceive(CrbUtil.hexString2Ba(selectEpApdu)));
				if (select3f01Result.endsWith("9000"))
				{
					List<TradeInfo> tradeList = new ArrayList<TradeInfo>();
					// Reads records 1 to 10 and stops at the first reply without 9000, so a card
					// holding three local records costs four commands; other and recharge records
					// follow the same way and are appended to the same list in that order.
					for (int i = 1; i <= 10; i++)
					{
						String recordCommand = CrbUtil.ba2HexString(buildLocalRecordApdu((byte) i));
						String recordResult = CrbUtil.ba2HexString(isoDep.transceive(CrbUtil.hexString2Ba(recordCommand)));
						Logger2.log(tag, "Local Trade Command:" + recordCommand);
						Logger2.log(tag, "Local Trade Result:" + recordResult);
						if (recordResult.endsWith("9000"))
						{
							TradeInfo tradeInfo = parseTradeRecord(recordResult);
							tradeList.add(tradeInfo);
						}
						else
						{
							break;
						}
					}

					for (int i = 1; i <= 10; i++)
					{
						String recordCommand = CrbUtil.ba2HexString(buildOtherRecordApdu((byte) i));
						String recordResult = CrbUtil.ba2HexString(isoDep.transceive(CrbUtil.hexString2Ba(recordCommand)));
						Logger2.log(tag, "Other Trade Command:" + recordCommand);
						Logger2.log(tag, "Other Trade Result:" + recordResult);
						if (recordResult.endsWith("9000"))
						{
							TradeInfo tradeInfo = parseTradeRecord(recordResult);
							tradeList.add(tradeInfo);
						}
						else
						{
							break;
						}
					}

					for (int i = 1; i <= 10; i++)
					{
						String recordCommand = CrbUtil.ba2HexString(buildRechargeRecordApdu((byte) i));
						String recordResult = CrbUtil.ba2HexString(isoDep.transceive(CrbUtil.hexString2Ba(recordCommand)));
						Logger2.log(tag, "Recharge Trade Command:" + recordCommand);
						Logger2.log(tag, "Recharge Trade Result:" + recordResult);
						if (recordResult.endsWith("9000"))
						{
							TradeInfo tradeInfo = parseTradeRecord(recordResult);
							tradeList.add(tradeInfo);
						}
						else
						{
							break;
						}
					}

					// Type 0 means the directory was selected, even if every record list came back
					// empty; -1 carries the select reply and -2 the IOException message.
					tradeState.setType(0);
					tradeState.setTradeLists(tradeList);
				}
				else
				{
					tradeState.setType(-1);
					tradeState.setErrorDesp(select3f01Result + "");
				}

			}
			catch (IOException e)
			{
				e.printStackTrace();
				tradeState.setType(-2);
				tradeState.setErrorDesp(e.getMessage() + "");
			}
			finally
			{
				try
				{
					this.isoDep.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return tradeState;
	}

	/**
	 * 读取圈存交易记录
	 * 
	 * @return TradeState
	 */
	public TradeState readRechargeTrades()
	{
		// Same connect, select, read and close sequence and result codes as readAllTrades, but
		// only the records from buildRechargeRecordApdu are read.
		TradeState tradeState = new TradeState();
		if (this.isoDep != null)
		{
			try
			{
				this.isoDep.connect();
				String select3f01Result = CrbUtil.ba2HexString(isoDep.transceive(CrbUtil.hexString2Ba(selectEpApdu)));
				if (select3f01Result.endsWith("9000"))
				{
					List<TradeInfo> tradeList = new ArrayList<TradeInfo>();
					for (int i = 1; i <= 10; i++)
					{
						String recordCommand = CrbUtil.ba2HexString(buildRechargeRecordApdu((byte) i));
						String recordResult = CrbUtil.ba2HexString(isoDep.transceive(CrbUtil.hexString2Ba(recordCommand)));
						Logger2.log(tag, "Recharge Trade Command:" + recordCommand);
						Logger2.log(tag, "Recharge Trade Result:" + recordResult);
						if (recordResult.endsWith("9000"))
						{
							TradeInfo tradeInfo = parseTradeRecord(recordResult);
							tradeList.add(tradeInfo);
						}
						else
						{
							break;
						}
					}
					tradeState.setType(0);
					tradeState.setTradeLists(tradeList);
				}
				else
				{
					tradeState.setType(-1);
					tradeState.setErrorDesp(select3f01Result + "");
				}

			}
			catch (IOException e)
			{
				e.printStackTrace();
				tradeState.setType(-2);
				tradeState.setErrorDesp(e.getMessage() + "");
			}
			finally
			{
				try
				{
					this.isoDep.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return tradeState;
	}

	/**
	 * 是否从Intent初始化CardManager，如果返回true，则可执行后续指令
	 * 
	 * @param intent
	 * @return
	 */
	public boolean initFromIntent(Intent intent)
	{
		// Only a tag exposing IsoDep is accepted; a missing tag or one without IsoDep returns
		// false and leaves any earlier isoDep in place.
		boolean isValid = false;
		Parcelable tagObj = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tagObj != null)
		{
			IsoDep isoDepTemp = IsoDep.get((Tag) tagObj);
			if (isoDepTemp != null)
			{
				isoDep = isoDepTemp;
				// Every later transceive on this handle may wait up to 20000 ms.
				isoDep.setTimeout(20000);
				isValid = true;
			}
		}
		return isValid;
	}

	/**
	 * 判断卡片是否响应应用选择指令；未初始化卡片时返回true
	 * 
	 * @return
	 */
	public boolean probeCard()
	{
		// Starts as true, so a null isoDep passes the probe; a reply without 9000 returns false,
		// and that return inside try still runs the finally close.
		boolean result = true;
		if (isoDep != null)
		{
			try
			{
				isoDep.connect();
				byte[] uid = isoDep.transceive(CrbUtil.hexString2Ba("00a404000e325041592e5359532e4444463031"));
				Logger2.log(tag, "getAID:" + CrbUtil.ba2HexString(uid));
				if (!CrbUtil.ba2HexString(uid).endsWith("9000"))
				{
					return false;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				result = false;
			}
			finally
			{
				try
				{
					isoDep.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					// A failing close also makes the result false.
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * 读卡片信息
	 * 
	 * @return
	 */
	public CardInfo readYcCardInfo()
	{
		// Stays null when isoDep is null; otherwise the result object exists before the first card
		// command, so each exception path can set its type and message.
		YcCardInfo ycCardInfo = null;
		if (isoDep != null)
		{
			try
			{
				YcCardInfo cardInfo = new YcCardInfo();
				ycCardInfo = cardInfo;
				// Type 1 is a full read, -1 an unsupported or unparsable card and -2 a lost
				// connection; the connection is closed in finally on all paths.
				isoDep.connect();
				// select MF
				byte[] uid = isoDep.transceive(CrbUtil.hexString2Ba(selectMfApdu));
				if (CrbUtil.ba2HexString(uid).endsWith("9000"))
				{
					// read base info file
					String baseInfoResult = CrbUtil.ba2HexString(isoDep.transceive(CrbUtil.hexString2Ba(readBaseInfoApdu)));
					Logger2.log(tag, "baseInfoResult:" + baseInfoResult);
					if (baseInfoResult.endsWith("9000"))
					{
						// After the status word is removed, offsets index the base-info content: 4
						// to 8 agency code, 16 to 32 card account, 32 to 36 main and child type,
						// 50 to 54 area code, 54 to 56 enabled flag, 56 to 58 the field matched
						// against the whitelist list, and the last eight characters the expiry
						// term.
						baseInfoResult = baseInfoResult.substring(0, baseInfoResult.length() - 4);
						String mainCardType = baseInfoResult.substring(32, 34);
						String childCardType = baseInfoResult.substring(34, 36);
						String closeCardAgencyCode = baseInfoResult.substring(4, 8);
						String cityCardAreaCode = baseInfoResult.substring(50, 54);

						// 筛选卡片属性
						CardWhiteListTable cardData = whiteListHelper.findWhiteListEntry(mainCardType, childCardType, closeCardAgencyCode, cityCardAreaCode);
						// The lookup uses all four fields; the card is read further only when a
						// row exists, is in use and allows querying, and each other case reports
						// -1.
						Logger2.log(tag, "mainCardType：" + mainCardType + "\n" + "childCardType：" + childCardType + "\n" + "agencyCode：" + closeCardAgencyCode + "\n" + "areaCode："
								+ cityCardAreaCode);
						// 卡片不支持
						if (cardData == null)
						{
							ycCardInfo.setType(-1);
							ycCardInfo.setErrorDesp("卡片不支持");
						}
						else if (!cardData.isUsing())
						{
							// 数据库标志不用
							ycCardInfo.setType(-1);
							ycCardInfo.setErrorDesp("卡片不支持");
						}
						else
						{
							if (cardData.isCanQuery())
							{
								ycCardInfo.setMainType(mainCardType);
								ycCardInfo.setChildType(childCardType);
								ycCardInfo.setCardName(cardData.getDisplayName());
								// 计算卡片是否过期，由卡片的失效日计算；
								String cardTerm = baseInfoResult.substring(baseInfoResult.length() - 8, baseInfoResult.length());
								SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
								Logger2.log(tag, "cardTerm：" + cardTerm);
								String divtCardType = baseInfoResult.substring(56, 58);
								Logger2.log(tag, "divtCardType：" + divtCardType);
								String cardDivTypes = cardData.getCardDivtType();
								Logger2.log(tag, "cardDivTypes：" + cardDivTypes);
								// Loading is supported only when the 56-to-58 field appears,
								// ignoring case, in the row's comma-separated list and the row
								// allows recharge; otherwise supportRecharge is -3, and an empty
								// list never matches.
								boolean isFixedCard = false;
								if (!TextUtils.isEmpty(cardDivTypes))
								{
									String[] cardDivTypeArrays = cardDivTypes.split(",");
									for (String type : cardDivTypeArrays)
									{
										if (type.equalsIgnoreCase(divtCardType))
										{
											isFixedCard = true;
											break;
										}

									}
								}

								if (isFixedCard && cardData.isCanRecharge())
								{
									ycCardInfo.setTradeLimit(cardData.getRehcargeLimit());
									// For child type A4 a term with the fixed prefix tested first
									// gets -1; otherwise a term after today gets 1, today or
									// earlier gets -2, and an unparsable term gets -3.
									if (childCardType.equalsIgnoreCase("A4"))
									{
										String currentDate = sdf.format(new Date());
										if (cardTerm.startsWith("2050"))
										{
											ycCardInfo.setSupportRecharge(-1);
										}
										else if (compareDates(cardTerm, currentDate) == 1)
										{
											// 有效期内
											ycCardInfo.setSupportRecharge(1);
										}
										else if (compareDates(cardTerm, currentDate) == -1 || compareDates(cardTerm, currentDate) == 0)
										{
											// 过期
											ycCardInfo.setSupportRecharge(-2);
										}
										else if (compareDates(cardTerm, currentDate) == -2)
										{
											ycCardInfo.setSupportRecharge(-3);
										}
										// When compareDates returned -2 this parse throws too, so
										// that case ends in the generic catch as type -1.
										ycCardInfo.setCardTerm(new SimpleDateFormat("yyyy-MM-dd").format(sdf.parse(cardTerm)));
									}
									else
									{
										// Other child types always report supportRecharge 1;
										// expiry only sets the out-of-date flag, which is false
										// only when the term is strictly after today, so a term
										// equal to today counts as out of date.
										String currentDate = sdf.format(new Date());
										Logger2.log(tag, "当前日期：" + currentDate + "," + compareDates(cardTerm, currentDate));
										if (compareDates(cardTerm, currentDate) == 1)
										{
											ycCardInfo.setOutDate(false);
										}
										else
										{
											ycCardInfo.setOutDate(true);
										}

										ycCardInfo.setSupportRecharge(1);
									}
								}
								else
								{
									ycCardInfo.setSupportRecharge(-3);
								}
								// 查询信息六获取消费标志
								String info6Result = CrbUtil.ba2HexString(isoDep.transceive(CrbUtil.hexString2Ba(readInfo6Apdu)));
								Logger2.log(tag, "Info6Result:" + info6Result);
								// 默认都不开通
								boolean isCityBusOpen = false;
								boolean isSubwayOpen = false;
								boolean isShoppAble = false;
								boolean isBicycleOpen = false;
								boolean isWatchOpen = false;
								boolean isTaxiOpen = false;
								boolean isParkOpen = false;
								// The flags come from the byte at 18 to 20 of the info-6 reply,
								// expanded to a bit string by BitUtil.hexToBits; only the
								// character at index 5 is read, enabling bicycle and, for child
								// type 30, watch. A reply without 9000 leaves both off.
								if (info6Result.endsWith("9000"))
								{
									String controlTypeBytes = info6Result.substring(18, 20);
									String controlBits = BitUtil.hexToBits(controlTypeBytes);
									Logger2.log(tag, "consumeFlag:" + controlBits);
									if (controlBits.charAt(5) == '1')
									{
										isBicycleOpen = true;
										if (childCardType.equalsIgnoreCase("30"))
										{
											isWatchOpen = true;
										}
									}
								}
								// Child type 30 always gets park and taxi; bus and subway are
								// always on and shopping always off, whatever the card reports.
								if (childCardType.equalsIgnoreCase("30"))
								{
									isParkOpen = true;
									isTaxiOpen = true;
								}

								isCityBusOpen = true;
								isSubwayOpen = true;
								isShoppAble = false;

								// 启用标志，00为未启用
								String openCardBlock = baseInfoResult.substring(54, 56);
								if (openCardBlock.equals("00"))
								{
									ycCardInfo.setUsing(false);
								}
								else
								{
									ycCardInfo.setUsing(true);
								}
								// 读取锁定标识文件
								String lockResult = CrbUtil.ba2HexString(isoDep.transceive(CrbUtil.hexString2Ba(readLockApdu)));
								Logger2.log(tag, "lockResult:" + lockResult);
								// The card counts as locked when the reply starts with the fixed
								// prefix in either letter case, and also when the read returns a
								// status other than 9000.
								if (lockResult.endsWith("9000"))
								{
									if (lockResult.startsWith("534b") || lockResult.startsWith("534B"))
									{
										ycCardInfo.setLockFlag(true);
									}
									else
									{
										ycCardInfo.setLockFlag(false);
									}
								}
								else
								{
									// 卡片已锁定
									ycCardInfo.setLockFlag(true);
								}

								// 选择3F01目录
								String select3F01Result = CrbUtil.ba2HexString(isoDep.transceive(CrbUtil.hexString2Ba(selectEpApdu)));
								// The 3F01 select reply is only logged; the balance read runs
								// whether or not it succeeded.
								Logger2.log(tag, "select3F01Result:" + select3F01Result);
								// 查询卡片余额
								String balanceHex = CrbUtil.ba2HexString(isoDep.transceive(CrbUtil.hexString2Ba(getBalanceApdu)));
								// The balance reply minus its status word is cents in hex,
								// formatted to two decimals: 1388 is 5000, shown as 50.00. An
								// error reply with no data leaves an empty string, which
								// Long.parseLong rejects, so the card is reported as -1.
								String currentBalanceHex = balanceHex.substring(0, balanceHex.length() - 4);
								long currentBalance = Long.parseLong(currentBalanceHex, 16);
								DecimalFormat df = new DecimalFormat("##0.00");
								String cardBalance = df.format((float) (currentBalance / 100.0));

								String cardAccount = baseInfoResult.substring(16, 32);
								ycCardInfo.setCardBalance(cardBalance);
								ycCardInfo.setCardAccount(cardAccount);
								ycCardInfo.setTaxiOpen(isTaxiOpen);
								ycCardInfo.setParkOpen(isParkOpen);
								ycCardInfo.setWatchOpen(isWatchOpen);
								ycCardInfo.setPublicBicyle(isBicycleOpen);
								ycCardInfo.setBusOpen(isCityBusOpen);
								ycCardInfo.setSubwayOpen(isSubwayOpen);
								ycCardInfo.setShoppingOpen(isShoppAble);
								ycCardInfo.setType(1);

							}
							else
							{
								// 不支持查询
								ycCardInfo.setType(-1);
								ycCardInfo.setErrorDesp("卡片不支持");
							}
						}
					}
					else
					{
						ycCardInfo.setErrorDesp("卡片不支持");
						ycCardInfo.setType(-1);
					}
				}
				else
				{
					ycCardInfo.setErrorDesp("暂不支持该类型卡片");
					ycCardInfo.setType(-1);
				}
			}
			catch (IOException e)
			{
				// Any IOException is reported as -2; every other exception, including substring
				// and parse failures on short replies, becomes -1.
				e.printStackTrace();
				ycCardInfo.setErrorDesp("卡片已离开，请重新贴卡");
				ycCardInfo.setType(-2);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				ycCardInfo.setErrorDesp("卡片不支持");
				ycCardInfo.setType(-1);
			}
			finally
			{
				try
				{
					isoDep.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return ycCardInfo;
	}

	/**
	 * 圈存初始化
	 * 
	 * @param amount
	 *            圈存金额（元）
	 * @param cardNo
	 *            卡号
	 * @return CpuInfo
	 */
	public CpuInfo initCpuForLoad(String amount, String cardNo)
	{
		// Null arguments are checked first and give -4; with a null isoDep the CpuInfo is returned
		// without its type set.
		CpuInfo cpuInfo = new CpuInfo();
		if (amount == null || cardNo == null)
		{
			cpuInfo.setType(-4);
			cpuInfo.setErrorDesp("参数值为空");
		}
		else if (isoDep != null)
		{
			try
			{
				isoDep.connect();
				// txnAmount is set in cents before any card command, so it holds the new amount
				// even when a later step fails; a non-integer amount throws NumberFormatException
				// here and ends as -5.
				txnAmount = Long.parseLong(amount) * 100;
				CpuInit cpuInit = new CpuInit();
				// 选择MF目录
				String selectResult = CrbUtil.ba2HexString(isoDep.transceive(CrbUtil.hexString2Ba("00A40000023F00")));
				Logger2.log(tag, "1、Select MF:" + selectResult);
				if (selectResult.endsWith("9000"))
				{
					// 读取基本信息文件
					String baseInfoResult = CrbUtil.ba2HexString(isoDep.transceive(CrbUtil.hexString2Ba("00B0850000")));
					Logger2.log(tag, "2、BaseInfoResult:" + baseInfoResult);
					if (baseInfoResult.endsWith("9000"))
					{
						String currentCardNo = baseInfoResult.substring(16, 32);
						Logger2.log(tag, "3、当前操作的卡片:" + currentCardNo);
						// The card's account slice at 16 to 32 must equal cardNo, ignoring case;
						// otherwise the result is -7 and no further command is sent.
						if (!currentCardNo.equalsIgnoreCase(cardNo))
						{
							cpuInfo.setType(-7);
							cpuInfo.setErrorDesp("卡片不一致");
						}
						else
						{
							fillInitFields(cpuInit, baseInfoResult);
							// Each step from here needs 9000 to continue: select 3F01, verify,
							// then load-init; the first failing step gives -3 with its reply in
							// the message.
							selectResult = CrbUtil.ba2HexString(isoDep.transceive(CrbUtil.hexString2Ba("00A40000023F01")));
							Logger2.log(tag, "5、Select 3f01:" + cpuInit);
							if (selectResult.endsWith("9000"))
							{
								// 验证口令
								selectResult = CrbUtil.ba2HexString(isoDep.transceive(CrbUtil.hexString2Ba(verifyPinApdu)));
								Logger2.log(tag, "6、Verify:" + selectResult);
								if (selectResult.endsWith("9000"))
								{
									// 圈存初始化
									String hexAmount = toHexAmount(amount);
									selectResult = CrbUtil.ba2HexString(isoDep.transceive(buildInitCommand(hexAmount)));
									Logger2.log(tag, "7、InitForLoad:" + selectResult);
									if (selectResult.endsWith("9000"))
									{
										// On success cpuInit carries the parsed reply, and
										// balanceBefore and txnAmount are set for recharge.
										parseInitResponse(cpuInit, selectResult);
										cpuInfo.setType(0);
										cpuInfo.setCpuInit(cpuInit);
									}
									else
									{

										cpuInfo.setType(-3);
										cpuInfo.setErrorDesp("圈存初始化失败：" + selectResult);
									}
								}
								else
								{
									cpuInfo.setType(-3);
									cpuInfo.setErrorDesp("口令验证失败：" + selectResult);
								}
							}
							else
							{
								cpuInfo.setType(-3);
								cpuInfo.setErrorDesp("卡片不支持：" + selectResult);
							}
						}
					}
					else
					{
						// 该卡暂不支持类型
						cpuInfo.setType(-3);
						cpuInfo.setErrorDesp("卡片不支持：" + baseInfoResult);
					}
				}
				else
				{
					// 该卡暂不支持类型
					cpuInfo.setType(-3);
					cpuInfo.setErrorDesp("卡片不支持：" + selectResult);
				}
			}
			catch (IOException e)
			{
				// IOException gives -6 and any other exception -5. No path here closes isoDep, so
				// after success the connection stays open for recharge, which does not connect on
				// its own.
				e.printStackTrace();
				cpuInfo.setType(-6);
				cpuInfo.setErrorDesp("卡片移开");
			}
			catch (Exception el)
			{
				el.printStackTrace();
				cpuInfo.setType(-5);
				cpuInfo.setErrorDesp("客户端异常");
			}
		}
		return cpuInfo;
	}

}
