/*
 * Retry handler for WebViewPage that hides the error view, shows the loading dialog and reloads
 * page.url.
 */
package cn.gov.ralvivan.fragment;

import android.view.View;

class RetryLoadListener implements View.OnClickListener {
	
	final WebViewPage page;
	
	RetryLoadListener(WebViewPage page){
		this.page = page;
	}

	public void onClick(View v) {
		//加载远程数据
		page.errorPage.setVisibility(View.GONE);

		page.loadingDialog.show();
		page.webView.loadUrl(page.url);
	}

}
