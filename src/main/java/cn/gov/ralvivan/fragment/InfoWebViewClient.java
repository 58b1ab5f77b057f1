/*
 * WebView client for HandleInfoPage that loads every requested link inside the same WebView.
 * Returning true marks the load as handled here.
 */
package cn.gov.ralvivan.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class InfoWebViewClient extends WebViewClient {
	
	final HandleInfoPage page;
	
	InfoWebViewClient(HandleInfoPage page){
		super();
		this.page = page;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
