/*
 * Holds the title, time and hint-image views of one message row, cached as the row's tag by
 * MyMessageAdapter.
 */
package cn.gov.ralvivan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MyMessageViewHolder {
	TextView titleView;// 信息标题
	TextView timeView;// 时间

	ImageView hintImage;

	final MyMessageAdapter adapter;

	MyMessageViewHolder(MyMessageAdapter owner) {
		super();
		adapter = owner;
	}

}
