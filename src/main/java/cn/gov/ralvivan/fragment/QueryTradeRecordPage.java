/*
 * Hosts two tabbed query pages, by card number and by NFC, in a ViewPager. An underline slides
 * between the two halves of the screen, and the selected label turns red. An ICRecharge event
 * carrying a card Intent is read through CardReader when probeCard reports an NFC card, otherwise
 * through CardManager. The card and its full trade list then open TradeRecordPage, and failed NFC
 * reads show a retry toast. initViews must run before selectTab or any event, since it sets
 * tabLine, tabWidth, the labels and cardHelper.
 */
package cn.gov.ralvivan.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.card.CardReader;
import cn.gov.ralvivan.card.TradeState;
import cn.gov.ralvivan.entity.CardInfo;
import cn.gov.ralvivan.entity.ICRecharge;
import cn.gov.ralvivan.entity.RalviVanInfo;
import cn.gov.ralvivan.util.CardManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/***
 * 交易记录查询
 */
public class QueryTradeRecordPage extends BasePage {

	private LinearLayout cardNumTab;
	
	private LinearLayout nfcTab;
	
	TextView cardNumLabel;
	
	TextView nfcLabel;
	
	private ViewPager pager;

	private FragmentStatePagerAdapter pagerAdapter;
	
	List<Fragment> pages;
	
	private View rootView, tabLine;
	
	private CardManager cardHelper;
	
	/**
	 * Half the screen width in pixels. It is the underline's width and its left margin under the
	 * NFC tab.
	 */
	int tabWidth;
	
	private void processIntent(Intent intent) {
		if (intent != null) {
			cardHelper.initFromIntent(intent);
			boolean isNfcCard = cardHelper.probeCard();
			if (isNfcCard) {
				queryNfcRecord(intent);
			} else {
				queryCardRecord(intent);
			}
		}
	}
	
	private void queryNfcRecord(Intent intent) {
		if (intent != null) {
			try {
				CardReader ycReader = CardReader.getInstance(context, "02");
				ycReader.connectFromIntent(intent);
				RalviVanInfo yongcheng = ycReader.readCardInfo();
				// Each read step stops with its own toast when it returns null, so a failed card
				// read and a failed record read give different messages.
				if (yongcheng == null) {
					showToast("获取卡信息失败，请重试");
					return;
				}
				// 1 is the same value QueryTradeRecordByNfcPage passes for its all-trades mode.
				TradeState tState = ycReader.readCardFile(1);
				if (tState == null) {
					showToast("获取交易记录失败，请重试");
					return;
				}
				TradeRecordPage page = new TradeRecordPage();
				Bundle bundle = new Bundle();
				bundle.putSerializable("trade_info", tState);
				bundle.putSerializable("nb_card", yongcheng);
				page.setArguments(bundle);

				navigateTo(page);
			} catch (Exception e) {
				e.printStackTrace();
				showToast("获取卡信息失败，请重试");
			}
		}
	}

	private void queryCardRecord(Intent intent) {
		if (intent != null) {
			cardHelper.initFromIntent(intent);
			CardInfo cardInfo = cardHelper.readYcCardInfo();
			TradeState trans = cardHelper.readAllTrades();
			// Navigation needs both reads to succeed; if either is null, the tap is ignored
			// without a message.
			if (trans != null && cardInfo != null) {
				TradeRecordPage page = new TradeRecordPage();
				Bundle bundle = new Bundle();
				bundle.putSerializable("trade_info", trans);
				bundle.putSerializable("nb_card", cardInfo);
				page.setArguments(bundle);

				navigateTo(page);
			}
		}
	}
	
	private void initTabLine() {
		tabLine = rootView.findViewById(R.id.id_iv_tabline);
		Display display = getActivity().getWindow().getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// For example, on a 1080-pixel-wide screen each tab's underline is 540 pixels wide.
		tabWidth = outMetrics.widthPixels / 2;
		ViewGroup.LayoutParams lp = tabLine.getLayoutParams();
		lp.width = tabWidth;
		tabLine.setLayoutParams(lp);
	}

	protected void selectTab(int margin, View label) {
		resetTabColors();
		// The cast requires tabLine's parent to be a LinearLayout. A margin of 0 puts the line
		// under the card-number tab, and tabWidth puts it under the NFC tab.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
		lp.leftMargin = margin;
		tabLine.setLayoutParams(lp);
		((TextView)label).setTextColor(Color.parseColor("#C6382E"));
	}
	 
	@Override
	public void initViews(View v) {
		super.initViews(v);
		setTitleBarVisibility(View.VISIBLE, View.GONE);
		setTitle("交易记录查询");
		
		// initTabLine reads rootView, so onCreateView must assign rootView before calling
		// initViews.
		initTabLine();
		
		cardHelper = new CardManager(context);
		
		cardNumTab = (LinearLayout) v.findViewById(R.id.id_ll_query_by_card_num);
		nfcTab = (LinearLayout) v.findViewById(R.id.id_ll_query_by_nfc);
		cardNumLabel = (TextView) v.findViewById(R.id.id_tv_query_by_card_num);
		nfcLabel = (TextView) v.findViewById(R.id.id_tv_query_by_nfc);
		pager = (ViewPager) v.findViewById(R.id.id_query_style_viewpager);
		cardNumTab.setOnClickListener(this);
		nfcTab.setOnClickListener(this);
		nfcLabel.setTextColor(Color.BLACK);
		
		pages = new ArrayList<Fragment>();
		pages.add(new QueryByCardNumPage());
		pages.add(new QueryByNfcPage());
		
		// The child fragment manager nests the two query pages inside this fragment rather than in
		// the activity.
		pagerAdapter = new TradeRecordPagerAdapter(this, getChildFragmentManager());
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		// Swipes are handled by TradeRecordPageChangeListener; tab taps in onClick set both the
		// page and the underline.
		pager.setOnPageChangeListener(new TradeRecordPageChangeListener(this));
	}
	
	@Override
	public boolean handleBack() {
		// Flag 0 pops back to the QueryPage entry without removing that entry.
		getActivity().getSupportFragmentManager().popBackStackImmediate(
				QueryPage.class.getName(), 0);
		return true;
	}

	@Override
	protected void onBackClick() {
		getActivity().getSupportFragmentManager().popBackStackImmediate(
				QueryPage.class.getName(), 0);
	}
	
	/**
	 * Greys both labels so that selectTab can then colour only the chosen one.
	 */
	protected void resetTabColors() {
		cardNumLabel.setTextColor(Color.parseColor("#999999"));
		nfcLabel.setTextColor(Color.parseColor("#999999"));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.id_ll_query_by_card_num:
			// The page and the underline are changed together, so the highlight stays on the
			// visible page.
			pager.setCurrentItem(0);
			selectTab(0, cardNumLabel);
			break;
		case R.id.id_ll_query_by_nfc:
			pager.setCurrentItem(1);
			selectTab(tabWidth, nfcLabel);
			break;
		default:
			break;
		}
	}
	
	@Override
	public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_query_trade_record, container, false);
		initViews(rootView);
		return rootView;
	}
	
	public void onEventMainThread(ICRecharge ecent) {
		// Each ICRecharge event's Intent is processed as a fresh card read.
		processIntent(ecent.getIntent());
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}
	
}
