package cn.gov.ralvivan.view;

import android.view.View;
import android.widget.ImageView;

import cn.gov.ralvivan.network.response.AdResourceData;

/**
 * Host hooks for the ad carousel: this interface handles both ad clicks and image loading.
 */
public interface AdCallback {

	/***
	 * 广告被点击.
	 * 
	 * @param info
	 *            被点击的广告的信息.
	 * @param position
	 *            被点击的广告的索引.
	 * @param view
	 *            被点击的广告的视图.
	 */
	public void onAdClick(AdResourceData info, int position, View view);

	/**
	 * 加载图片资源
	 * 
	 * @param imageURL
	 * @param imageView
	 */
	public void loadImage(String imageURL, ImageView imageView);

}
