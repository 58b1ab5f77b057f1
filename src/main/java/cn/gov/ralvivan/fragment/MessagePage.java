/*
 * Shows a message list whose entries are six fixed MyAppMessage objects built in place rather than
 * fetched. The list and its adapter are rebuilt each time the view is created, and item taps are
 * routed to this page.
 */
package cn.gov.ralvivan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.adapter.MyMessageAdapter;
import cn.gov.ralvivan.entity.MyAppMessage;

import java.util.ArrayList;
import java.util.List;

public class MessagePage extends BasePage implements AdapterView.OnItemClickListener {
	private View rootView;

	private List<MyAppMessage> messages;
	private MyMessageAdapter messageAdapter;
	private ListView listView;
	
	private Handler handler = new MessagePageHandler(this);

	private void openNetworkSettings() {
		// A fresh list replaces the old one on every call, so entries never pile up across view
		// creations. The last four entries have the same content and time.
		messages = new ArrayList<MyAppMessage>();
		
		MyAppMessage appMessage = new MyAppMessage();
		appMessage.setMsgContent("公告");
		appMessage.setMsgTime("2015-11-5");
		messages.add(appMessage);
		MyAppMessage appMessage2 = new MyAppMessage();
		appMessage2.setMsgContent("消费记录");
		appMessage2.setMsgTime("2015-11-6");
		messages.add(appMessage2);
		MyAppMessage appMessage3 = new MyAppMessage();
		appMessage3.setMsgContent("交易记录");
		appMessage3.setMsgTime("2015-11-7");
		messages.add(appMessage3);
		MyAppMessage appMessage4 = new MyAppMessage();
		appMessage4.setMsgContent("交易记录");
		appMessage4.setMsgTime("2015-11-7");
		messages.add(appMessage4);
		MyAppMessage appMessage5 = new MyAppMessage();
		appMessage5.setMsgContent("交易记录");
		appMessage5.setMsgTime("2015-11-7");
		messages.add(appMessage5);
		MyAppMessage appMessage6 = new MyAppMessage();
		appMessage6.setMsgContent("交易记录");
		appMessage6.setMsgTime("2015-11-7");
		messages.add(appMessage6);
		
		// The adapter is built over this list and attached to the list view found by initViews.
		// Calling this before initViews would fail on a null listView.
		messageAdapter = new MyMessageAdapter(getActivity(), messages);
		messageAdapter.notifyDataSetChanged();
		listView.setAdapter(messageAdapter);
	}
	
	@Override
	public void initViews(View view) {
		super.initViews(view);
		setTitleBarVisibility(View.VISIBLE, View.GONE);
		setTitle("消息");
		listView = (ListView) view.findViewById(R.id.msg_listview);
		listView.setOnItemClickListener(this);
	}

	@Override
	public boolean handleBack() {
		getActivity().getSupportFragmentManager().popBackStack();
		return true;
	}

	@Override
	protected void onBackClick() {
		// Unlike the other pages, super.onBackClick() is not called here, so only the back-stack
		// pop runs.
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated anew on each call rather than cached. openNetworkSettings must
		// follow initViews because it uses listView.
		rootView = inflater.inflate(R.layout.fragment_message, null);
		initViews(rootView);
		openNetworkSettings();
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

}
