/*
 * Lists TradeInfo records in trade_record_info_item rows, turning raw card fields into display
 * text. getView reuses rows through a TradeRecordViewHolder tag, then passes each record's fields
 * through four private formatters. The card type decides the date pattern, the sign on the amount
 * and the type label, and only types 1 and 2 are interpreted.
 */
package cn.gov.ralvivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.card.TradeInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TradeRecordAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TradeInfo> records;

	public TradeRecordAdapter(Context context, List<TradeInfo> data) {
		super();
		inflater = LayoutInflater.from(context);
		records = data;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TradeRecordViewHolder holder;
		TradeInfo record = records.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.trade_record_info_item,
					parent, false);
			holder = new TradeRecordViewHolder(this);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.trade_info_lv_item_time);
			holder.typeView = (TextView) convertView
					.findViewById(R.id.trade_info_lv_item_type);
			holder.amountView = (TextView) convertView
					.findViewById(R.id.trade_info_lv_item_amount);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.trade_info_lv_item_date);
			convertView.setTag(holder);
		} else {
			holder = (TradeRecordViewHolder) convertView.getTag();
		}
		holder.dateView.setText(formatDate(record.getTradeDate(),
				record.getCardType()));// 格式化日期
		holder.timeView.setText(formatTime(record.getTradeTime()));// 格式化时间
		holder.typeView.setText(describeType(record.getTradeType(),
				record.getCardType()));// 交易类型
		holder.amountView.setText(formatAmount(record.getCardType(),
				record.getTradeType(), record.getTradeBalance()));// 格式化金额
		return convertView;
	}

	/** 格式化交易金额, 加上收入或支出符号 */
	private String formatAmount(int cardType, String tradeType,
			String tradeBalance) {
		// Empty by default, so an unknown card type or trade code shows the amount unsigned.
		String unit = "";//增加单位区别支出跟收入
		switch (cardType) {
		// Type 1: trade codes 63 and 01 get +, every other code gets -. For example type 1, code
		// 63, balance 10.00 gives +10.00.
		case 1:
			unit = (tradeType.equals("63") || tradeType.equals("01")) ? "+"
					: "-";// 充值 消费
			break;
		// Type 2 signs only 06 and 09 as - and 02 as +; other codes stay unsigned.
		case 2:
			if (tradeType.equals("06") || tradeType.equals("09")) {
				unit = "-";
			} else if (tradeType.equals("02")) {
				unit = "+";
			}
			break;
		default:
			break;
		}
		return unit + tradeBalance;
	}

	/** 格式化时间 */
	private String formatTime(String time) {
		String result = null;
		// An all-zero time is shown as dashes instead of being parsed as midnight.
		if (time.equals("000000")) {
			result = "---- ---- ----";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
			try {
				// HHmmss in, HH:mm:ss out, so 083015 becomes 08:30:15; on a parse failure the
				// stack trace is printed and null is returned.
				Date date = sdf.parse(time);
				sdf = new SimpleDateFormat("HH:mm:ss");
				result = sdf.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/** 格式化日期 */
	private String formatDate(String date, int cardType) {
		String result = null;
		if (date.equals("000000")) {
			result = "---- ---- ----";
		} else {
			SimpleDateFormat sdf1 = null;
			SimpleDateFormat sdf2 = null;
			// Card types 1 and 2 set a format; any other type shows the date as it is.
			if (cardType == 1) {
				// Type 1 dates carry two-digit years (yyMMdd to yy-MM-dd); type 2 dates carry four
				// (yyyyMMdd to yyyy-MM-dd).
				sdf1 = new SimpleDateFormat("yyMMdd");
				sdf2 = new SimpleDateFormat("yy-MM-dd");
			} else if (cardType == 2) {
				sdf1 = new SimpleDateFormat("yyyyMMdd");
				sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			} else {
				return date;
			}
			try {
				// If the text does not match the pattern, the stack trace is printed and null is
				// returned.
				Date input = sdf1.parse(date);
				result = sdf2.format(input);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/** 描述交易类型 */
	private String describeType(String tradeType, int cardType) {
		String type = "";
		switch (cardType) {
		// Type 1 labels codes 63 and 01 as recharge and everything else as spend, matching the
		// signs in formatAmount.
		case 1:
			type = (tradeType.equals("63") || tradeType.equals("01")) ? "充值"
					: "消费";// 充值 消费
			break;
		case 2:
			// Type 2: 06 and 09 become spend, then 02 overrides to recharge; any other code leaves
			// an empty label.
			type = (tradeType.equals("06") || tradeType.equals("09")) ? "消费"
					: "";
			type = (tradeType.equals("02")) ? "充值" : type;
			break;
		default:
			break;
		}
		return type;
	}

}
