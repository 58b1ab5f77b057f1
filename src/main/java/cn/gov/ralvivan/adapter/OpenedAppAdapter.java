/*
 * Feeds a grid of OpenedApp items, each cell showing the app text and icon over a background
 * chosen by position. Cells are inflated once and tagged with an AppViewHolder; every bind
 * attaches a new AppClickListener for that item, which reads context and writes selectedStatus on
 * this adapter, so both fields are package-visible shared state.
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
import cn.gov.ralvivan.entity.OpenedApp;

import java.util.List;

public class OpenedAppAdapter extends BaseAdapter {

	private List<OpenedApp> apps;// 服务开通列表
	Context context;
	/**
	 * Written by AppClickListener just before it opens its dialog; holds the label of the last
	 * clicked item.
	 */
	String selectedStatus;// 开通状态

	public OpenedAppAdapter(Context con, List<OpenedApp> data) {
		super();
		this.context = con;
		apps = data;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.gridview_app_item,
					null);
			holder = new AppViewHolder(this);
			holder.textView = (TextView) convertView.findViewById(R.id.app_text);
			holder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}
		// Position 0 gets shape1, 1 to 3 shape2, 4 shape3 and 5 onward shape4; set on every bind
		// so a recycled cell takes its new position's background.
		if (position == 0) {
			convertView.setBackgroundResource(R.drawable.shape1);
		} else if (position == 1 || position == 2 || position == 3) {
			convertView.setBackgroundResource(R.drawable.shape2);
		} else if (position == 4) {
			convertView.setBackgroundResource(R.drawable.shape3);
		} else {
			convertView.setBackgroundResource(R.drawable.shape4);
		}
		OpenedApp temp = apps.get(position);
		holder.textView.setText(temp.getAppText());
		holder.iconView.setImageResource(temp.getIcon());
		convertView.setOnClickListener(new AppClickListener(this, temp));
		return convertView;
	}
}
