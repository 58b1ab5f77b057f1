/*
 * Inflates the layout for looking up trade records by NFC and returns it. initViews does nothing
 * here, so no title is set. Both back paths pop the fragment back stack, and handleBack returns
 * true.
 */
package cn.gov.ralvivan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.gov.ralvivan.R;

/**
 * 根据NFC查询卡交易记录的页面
 * @category 交易记录查询
 * 
 */

public class QueryByNfcPage extends BasePage {

	private View rootView;

	public QueryByNfcPage() {

	}

	@Override
	public void initViews(View root) {

	}

	@Override
	protected void onBackClick() {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	public boolean handleBack() {
		getActivity().getSupportFragmentManager().popBackStack();
		return true;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_query_trade_record_by_nfc,
				container, false);
		initViews(rootView);

		return rootView;
	}
}
