/*
 * Handles a click on one opened-app grid cell: if the item has text, it stores an opened or
 * not-yet-opened label in the adapter's selectedStatus and shows that label with the item's
 * description in a TipDialog; cells with empty text ignore clicks.
 */
package cn.gov.ralvivan.adapter;

import android.text.TextUtils;
import android.view.View;

import cn.gov.ralvivan.entity.OpenedApp;
import cn.gov.ralvivan.view.TipDialog;

class AppClickListener implements View.OnClickListener {

	final OpenedAppAdapter adapter;

	private final OpenedApp app;

	AppClickListener(OpenedAppAdapter a, OpenedApp item) {
		adapter = a;
		app = item;
	}

	@Override
	public void onClick(View v) {
		if (!TextUtils.isEmpty(app.getAppText())) {
			if (app.isOpened()) {
				adapter.selectedStatus = "已经开通";
			} else {
				adapter.selectedStatus = "暂未开通";
			}
			TipDialog dialog = new TipDialog(adapter.context);
			dialog.setTips(adapter.selectedStatus, app.getAppDesp());

			dialog.show();
		}
	}

}
