/*
 * Static help page built from the fragment_help layout, with the title shown and the right button
 * hidden; both the back key and the back bar pop it off the back stack.
 */
package cn.gov.ralvivan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.gov.ralvivan.R;

public class HelpPage extends BasePage {

	@Override
	public void initViews(View view) {
		super.initViews(view);
		this.setTitle("充值帮助");
		this.setTitleBarVisibility(View.VISIBLE, View.GONE);
	}
	
	@Override
	public boolean handleBack() {
		getActivity().getSupportFragmentManager().popBackStack();
		// Always returns true, so the host does no further back handling.
		return true;
	}
	
	@Override
	protected void onBackClick() {
		getActivity().getSupportFragmentManager().popBackStack();
		super.onBackClick();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_help, null);
		this.initViews(rootView);
		
		return rootView;
	}
}
