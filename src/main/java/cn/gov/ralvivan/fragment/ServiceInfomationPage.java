/*
 * Shows the service guide menu and opens a page for each of its three entries. The first two open
 * HandleInfoPage with type 1 or type 2 in its arguments, and the third opens InfomationPage with
 * no arguments. Back, from either the title bar or the system, pops the fragment back stack.
 */
package cn.gov.ralvivan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.gov.ralvivan.R;

public class ServiceInfomationPage extends BasePage {
	private String guideUrl="http://203.0.113.10:9000/fwzn/fwzn/zx.html";
	
	@Override
	public void initViews(View root) {
		super.initViews(root);
		setTitle("服务指南");
		// As on the other pages, the first title-bar control, the back control, is shown and the
		// second is hidden.
		setTitleBarVisibility(View.VISIBLE, View.GONE);
		
		root.findViewById(R.id.service_net_query).setOnClickListener(this);
		root.findViewById(R.id.service_card_info).setOnClickListener(this);
		root.findViewById(R.id.service_info).setOnClickListener(this);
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
		View root=inflater.inflate(R.layout.fragment_service_guide, null);
		initViews(root);
		return root;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		Bundle bundle=new Bundle();
		WebViewPage page=new WebViewPage();
		switch(view.getId()){
		case R.id.service_net_query:

			// The two HandleInfoPage entries differ only in the type value: 1 here and 2 below.
			HandleInfoPage page2=new HandleInfoPage();
			Bundle bundle2=new Bundle();
			bundle2.putInt("type", 1);
			page2.setArguments(bundle2);
			navigateTo(page2);
			
			
			break;
		case R.id.service_card_info:
			HandleInfoPage page5=new HandleInfoPage();
			Bundle bundle5=new Bundle();
			bundle5.putInt("type", 2);
			page5.setArguments(bundle5);
			navigateTo(page5);
			
			break;
		case R.id.service_info:
			
			InfomationPage page3=new InfomationPage();
			navigateTo(page3);
			
			break;
		}
	}
	
}
