/*
 * Shows the layout for looking up trade records by ID number, under a visible title bar with its
 * title set. Both the title bar's back button and the back key pop the fragment back stack.
 */
package cn.gov.ralvivan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.gov.ralvivan.R;

/**
 * 根据身份证号查询交易记录页面
 * @category 交易记录查询
 * 
 */


public class QueryByIdNumPage extends BasePage {

	private View rootView;
	
	public QueryByIdNumPage(){
		
	}
	

	@Override
	public void initViews(View root) {
		// The base setup runs first, before the title and title bar visibility are set.
		super.initViews(root);
		setTitle("交易记录查询");
		setTitleBarVisibility(View.VISIBLE, View.GONE);
	}

	@Override
	protected void onBackClick() {
		getActivity().getSupportFragmentManager()
		.popBackStack();
	}
	
	@Override
	public boolean handleBack() {
		getActivity().getSupportFragmentManager()
		.popBackStack();
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_query_trade_record_by_idnum, container, false);
		initViews(rootView);
		return rootView;
	}
}
