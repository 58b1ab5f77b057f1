/*
 * Pops the back stack after a password change. It returns to PersonalCenterPage when the flow came
 * from there or when pageType is 4, and otherwise returns to HomePage.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.util.AppState;

class ReturnToPageRunnable implements Runnable {
	
    final SetPasswordHandler handler;
	
	ReturnToPageRunnable(SetPasswordHandler handler){
		this.handler = handler;
	}

	public void run() {
		// Flag 0 keeps the named entry itself on the stack, so that page ends up on top.
		if(AppState.fromPersonalCenter || handler.page.pageType == 4){
			//弹出PersonalCenterPage
			handler.page.getActivity().getSupportFragmentManager().popBackStackImmediate(PersonalCenterPage.class.getName(), 0);
		}else{
			//回退到HomePage
			handler.page.getActivity().getSupportFragmentManager().popBackStackImmediate(HomePage.class.getName(), 0);
		}
	}
}
