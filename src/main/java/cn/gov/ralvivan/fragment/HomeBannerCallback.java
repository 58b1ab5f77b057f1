/*
 * Handles banner events for HomePage. Images load through the shared ImageLoader instance, and a
 * click opens the ad's link in a WebViewPage.
 */
package cn.gov.ralvivan.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.gov.ralvivan.network.response.AdResourceData;
import cn.gov.ralvivan.util.Logger2;
import cn.gov.ralvivan.view.AdCallback;

import com.nostra13.universalimageloader.core.ImageLoader;

class HomeBannerCallback implements AdCallback {
	
	final HomePage page;
	
	HomeBannerCallback(HomePage page){
		this.page = page;
	}
	
	/**
	 * Every click logs the image URL. Navigation happens only when the ad has a non-empty href,
	 * which is passed to WebViewPage under the key ad_href.
	 */
	public void onAdClick(AdResourceData adData, int currentItem, View view) {
		Logger2.log(page.pageName, "" + adData.getImgUrl());
		String adHref = adData.getImgHref();
		if(!TextUtils.isEmpty(adHref)){
			Bundle args = new Bundle();
			args.putString("ad_href", adHref);
			WebViewPage webPage = new WebViewPage();
			webPage.setArguments(args);
			page.navigateTo(webPage);
		}
	}

	public void loadImage(String imgUrl, ImageView imageView) {
		ImageLoader.getInstance().displayImage(imgUrl, imageView);
	}
}
