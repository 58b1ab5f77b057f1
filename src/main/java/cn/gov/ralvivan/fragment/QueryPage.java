/*
 * Shows the query menu and opens a page for the tapped entry: the balance check, or the NFC trade
 * record page with a "record" argument of 1 for all trades or 2 for recharges. Back presses pop
 * this page off the activity's fragment back stack.
 */
package cn.gov.ralvivan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.gov.ralvivan.R;

/**
 * 查询页面
 */
public class QueryPage extends BasePage {

	private View contentView;

	@Override
	public void initViews(View v) {
		super.initViews(v);
		
		setTitle("查询");
		setTitleBarVisibility(View.VISIBLE, View.GONE);
		
		// All three rows send their clicks to this page's onClick, which tells them apart by view
		// id.
		v.findViewById(R.id.id_rl_query_balance).setOnClickListener(this);
		v.findViewById(R.id.id_rl_query_trade_record).setOnClickListener(this);
		v.findViewById(R.id.id_rl_query_recharge_trade_record).setOnClickListener(this);
	}

	@Override
	public boolean handleBack() {
		getActivity().getSupportFragmentManager().popBackStack();
		return false;
	}

	@Override
	protected void onBackClick() {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	public android.view.View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_query, container, false);
		initViews(contentView);
		return contentView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		// The balance page is opened with no arguments.
		case R.id.id_rl_query_balance:// 核查余额
			navigateTo(new QueryBalancePage());
			break;
		// The braces give each case its own scope, so both cases can declare page and bundle.
		case R.id.id_rl_query_trade_record: { // 交易记录
			QueryTradeRecordByNfcPage page = new QueryTradeRecordByNfcPage();
			Bundle bundle = new Bundle();
			// QueryTradeRecordByNfcPage reads this key in onCreate; 1 makes the card path read all
			// trades.
			bundle.putInt("record", 1);
			page.setArguments(bundle);
			navigateTo(page);
			break;
		}
		case R.id.id_rl_query_recharge_trade_record:{ // 充值交易记录
			QueryTradeRecordByNfcPage page = new QueryTradeRecordByNfcPage();
			Bundle bundle = new Bundle();
			bundle.putInt("record", 2);
			page.setArguments(bundle);
			navigateTo(page);
			break;
		}
		default:
			break;
		}
	}
}
