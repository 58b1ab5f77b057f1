/*
 * Caches the time, type, amount and date views of one trade row, kept as that row's tag by
 * TradeRecordAdapter.
 */
package cn.gov.ralvivan.adapter;

import android.widget.TextView;

final class TradeRecordViewHolder {
	/** 交易时间 */
	TextView timeView;

	/** 交易类型 */
	TextView typeView;

	/** 交易金额 */
	TextView amountView;

	/** 交易日期 */
	TextView dateView;

	final TradeRecordAdapter adapter;

	TradeRecordViewHolder(TradeRecordAdapter owner) {
		super();
		adapter = owner;
	}

}
