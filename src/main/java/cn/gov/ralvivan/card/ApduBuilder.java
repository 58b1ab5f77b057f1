/*
 * Builds the command bytes sent to a contactless card, along with the data fields they carry. The
 * fixed commands (GET DATA 80 CA, READ RECORD 00 B2, EXTERNAL AUTHENTICATE 00 82) come from
 * ApduCommand.generateAPDU and are null if it throws. buildGpoCommand and buildGenerateAc fill
 * their data tag by tag through buildTagData, from tag lists parsed with TlvParser. The static
 * fields tvr, unpredictableNumber and transactionDate are shared by every call in the process, so
 * an unpredictable number, once drawn, is reused by each later build.
 */
package cn.gov.ralvivan.card;

import android.text.TextUtils;

import com.mellebex.apdu.ApduCommand;
import com.mellebex.apdu.GenerateAPDUException;
import com.mellebex.util.CrbUtil;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ApduBuilder {

	public static String unpredictableNumber = "";
	public static String tvr = "0000000000";
	public static String transactionDate = "";
	/**
	 * Returns the first four hex characters of the first TLV item's value; an empty parse makes
	 * get(0) throw, and a shorter value makes substring throw.
	 */
	public static String getLeadingCode(String balance) {
		final TlvParser parser = new TlvParser();
		final List<TlvItem> tlvs = parser.parseTlv(balance);
		return tlvs.get(0).getValue().substring(0, 4);
	}

	/**
	 * GET DATA for tag 9F79, the same tag CardDataParser reads the balance from.
	 */
	public static byte[] getBalanceCommand() {
		byte[] getBalanceCommand = null;
		try {
			getBalanceCommand = ApduCommand.generateAPDU((byte) 0x80,
					(byte) 0xCA, (byte) 0x9F, (byte) 0x79, (byte) 0x00);
		} catch (GenerateAPDUException e) {
			e.printStackTrace();
		}
		return getBalanceCommand;
	}

	public static byte[] readRecord(byte recordNum) {
		byte[] readRecord = null;
		try {
			readRecord = ApduCommand.generateAPDU((byte) 0x00, (byte) 0xB2,
					recordNum, (byte) 0x64, (byte) 0x00);
		} catch (GenerateAPDUException e) {
			e.printStackTrace();
		}
		return readRecord;
	}

	/**
	 * sfi goes straight into P2, so the caller must already have combined the file id with the
	 * mode bits, as parseAflRecords does.
	 */
	public static byte[] readRecordBySfi(byte recordNum, byte sfi) {
		byte[] readRecord = null;
		try {
			readRecord = ApduCommand.generateAPDU((byte) 0x00, (byte) 0xB2,
					recordNum, sfi, (byte) 0x00);
		} catch (GenerateAPDUException e) {
			e.printStackTrace();
		}
		return readRecord;
	}

	/**
	 * Returns the value bytes for one tag of a tag-and-length list. Several cases replace the
	 * default array outright, so the result can differ from the requested length: 9C always gives
	 * 1 byte, and 95 gives as many bytes as tvr holds (5 for the default).
	 */
	private static byte[] buildTagData(String tag, int len, String amount,
			String authCode) {
		// The default size prints len in decimal and parses that text as hex, so 6 stays 6 but 12
		// becomes 18; tags with no case below return this zero-filled array.
		byte[] data = new byte[Integer.valueOf(String.valueOf(len), 16)];
		switch (tag) {
		case "9F02":
			// authorised amount, fixed 6 bytes
			data = toAmountHex(amount);
			break;

		case "9F03":
			// left empty
			break;

		case "9F1A":
			// terminal country code

			if (data.length < 2)
				break;
			// Only the first two bytes are set, and any further requested bytes stay zero; a
			// request under 2 bytes leaves the array all zero.
			data[0] = 0x01;
			data[1] = 0x56;
			break;

		case "95":
			// TVR
			data = CrbUtil.hexString2Ba(tvr);
			break;

		case "5F2A":
			// transaction currency code
			if (data.length < 2)
				break;
			data[0] = 0x01;
			data[1] = 0x56;
			break;

		case "9A":
			// transaction date
			SimpleDateFormat df = new SimpleDateFormat("yyMMdd");
			String date = df.format(new Date());
			
			// The field keeps the first date built in the process, while the bytes below always
			// encode today's date from the clock.
			if (TextUtils.isEmpty(transactionDate)) {
				transactionDate = date;
			}
			
			
			data = CrbUtil.hexString2Ba(date);
			break;

		case "9C": // transaction type,fixed value
			data = CrbUtil.hexString2Ba("01");
			break;

		case "9F37":
			// unpreditable number
			if (TextUtils.isEmpty(unpredictableNumber)) {
				// The first request draws 4 random bytes and stores them as hex; every later build
				// reuses those bytes until the field is reset to empty.
				data = new byte[4];
				new SecureRandom().nextBytes(data);
				unpredictableNumber = CrbUtil.ba2HexString(data);
			} else {
				data = CrbUtil.hexString2Ba(unpredictableNumber);
			}
			break;

		case "DF60":
			data = CrbUtil.hexString2Ba("00");
			break;

		case "9F66":
			// TTQ
			data = CrbUtil.hexString2Ba("72000080");
			break;

		case "9F21":
			// transaction time
			SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
			String time = timeFormat.format(new Date());
			// The HHmmss digits are packed two per byte, e.g. 14:05:09 becomes 14 05 09.
			data = CrbUtil.hexString2Ba(time);
			break;

		case "8A":
			// authorisation response code
			data = CrbUtil.hexString2Ba(authCode);
			break;

		case "9F7A":
			// vlp indicator, Empty
			break;

		case "9F4E":
			// left empty
			break;
		}
		return data;
	}

	/**
	 * Builds GENERATE AC (80 AE). The value of the cid tag in the GPO response is read as a
	 * tag-and-length list, each listed tag is filled by buildTagData, and the results are joined
	 * as the command data. P1 is 0x80 when cid is 8C and 0x40 otherwise. Returns null when either
	 * input is empty or generateAPDU throws.
	 */
	public static byte[] buildGenerateAc(String gpoResp, String cid,
			String amount, String autCde) {

		if (TextUtils.isEmpty(gpoResp) || TextUtils.isEmpty(cid)) {
			return null;
		}

		TlvParser parser = new TlvParser();

		// tag和长度
		List<TlvItem> items = parser.parseTlv(gpoResp);
		// 找到8C或8d
		String tlvValue = parser.findTlvValue(items, cid);
		// tagList
		List<TlvItem> tagList = parser.parseTags(tlvValue);
		// 填充gac指令数据域
		List<Byte> gacDataList = new ArrayList<Byte>();
		for (TlvItem item : tagList) {
			// The length goes through its text form and Byte.parseByte, so text above 127 or not
			// in decimal throws NumberFormatException.
			int len = Byte.parseByte(item.getLength() + "");
			byte[] datas = buildTagData(item.getTag(), len, amount, autCde);

			for (byte data : datas) {
				gacDataList.add(data);
			}
		}

		// The boxed list is copied into a primitive array because generateAPDU takes byte[].
		Byte[] gacData = gacDataList.toArray(new Byte[gacDataList.size()]);
		byte[] gacData_r = new byte[gacData.length];
		for (int i = 0; i < gacData.length; i++) {
			gacData_r[i] = gacData[i];
		}

		byte[] desp2Send = null;
		try {
			if (cid.toUpperCase().equals("8C")) {
				desp2Send = ApduCommand.generateAPDU((byte) 0x80, (byte) 0xAE,
						(byte) 0x80, (byte) 0x00, gacData_r);
			} else {
				desp2Send = ApduCommand.generateAPDU((byte) 0x80, (byte) 0xAE,
						(byte) 0x40, (byte) 0x00, gacData_r);
			}
		} catch (GenerateAPDUException e) {
			e.printStackTrace();
		}
		return desp2Send;
	}

	/**
	 * Builds GPO bytes by hand rather than through generateAPDU; returns null when pdol is null or
	 * amount is empty. The amount reaches tag 9F02 through toAmountHex.
	 */
	public static byte[] buildGpoCommand(List<TlvItem> pdol, String amount) {
		byte[] gpoCommand = null;
		if (pdol == null || TextUtils.isEmpty(amount))
			return gpoCommand;
		List<Byte> gpo_r = new ArrayList<Byte>();
		for (TlvItem tlvItem : pdol) {
			String tag = tlvItem.getTag();
			Byte tagBytelen = Byte.parseByte(tlvItem.getLength());
			byte[] datas = buildTagData(tag, tagBytelen, amount, null);
			for (byte data : datas) {
				gpo_r.add(data);
			}
		}
		// Each add(0, …) prepends, so the header is written in reverse. The final layout is 80 A8
		// 00 00 (n+2) 83 n, followed by the n data bytes; e.g. 20 data bytes give 80 A8 00 00 16
		// 83 14. The casts keep only the low 8 bits of each length.
		gpo_r.add(0, (byte) (gpo_r.size()));
		gpo_r.add(0, (byte) (0x83));
		gpo_r.add(0, (byte) (gpo_r.size()));
		gpo_r.add(0, (byte) (0x00));
		gpo_r.add(0, (byte) (0x00));
		gpo_r.add(0, (byte) (0xa8));
		gpo_r.add(0, (byte) (0x80));
		Byte[] gpo_b = gpo_r.toArray(new Byte[gpo_r.size()]);
		byte[] tlvs = new byte[gpo_b.length];
		for (int i = 0; i < gpo_b.length; i++) {
			tlvs[i] = gpo_b[i];
		}
		return tlvs;
	}

	/**
	 * Turns an AFL response ending in 9000 into READ RECORD commands, returned as hex strings, one
	 * per record in each 4-byte entry; returns null for empty input or another status.
	 */
	public static List<String> parseAflRecords(String afl) {
		if (TextUtils.isEmpty(afl) || !afl.endsWith("9000"))
			return null;

		List<String> records = new ArrayList<>();
		byte p2;
		String srecords[] = splitRecords(afl);
		for (String srecord : srecords) {
			byte[] record = CrbUtil.hexString2Ba(srecord);
			if (record.length < 4)
				continue;
			// record[0] carries the file id in its upper bits, and OR-ing in 0x04 adds the low
			// mode bits that READ RECORD expects in P2.
			p2 = (byte) (record[0] | 0x04);
			// The range is inclusive: entry 08 01 03 00 gives records 1, 2 and 3 with P2 0x0C. The
			// bytes are signed, so values of 0x80 and above turn negative, and a start above the
			// end adds nothing.
			for (int i = record[1]; i <= record[2]; i++) {
				byte[] record2 = readRecordBySfi((byte) i, p2);
				records.add(CrbUtil.ba2HexString(record2));
			}
		}

		return records;
	}

	/**
	 * Same GET DATA form as getBalanceCommand, but asks for tag 9F77.
	 */
	public static byte[] getVlpBalanceCommand() {
		byte[] getBalanceCommand = null;
		try {
			getBalanceCommand = ApduCommand.generateAPDU((byte) 0x80,
					(byte) 0xCA, (byte) 0x9F, (byte) 0x77, (byte) 0x00);
		} catch (GenerateAPDUException e) {
			e.printStackTrace();
		}
		return getBalanceCommand;
	}

	/**
	 * P1 is fixed at 0x9F, so only two-byte tags starting with 9F can be asked for; tag supplies
	 * the second byte.
	 */
	public static byte[] getDataByTag(byte tag) {
		byte[] getdata = null;
		try {
			getdata = ApduCommand.generateAPDU((byte) 0x80, (byte) 0xCA,
					(byte) 0x9F, tag, (byte) 0x00);
		} catch (GenerateAPDUException e) {
			e.printStackTrace();
		}
		return getdata;
	}

	public static byte[] readFirstRecord() {
		byte[] readRecord = null;
		try {
			readRecord = ApduCommand.generateAPDU((byte) 0x00, (byte) 0xB2,
					(byte) 0x01, (byte) 0x14, (byte) 0x00);
		} catch (GenerateAPDUException e) {
			e.printStackTrace();
		}
		return readRecord;
	}

	/**
	 * The hex authData becomes the command data under header 00 82 00 00.
	 */
	public static byte[] externalAuthenticate(String authData) {
		byte[] getBalanceCommand = null;
		byte[] authData_r = null;
		authData_r = CrbUtil.hexString2Ba(authData);
		try {
			getBalanceCommand = ApduCommand.generateAPDU((byte) 0x00,
					(byte) 0x82, (byte) 0x00, (byte) 0x00, authData_r);
		} catch (GenerateAPDUException e) {
			e.printStackTrace();
		}
		return getBalanceCommand;
	}

	/**
	 * Takes amount as whole units, multiplies it by 100, left-pads the digits with zeros to 12 and
	 * packs them into 6 bytes: "25" gives 2500, then 000000002500, then 00 00 00 00 25 00.
	 * Non-integer text throws NumberFormatException, and values above Integer.MAX_VALUE/100
	 * overflow before padding.
	 */
	public static byte[] toAmountHex(String amount) {
		int num = Integer.parseInt(amount);
		num = num * 100;
		String numStr = String.valueOf(num);
		byte[] zeros = new byte[12];
		Arrays.fill(zeros, (byte) '0');
		String zeroStr = new String(zeros);
		int len = 12 - numStr.length();
		zeroStr = zeroStr.subSequence(0, len).toString();
		return CrbUtil.hexString2Ba(zeroStr + numStr);
	}

	/**
	 * Drops the 4-character status, takes the first TLV item's value, skips its first 4 characters
	 * and cuts the rest into 8-character entries. A remainder that is not a multiple of 8 makes
	 * substring throw.
	 */
	private static String[] splitRecords(String src) {
		List<TlvItem> tlvItems = new TlvParser().parseTlv(src.substring(0,
				src.length() - 4));
		String afls = tlvItems.get(0).getValue().substring(4);
		String records[] = new String[afls.length() / 8];
		int i = 0;
		for (int j = 0; j < afls.length(); j = j + 8) {

			records[i] = afls.substring(j, j + 8);
			i++;
		}
		return records;
	}
}
