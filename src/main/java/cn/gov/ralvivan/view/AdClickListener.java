/*
 * Forwards a click on an ad page to the adapter's callback, passing the ad at the stored position,
 * that position and the clicked view.
 */
package cn.gov.ralvivan.view;

import android.view.View;

import cn.gov.ralvivan.network.response.AdResourceData;

class AdClickListener implements View.OnClickListener {

		final AdPagerAdapter adapter;
		private final int position;

		AdClickListener(AdPagerAdapter adPagerAdapter, int pos) {
			this.adapter = adPagerAdapter;
			this.position = pos;
		}

		@Override
		public void onClick(View view) {
			adapter.callback.onAdClick(adapter.adList.get(position), position, view);
		}
	}
