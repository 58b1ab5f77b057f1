/*
 * Reads a transit card over IsoDep and fills a RalviVanInfo for display. readCardInfo sends a
 * fixed chain of APDUs: a PPSE select, a select of the AID found in that reply, a read of the
 * public information record, then balance, balance-limit and per-service record reads, with each
 * select and the public read continuing only when the reply ends in 9000. Card type, agency and
 * area fields cut from the public record are looked up in the white-list database, which decides
 * whether the card is queried and whether recharge is allowed. hexToBinary and compareDate serve
 * the bicycle bit and the expiry check.
 */
package cn.gov.ralvivan.card;

import android.nfc.tech.IsoDep;

import cn.gov.ralvivan.db.CardWhiteListTable;
import cn.gov.ralvivan.db.WhiteListDbHelper;
import cn.gov.ralvivan.entity.RalviVanInfo;
import cn.gov.ralvivan.util.Logger2;

import com.mellebex.apdu.ApduCommand;
import com.mellebex.apdu.GenerateAPDUException;
import com.mellebex.util.CrbUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CardReader2 {
	private static String emptyText = "";
	private final String logTag = "TagOper";
	// 公交 80B400B0022201
	private final String busCommand = "80B400b0022201";
	// 地铁 80B400A8022101
	private final String subwayCommand = "80B400a8022101";

	// 手表 80B400C0022405
	private final String watchCommand = "80B400c0022405";

	// 停车 80B400C0022401
	private final String parkCommand = "80B400c0022401";

	// 公共交通信息域80B400D0022601
	private final String publicInfoCommand = "80B400D0022601";

	private String lastError = emptyText;

	/**
	 * 比较两个日期 使用SimpleDateFormat 将其转换为毫秒从而比较这两个日期是否相等 1 date1 > date2 0 date1 = date2
	 * -1 date1 < date2 -2 error
	 */
	public int compareDate(String date1, String date2) {
		// Preset to -2 so any failure, including a null or malformed date caught by the Exception
		// handler, returns the error code.
		int flag = -2;
		// Both dates are read as yyMMdd, so SimpleDateFormat's default century rule places
		// two-digit years, and the resulting milliseconds compare whole days.
		DateFormat df = new SimpleDateFormat("yyMMdd");
		try {
			Date d1 = df.parse(date1);
			Date d2 = df.parse(date2);
			if (d1.getTime() > d2.getTime()) {
				flag = 1;
			} else if (d1.getTime() < d2.getTime()) {
				flag = -1;
			} else {
				flag = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = -2;
		}
		return flag;
	}

	/**
	 * 读取卡片信息
	 * 
	 * @param isoDep
	 *            IsoDep对象
	 * @param dbHelper
	 *            卡片白名单数据库
	 * @return 卡片信息, 参数为空时返回null
	 */
	public RalviVanInfo readCardInfo(IsoDep isoDep, WhiteListDbHelper dbHelper) {
		// Null is returned only when isoDep or dbHelper is null; otherwise a RalviVanInfo is always
		// returned, with type 1 on success and a negative type plus errorDesp on failure.
		RalviVanInfo cardInfo = null;
		if (isoDep != null && dbHelper != null) {
			cardInfo = new RalviVanInfo();
			try {
				// Every command below goes over this connection; an IOException from any of them,
				// such as the card leaving mid-read, ends in the IOException handler with type -2.
				isoDep.connect();
				byte[] ppse = isoDep.transceive(CrbUtil
						.hexString2Ba("00a404000e325041592e5359532e4444463031"));// ppse
				// Replies are turned into hex strings so status checks and field slicing are done
				// on text.
				String ppseResult = CrbUtil.ba2HexString(ppse);
				Logger2.log(logTag, "======>PPSE RESULT:" + ppseResult);
				// The last four hex characters are the status word; 9000 is the success status,
				// and any other status at this or the next two checks ends the read with the
				// not-supported message.
				if (ppseResult.endsWith("9000")) {

					// The AID is the value of tag 4f in the TLV-parsed PPSE reply.
					TlvParser tlvParser = new TlvParser();
					String ccAid = tlvParser.findTlvValue(
							tlvParser.parseTlv(ppseResult), "4f");
					Logger2.log(logTag, "======>AID:" + ccAid);

					// Builds a SELECT-by-name command (00 A4 04 00) carrying that AID; the later
					// reads are sent to the application it selects.
					byte[] openBytepaid = ApduCommand.generateAPDU((byte) 0x00,
							(byte) 0xA4, (byte) 0x04, (byte) 0x00,
							CrbUtil.hexString2Ba(ccAid));// openPaid
					byte b[] = isoDep.transceive(openBytepaid);
					String openResult = CrbUtil.ba2HexString(b);
					Logger2.log(logTag, "======>OpenResult:" + openResult);
					if (openResult.endsWith("9000")) {

						byte[] cardPInfo = isoDep
								.transceive(CrbUtil.hexString2Ba(publicInfoCommand));// 卡片公共交通信息
						String publicInfoResult = CrbUtil
								.ba2HexString(cardPInfo);
						Logger2.log(logTag, "=====>PublicInfoResult:"
								+ publicInfoResult);
						if (publicInfoResult.endsWith("9000")) {

							// Offsets count hex characters, two per byte: 64-68 hold main and
							// child card type, 12-16 the agency flag and 28-32 the area code. A
							// reply too short for these offsets throws and ends in the general
							// handler with type -3.
							String cardType = publicInfoResult.substring(64,
									66);
							String childCardType = publicInfoResult.substring(
									66, 68);
							String mainAndChildCardType = publicInfoResult
									.substring(64, 68);
							String agencyCardType = publicInfoResult
									.substring(12, 16);
							String cityCardType = publicInfoResult.substring(28,
									32);
							Logger2.log(logTag, "=====mainCardType:" + cardType
									+ "\n=====childCardType:" + childCardType
									+ "\n=====agencyFlag:" + agencyCardType
									+ "\n=====areaCode:" + cityCardType);

							// The white-list entry keyed by these four values gates the rest: no
							// entry or canQuery false gives the not-supported message, isUsing
							// false the not-enabled message, each with type -1.
							CardWhiteListTable cardData = dbHelper
									.findWhiteListEntry(cardType, childCardType,
											agencyCardType, cityCardType);
							Logger2.log(logTag, "=====>cardData:" + cardData);
							if (cardData != null) {
								if (cardData.isUsing()) {
									if (cardData.isCanQuery()) {
										cardInfo.setMainType(cardType);
										cardInfo.setChildType(childCardType);
										cardInfo.setAgency(agencyCardType);
										cardInfo.setCardName(cardData
												.getDisplayName());// 卡片名称
										// Recharge support is coded as 1 allowed, -1 expiry
										// starting with 50, -2 expired, and -3 for an unparsable
										// expiry or a card the white list does not let recharge.
										if (cardData.isCanRecharge()) {
											// The expiry is the six hex characters at 80-86, read
											// as yyMMdd.
											String cardTerm = publicInfoResult
													.substring(80, 86);// 卡片效期
											Logger2.log(logTag, "=====cardTerm："
													+ cardTerm);
											// 仅0100类型卡片检查有效期
											if (mainAndChildCardType
													.equals("0100")) {
												SimpleDateFormat queryFormat = new SimpleDateFormat("yyMMdd");// 查询有效期格式
												String currentDate = queryFormat
														.format(new Date());// 当前日期
												// Only an expiry strictly after today allows
												// recharge; an expiry equal to today counts as
												// expired (-2).
												if (cardTerm
														.startsWith("50")) {
													cardInfo.setSupportRecharge(-1);// 有效期以(20)50开头,不可充值
												} else if (compareDate(
														cardTerm, currentDate) == 1) {
													cardInfo.setSupportRecharge(1);// 可充值
												} else if (compareDate(
														cardTerm, currentDate) == -1
														|| compareDate(
																cardTerm,
																currentDate) == 0) {
													cardInfo.setSupportRecharge(-2);// 卡过有效期
												} else if (compareDate(
														cardTerm, currentDate) == -2) {
													cardInfo.setSupportRecharge(-3);// 日期解析错误
												}
												SimpleDateFormat showFormat = new SimpleDateFormat(
														"yy-MM-dd");// 显示有效期格式
												// If the expiry cannot be parsed, this parse throws,
												// and the general Exception handler replaces the
												// whole result with type -3 and the not-supported
												// message, so the -3 support code set above is not
												// what the caller sees.
												Date cardTermDate = queryFormat
														.parse(cardTerm);
												cardTerm = showFormat
														.format(cardTermDate);
												cardInfo.setCardTerm(cardTerm);// 设置卡效期
											} else {
												cardInfo.setSupportRecharge(1);// 非0100卡不检查有效期
											}
										} else {
											cardInfo.setSupportRecharge(-3);// 不支持充值
										}

										// Any lock byte other than 00 marks the card locked, and a
										// locked card reports bicycle, bus, subway, watch and park
										// as closed.
										String lockFlag = publicInfoResult
												.substring(10, 12);// 卡片锁标识
										Logger2.log(logTag, "========Lock Flag:"
												+ lockFlag);
										if (lockFlag.equals("00")) {
											cardInfo.setLockFlag(false);
										} else {
											cardInfo.setLockFlag(true);
										}

										// 查询余额
										byte[] balanceCommand = ApduBuilder
												.getBalanceCommand();
										byte[] b0 = isoDep
												.transceive(balanceCommand);
										String balanceResult = CrbUtil
												.ba2HexString(b0);
										// 查询账号
										String accountResult = publicInfoResult
												.substring(38, 58);
										// 查询余额门限
										byte[] aVlpBalance = ApduBuilder
												.getVlpBalanceCommand();
										b0 = isoDep.transceive(aVlpBalance);
										String vlpBalanceResult = CrbUtil
												.ba2HexString(b0);

										Logger2.log(logTag,
												"=====BalanceResult:"
														+ balanceResult);
										Logger2.log(logTag,
												"=====AccountResult:"
														+ accountResult);
										Logger2.log(logTag,
												"=====BalanceLimit:"
														+ vlpBalanceResult);

										cardInfo.setTaxiOpen(true);// 出租车开通状态默认为开通
										cardInfo.setShoppingOpen(true);// 网上购物开通状态默认为开通

										// 自行车开通标记
										String parentSystemStatus = publicInfoResult
												.substring(36, 38);
										// The status byte at characters 36-38 becomes eight bits,
										// and index 3 from the left, the 0x10 bit, is the bicycle
										// flag; for example 10 gives 00010000, whose fourth
										// character is 1.
										String bicycleResult = hexToBinary(parentSystemStatus);
										Logger2.log(logTag, "=====bicycleResult:"
												+ bicycleResult);
										if (bicycleResult.charAt(3) == '1'
												&& !cardInfo.isLockFlag()) {
											cardInfo.setPublicBicyle(true);// 自行车已开通
										} else {
											cardInfo.setPublicBicyle(false);// 自行车未开通
										}

										// 停车状态
										// 80B400C0022401
										byte[] parkReply = isoDep
												.transceive(CrbUtil
														.hexString2Ba(parkCommand));
										String parkResult = CrbUtil
												.ba2HexString(parkReply);

										byte[] busReply = isoDep
												.transceive(CrbUtil
														.hexString2Ba(busCommand));
										String busResult = CrbUtil
												.ba2HexString(busReply);

										byte[] subwayReply = isoDep
												.transceive(CrbUtil
														.hexString2Ba(subwayCommand));
										String subwayResult = CrbUtil
												.ba2HexString(subwayReply);

										byte[] watchReply = isoDep
												.transceive(CrbUtil
														.hexString2Ba(watchCommand));
										String watchResult = CrbUtil
												.ba2HexString(watchReply);

										Logger2.log(logTag, "=====busResult:"
												+ busResult);
										Logger2.log(logTag, "=====subwayResult:"
												+ subwayResult);
										Logger2.log(logTag, "=====watchResult:"
												+ watchResult);
										Logger2.log(logTag, "=====parkResult:"
												+ parkResult);

										// A service counts as open when its record read returns
										// 9000 on an unlocked card; any other status closes it.
										if (busResult.endsWith("9000")
												&& !cardInfo.isLockFlag()) {
											cardInfo.setBusOpen(true);// 公交开通
										} else {
											cardInfo.setBusOpen(false);// 公交关闭
										}

										if (subwayResult.endsWith("9000")
												&& !cardInfo.isLockFlag()) {
											cardInfo.setSubwayOpen(true);// 地铁开通
										} else {
											cardInfo.setSubwayOpen(false);// 地铁关闭
										}

										if (watchResult.endsWith("9000")
												&& !cardInfo.isLockFlag()) {
											cardInfo.setWatchOpen(true);// 手表开通
										} else {
											cardInfo.setWatchOpen(false);// 手表关闭
										}

										if (parkResult.endsWith("9000")
												&& !cardInfo.isLockFlag()) {
											cardInfo.setParkOpen(true);// 停车开通
										} else {
											cardInfo.setParkOpen(false);// 停车关闭
										}

										// Type 1 is set only once every read above has succeeded.
										cardInfo.setType(1);
										cardInfo.setTradeLimit(cardData
												.getRehcargeLimit());// 设置交易限额
										cardInfo.setCardAccount(CardDataParser
												.limitCardNumber(accountResult));// 设置账号
										cardInfo.setCardBalance(CardDataParser
												.getBalanceText(balanceResult));// 设置余额

									} else {
										cardInfo.setType(-1);
										cardInfo.setErrorDesp("卡片不支持");
									}
								} else {
									cardInfo.setType(-1);
									cardInfo.setErrorDesp("功能暂未启用");
								}
							} else {
								cardInfo.setType(-1);
								cardInfo.setErrorDesp("卡片不支持");
							}
						} else {
							cardInfo.setType(-1);
							cardInfo.setErrorDesp("卡片不支持");
						}
					} else {
						cardInfo.setType(-1);
						cardInfo.setErrorDesp("卡片不支持");
					}
				} else {
					cardInfo.setType(-1);
					// PPSE异常
					cardInfo.setErrorDesp("卡片不支持");
				}
			} catch (IOException e) {
				e.printStackTrace();
				cardInfo.setType(-2);
				cardInfo.setErrorDesp("卡片已离开，请重新贴卡");
			} catch (GenerateAPDUException e) {
				e.printStackTrace();
				// Type -3 covers both an APDU that could not be built and any other exception;
				// only errorDesp tells them apart.
				cardInfo.setType(-3);
				cardInfo.setErrorDesp("指令解析错误");
			} catch (Exception e) {
				e.printStackTrace();
				cardInfo.setType(-3);
				cardInfo.setErrorDesp("卡片不支持");
			}
		}
		return cardInfo;
	}

	/**
	 * 16进制转2进制
	 * 
	 * @param hexString
	 *            偶数长度的16进制字符串
	 * @return 2进制字符串, 输入为空或长度为奇数时返回null
	 */
	public String hexToBinary(String hexString) {
		String binary = null;
		if (hexString != null && (hexString.length() % 2) == 0) {
			binary = "";
			for (int i = 0; i < hexString.length(); i++) {
				// 每个hex代表4个Bit;
				int hex = Integer.parseInt(hexString.substring(i, i + 1), 16);
				// Padding to at least four digits and keeping the last four turns 5 (101) into
				// 0101, so A5 gives 10100101; a non-hex character makes parseInt throw
				// NumberFormatException.
				String bString = "0000" + Integer.toBinaryString(hex);
				bString = bString.substring(bString.length() - 4);
				binary = binary + bString;
			}
		}
		return binary;
	}

}
