/*
 * Binds a list of MyAppMessage items to msg_list_item rows, showing each message's content and
 * time. getView inflates a row only when no recycled view is passed in, stores its views in a
 * MyMessageViewHolder set as the row's tag, and on reuse reads that tag back instead of calling
 * findViewById again.
 */
package cn.gov.ralvivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.entity.MyAppMessage;

import java.util.List;

public class MyMessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MyAppMessage> messages;

	public MyMessageAdapter(Context context, List<MyAppMessage> data) {
		super();
		inflater = LayoutInflater.from(context);
		messages = data;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyMessageViewHolder holder;
		MyAppMessage message = messages.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.msg_list_item, parent,
					false);
			holder = new MyMessageViewHolder(this);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_msg_title);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_msg_time);
			holder.hintImage = (ImageView) convertView
					.findViewById(R.id.iv_msg_image_hint);
			convertView.setTag(holder);
		} else {
			holder = (MyMessageViewHolder) convertView.getTag();
		}
		holder.titleView.setText(message.getMsgContent());// 消息内容
		holder.timeView.setText(message.getMsgTime());// 消息时间
		// The hint image is hidden on every bind, recycled rows included.
		holder.hintImage.setVisibility(View.GONE);
		return convertView;
	}

}
