/*
 * Supplies one ImageView per ad to a ViewPager. For each page, instantiateItem first resolves the
 * image URL. It decrypts the URL through the owning ImageCycleView when that view's decryptImages
 * flag is set, and falls back to the raw URL if decryption throws. It then reuses a recycled view
 * or builds a new one, wires a click listener and asks the callback to load the image. destroyItem
 * removes the view and returns it to the recycled list for the next instantiateItem.
 */
package cn.gov.ralvivan.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout.LayoutParams;

import cn.gov.ralvivan.network.response.AdResourceData;

import java.util.ArrayList;
import java.util.List;

class AdPagerAdapter extends PagerAdapter {

	List<AdResourceData> adList = new ArrayList<AdResourceData>();
	private Context context;
	AdCallback callback;
	private List<ImageView> recycledViews;
	final ImageCycleView owner;

	public AdPagerAdapter(ImageCycleView imageCycleView, Context context,
			List adlist, AdCallback callback) {
		this.owner = imageCycleView;
		this.context = context;
		this.adList = adlist;
		this.callback = callback;
		recycledViews = new ArrayList<ImageView>();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// The cast holds because instantiateItem only ever returns ImageViews.
		recycledViews.add((ImageView) object);
	}

	@Override
	public int getCount() {
		return adList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String url = null;
		try {
			url = owner.decryptImages ? owner.decryptUrl(adList.get(position)
					.getImgUrl()) : adList.get(position).getImgUrl();
		} catch (Exception e) {
			url = adList.get(position).getImgUrl();
		}
		ImageView imageView = null;
		if (recycledViews.isEmpty()) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ScaleType.FIT_XY);
		} else {
			imageView = recycledViews.remove(0);
		}
		imageView.setOnClickListener(new AdClickListener(this, position));
		imageView.setTag(url);
		container.addView(imageView);
		callback.loadImage(url, imageView);
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

}
