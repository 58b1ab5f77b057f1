/*
 * Shows a list page that sends a notification-info request through HttpHelper each time the
 * fragment starts. The reply goes to a handler bound to this page, and taps on list items go to a
 * separate listener object that also receives this page.
 */
package cn.gov.ralvivan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.adapter.NotifyMessageAdapter;
import cn.gov.ralvivan.network.HttpHelper;
import cn.gov.ralvivan.network.request.NotifyInfoRequest;
import cn.gov.ralvivan.network.response.NotifyMessageData;

import java.util.ArrayList;
import java.util.List;

public class InfomationPage extends BasePage {
	/**
	 * A new helper replaces this one on every start, so the page keeps only the most recent one.
	 */
	private HttpHelper httpHelper;
	/**
	 * These three fields are package-private, so other classes in this package, such as the
	 * handler and listener given this page, can reach the list view, its data and its adapter.
	 */
	ListView listView;// 资讯
	List<NotifyMessageData> notifyList = new ArrayList<NotifyMessageData>();
	NotifyMessageAdapter adapter = null;

	/**
	 * Bound to the main looper, so the messages it receives are processed on the UI thread.
	 */
	private Handler handler = new InfomationPageHandler(this, Looper.getMainLooper());

	private void openNetworkSettings() {
		httpHelper = new HttpHelper(context, handler);
		NotifyInfoRequest request = new NotifyInfoRequest(23);
		httpHelper.doRequest(request);
	}

	@Override
	public void initViews(View view) {
		super.initViews(view);
		setTitle("资讯");
		setTitleBarVisibility(View.VISIBLE, View.GONE);
		listView = (ListView) view.findViewById(R.id.info_lv);
		listView.setOnItemClickListener(new InfomationItemClickListener(this));

	}

	@Override
	public boolean handleBack() {
		getActivity().getSupportFragmentManager().popBackStack();
		return true;
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_infomation, null);
		initViews(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Placed in onStart rather than onCreateView, so the request is sent again whenever the
		// page starts again, for example after returning from another page.
		openNetworkSettings();
	}

}
