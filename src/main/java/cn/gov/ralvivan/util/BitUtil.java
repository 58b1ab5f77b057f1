package cn.gov.ralvivan.util;

import java.util.Comparator;

import cn.gov.ralvivan.card.TradeInfo;

/**
 * Orders trade records newest first; hexToBits spells hex digits as bits.
 */
public class BitUtil implements Comparator<TradeInfo> {

	public int compare(TradeInfo a, TradeInfo b) {
		// Compares date and time joined as strings, b before a, so later records sort first. This
		// holds only for fixed-width digit strings.
		return (b.getTradeDate() + b.getTradeTime()).compareTo(a.getTradeDate() + a.getTradeTime());
	}

	/** Four bits per hex digit, most significant first: "04" gives "00000100". */
	public static String hexToBits(String hex) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hex.length(); i++) {
			String bits = Integer.toBinaryString(Character.digit(hex.charAt(i), 16));
			// toBinaryString drops leading zeros: digit 4 gives "100", which is padded to "0100".
			sb.append("0000".substring(bits.length())).append(bits);
		}
		return sb.toString();
	}
}
