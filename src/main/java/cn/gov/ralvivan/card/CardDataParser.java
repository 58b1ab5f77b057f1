/*
 * Static helpers that turn hex response strings from the card into display values and trade
 * records. Most check for a 9000 status ending first. On empty input most return null
 * (getBalanceFen returns -1). Any other status gives an empty string, -1 or null depending on the
 * method. Card number and balance come from TlvParser tag lookups, while trade records are sliced
 * at fixed character positions.
 */
package cn.gov.ralvivan.card;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.List;

public class CardDataParser {

	/**
	 * Cuts five fields at character offsets 64–66, 66–68, 72–76, 76–80 and 80–86. A response too
	 * short for these is caught and gives null, as does a status other than 9000; a null src
	 * throws.
	 */
	public static String[] splitCardFields(String src) {
		String[] splits = null;
		if (src.endsWith("9000")) {
			try {
				splits = new String[] { src.substring(64, 66),
						src.substring(66, 68), src.substring(72, 76),
						src.substring(76, 80), src.substring(80, 86) };
			} catch (Exception e) {

			}
		}
		return splits;
	}

	/**
	 * Keeps at most the first 19 characters; an empty or null number becomes null.
	 */
	public static String limitCardNumber(String cardNumber) {
		if (TextUtils.isEmpty(cardNumber)) {
			cardNumber = null;

		} else if (cardNumber.length() > 19) {
			cardNumber = cardNumber.substring(0, 19);
		}

		return cardNumber;
	}


	public static String getCardNumber(String pan) {

		String result = "";
		if (TextUtils.isEmpty(pan)) {
			result = null;
		} else if (pan.endsWith("9000")) {
			TlvParser parser = new TlvParser();
			List<TlvItem>  items = parser.parseTlv(pan);
			result = parser.findTlvValue(items, "5A");
			// Cut to the same 19-character limit as limitCardNumber.
			if (result.length() > 19) {
				result = result.substring(0, 19);
			}
		}
		return result;
	}

	public static String getBalanceText(String balance) {
		String result = "";
		if (TextUtils.isEmpty(balance)) {
			result = null;
		} else if (balance.endsWith("9000")) {
			TlvParser parser = new TlvParser();
			List<TlvItem>  items = parser.parseTlv(balance);
			result = parser.findTlvValue(items, "9F79");
			// The tag value is read as a decimal count of hundredths: 000000012345 gives 12345,
			// then 123.45. Passing through float can round very large balances.
			float balanceValue = (float) (Long.parseLong(result) / 100.0);
			DecimalFormat df = new DecimalFormat("##0.00");
			result = df.format(balanceValue);
		}
		return result;
	}

	public static long getBalanceFen(String balance) {
		long result = -1;
		if (TextUtils.isEmpty(balance)) {
			result = -1;
		} else if (balance.endsWith("9000")) {
			TlvParser parser = new TlvParser();
			List<TlvItem> items = parser.parseTlv(balance);
			String fen = parser.findTlvValue(items, "9F79");
			// Returns the raw hundredths without scaling, e.g. 000000012345 gives 12345.
			result = Long.parseLong(fen);
		}
		return result;
	}

	public static TradeInfo parseRechargeRecord(String tradeRecord) {

		TradeInfo tradeInfo = null;
		/*
		 * 解析充值记录（去掉末尾的9000后）：<br>
		 * 第0~6位是交易日期，第6~12位是交易时间，第12~24位是金额（分），<br>
		 * 倒数第6~4位是交易类型<br>
		 */
		if (!TextUtils.isEmpty(tradeRecord) && tradeRecord.endsWith("9000")) {
			tradeInfo = new TradeInfo();
			String record = tradeRecord.substring(0, tradeRecord.length() - 4);
			String date = record.substring(0, 6);
			String time = record.substring(6, 12);
			String money = record.substring(12, 24);
			String type = record.substring(record.length() - 6, record.length() - 4);

			// Integer.parseInt throws above 2147483647 hundredths. The stored text is float's
			// toString, so 1500 gives "15.0", not "15.00".
			float value = Integer.parseInt(money) / 100.0f;
			tradeInfo.setTradeBalance(value + "");

			tradeInfo.setTradeDate(date);
			tradeInfo.setTradeTime(time);
			tradeInfo.setTradeType(type);
			tradeInfo.setCardType(1);

		}
		return tradeInfo;
	}

	public static TradeInfo parseConsumeRecord(String tradeRecord) {
		TradeInfo tradeInfo = null;
		/*
		 * 解析消费记录（去掉末尾的9000后）：<br>
		 * 第4~16位是交易前余额，第16~28位是交易后余额，<br>
		 * 第28~34位是交易日期，第34~40位是交易时间<br>
		 */
		if (!TextUtils.isEmpty(tradeRecord) && tradeRecord.endsWith("9000")) {
			tradeInfo = new TradeInfo();
			String record = tradeRecord.substring(0, tradeRecord.length() - 4);
			long balance_before = Long.parseLong(record.substring(4, 16));
			long balance_after = Long.parseLong(record.substring(16, 28));

			// This is after minus before, so a purchase that lowers the balance comes out
			// negative: 10000 then 8500 gives -1500, shown as -15.00.
			long money = balance_after - balance_before;

			DecimalFormat df = new DecimalFormat("##0.00");
			String result = df.format((float) (money / 100.0));

			String date = record.substring(28, 34);
			String time = record.substring(34, 40);

			tradeInfo.setTradeBalance(result);
			// Every consume record gets type 63 rather than a type read from the card.
			tradeInfo.setTradeType("63");
			tradeInfo.setTradeDate(date);
			tradeInfo.setTradeTime(time);
			tradeInfo.setCardType(1);
		}
		return tradeInfo;

	}

}
