/*
 * Sends one UpdateApkRequest through HttpHelper with itself as the reply handler; handleMessage
 * then parses the JSON envelope, checks the result code and compares the offered version with the
 * installed one. Failure or no newer version ends in a toast that only a manual check shows, while
 * a newer version opens the dialog in either mode.
 */
package cn.gov.ralvivan.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.network.HttpHelper;
import cn.gov.ralvivan.network.NetConstants;
import cn.gov.ralvivan.network.request.UpdateApkRequest;
import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.UpdateApkResp;
import cn.gov.ralvivan.view.ConfirmDialog;
import cn.gov.ralvivan.view.ConfirmListener;

/**
 * The version check: asks the server for the newest app version and offers its download when it
 * is newer than this one. Only a check the user started (manual) tells that nothing is newer or
 * that the check failed.
 */
public class NetworkSyncTask extends Handler {
	private static final String TAG = "NetworkSyncTask";
	private final Context context;
	private final boolean manual;

	public NetworkSyncTask(Context context, boolean manual) {
		// Bound to the main looper so the toast and dialog are made on the UI thread.
		super(Looper.getMainLooper());
		this.context = context;
		this.manual = manual;
	}

	public void execute() {
		new HttpHelper(context, this).doRequest(new UpdateApkRequest());
	}

	/** The silent check made when the network comes back. */
	public void sync() {
		execute();
	}

	@Override
	public void handleMessage(Message msg) {
		UpdateApkResp resp = null;
		if (msg.what == NetConstants.NET_OK) {
			BaseResponse<UpdateApkResp> response = JSON.parseObject((String) msg.obj,
					new TypeReference<BaseResponse<UpdateApkResp>>() {});
			resp = response == null ? null : response.getBusiness();
		}
		// Anything but NET_OK, an unparsable body or a result code other than 10000 counts as
		// failure.
		if (resp == null || !"10000".equals(resp.getOperationResult())) {
			Logger2.log(TAG, "update check failed: " + msg.obj);
			tell("检查更新失败，请稍后重试");
		} else if (isNewer(resp.getAppVersion(), AppInfo.getVersionName(context))) {
			offer(resp);
		} else {
			tell("当前已是最新版本");
		}
	}

	private void tell(String text) {
		if (manual) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	private void offer(final UpdateApkResp resp) {
		// For a forced update the dialog cannot be cancelled with back, and confirm does not
		// dismiss it.
		final boolean forced = resp.getForceUpdateFlag() == 1;
		final ConfirmDialog dialog = new ConfirmDialog(context, "发现新版本 " + resp.getAppVersion() + "\n"
				+ resp.getUpdateContent(), R.string.common_confirm, R.string.common_cancel);
		if (forced) {
			dialog.setButtonVisibility(View.GONE, View.VISIBLE);
		}
		dialog.setCancelable(!forced);
		dialog.setListener(new ConfirmListener() {
			public void onConfirm() {
				if (!forced) {
					dialog.dismiss();
				}
				Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse(resp.getDownloadURL()));
				// NEW_TASK lets the view intent start from a context that is not an activity.
				download.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(download);
			}

			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** Compares dotted version numbers part by part. */
	static boolean isNewer(String offered, String current) {
		if (TextUtils.isEmpty(offered)) {
			return false;
		}
		String[] a = offered.split("\\.");
		String[] b = TextUtils.isEmpty(current) ? new String[0] : current.split("\\.");
		// Missing parts count as 0: offered 1.10 against 1.9.3 is newer at the second part (10 >
		// 9), while 2.0 against 2 ties and gives false; a non-numeric part makes parseInt throw.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}
}
