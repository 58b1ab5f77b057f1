/*
 * Caches the title view of one notice row for NotifyMessageAdapter's reuse.
 */
package cn.gov.ralvivan.adapter;

import android.widget.TextView;

final class NotifyViewHolder {
	TextView titleView;// 信息标题

	final NotifyMessageAdapter adapter;

	NotifyViewHolder(NotifyMessageAdapter owner) {
		super();
		adapter = owner;
	}

}
