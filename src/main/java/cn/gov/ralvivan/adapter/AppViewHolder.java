/*
 * Caches the title and icon views of one grid cell, kept as the cell's tag so OpenedAppAdapter can
 * reuse inflated cells.
 */
package cn.gov.ralvivan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AppViewHolder {
	TextView textView;// 开通服务标题
	ImageView iconView;// 开通服务的图标

	final OpenedAppAdapter adapter;

	AppViewHolder(OpenedAppAdapter me) {
		adapter = me;
	}

}
