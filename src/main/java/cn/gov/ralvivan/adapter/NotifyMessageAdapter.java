/*
 * Shows a list of NotifyMessageData items as info_list_item rows, each displaying only the notice
 * title. Rows are inflated once and tagged with a NotifyViewHolder; recycled rows reuse that
 * holder, so each bind only sets the text.
 */
package cn.gov.ralvivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.network.response.NotifyMessageData;

import java.util.List;

public class NotifyMessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<NotifyMessageData> messages;

	public NotifyMessageAdapter(Context context, List<NotifyMessageData> data) {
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
		// Item ids equal positions; no stable id is taken from the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NotifyViewHolder holder;
		// The list must not be null, since getCount and getView index it directly.
		NotifyMessageData notify = messages.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.info_list_item, parent,
					false);
			holder = new NotifyViewHolder(this);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_msg_title);
			convertView.setTag(holder);
		} else {
			holder = (NotifyViewHolder) convertView.getTag();
		}
		holder.titleView.setText(notify.getNoticeTitle());// 消息标题
		return convertView;
	}

}
