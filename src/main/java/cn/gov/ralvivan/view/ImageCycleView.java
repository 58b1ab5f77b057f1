/*
 * setImageResources rebuilds one dot per ad, hands the ads to an AdPagerAdapter inside the looping
 * CycleViewPager, and wires page-change and touch listeners that are given this view and share its
 * package-visible pager, dots and index. Auto-play posts a single AutoScrollTask on the view's own
 * message queue after a fixed delay.
 */
package cn.gov.ralvivan.view;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellebex.util.Base64;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.network.response.AdResourceData;

/**
 * The home banner: ad images that turn over by themselves every few seconds, with a row of dots
 * that marks the one shown.
 */
public class ImageCycleView extends FrameLayout {
	/**
	 * Delay in milliseconds before the next automatic turn.
	 */
	private static final int PLAY_DELAY = 3000;

	CycleViewPager viewPager;
	ImageView[] indicators;
	int currentIndex;
	/** image addresses from the server may come Base64-encoded */
	boolean decryptImages;
	private LinearLayout indicatorGroup;
	private final Runnable scrollTask = new AutoScrollTask(this);

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new CycleViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorGroup = new LinearLayout(context);
		indicatorGroup.setGravity(Gravity.CENTER);
		LayoutParams groupParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM);
		groupParams.bottomMargin = dp(8);
		addView(indicatorGroup, groupParams);
	}

	public void setNetImage(boolean netImage) {
		decryptImages = netImage;
	}

	public void setImageResources(List<AdResourceData> adList, AdCallback callback) {
		// Any pending scroll is cancelled before the pages are rebuilt.
		stopPlay();
		if (adList == null) {
			adList = new ArrayList<AdResourceData>();
		}
		indicatorGroup.removeAllViews();
		indicators = new ImageView[adList.size()];
		for (int i = 0; i < indicators.length; i++) {
			indicators[i] = new ImageView(getContext());
			indicators[i].setBackgroundResource(i == 0 ? R.drawable.nav_widget_highlighted
					: R.drawable.nav_widget_normal);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
			params.leftMargin = params.rightMargin = dp(4);
			indicatorGroup.addView(indicators[i], params);
		}
		// With no ads the dots are cleared, the array is set to null and no adapter or listener is
		// set.
		if (adList.isEmpty()) {
			// the loop adapter needs at least one page
			indicators = null;
			return;
		}
		viewPager.setAdapter(new AdPagerAdapter(this, getContext(), adList, callback));
		viewPager.setOnPageChangeListener(new CyclePageListener(this));
		viewPager.setOnTouchListener(new CycleTouchListener(this));
		// Page 1 is the first real ad, since the loop adapter puts an extra page at position 0.
		currentIndex = 1;
	}

	public void startImageCycle() {
		startPlay();
	}

	public void stopImageCycle() {
		stopPlay();
	}

	void startPlay() {
		// Removing first keeps at most one scroll task pending.
		removeCallbacks(scrollTask);
		postDelayed(scrollTask, PLAY_DELAY);
	}

	void stopPlay() {
		removeCallbacks(scrollTask);
	}

	String decryptUrl(String url) throws UnsupportedEncodingException {
		// Addresses starting with these prefixes pass through; any other is read as Base64 of
		// UTF-8 text.
		if (url.startsWith("http") || url.startsWith("file") || url.startsWith("drawable")) {
			return url;
		}
		return new String(Base64.decode(url), "UTF-8");
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 pixels.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
