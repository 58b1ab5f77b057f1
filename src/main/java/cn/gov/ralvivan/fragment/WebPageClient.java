/*
 * Drives WebViewPage's loading UI. The dialog shows when each page starts and hides when it
 * finishes or fails. On an error, loadState is set to 2, the WebView is hidden and the retry view
 * is shown. Links load inside the same WebView.
 */
package cn.gov.ralvivan.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {
	
	final WebViewPage page;
	
	WebPageClient(WebViewPage page){
		super();
		this.page = page;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		page.loadingDialog.dismiss();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		
		//显示loading动画
		page.loadingDialog.show();
		// Making the WebView visible again undoes the hiding done by onReceivedError when a retry
		// starts a new load.
		page.webView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		//加载出错
		page.loadState = 2;
		page.loadingDialog.dismiss();
		page.webView.setVisibility(View.GONE);
		
		page.errorNetText.setText("加载失败，点击重试");
		page.errorPage.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
