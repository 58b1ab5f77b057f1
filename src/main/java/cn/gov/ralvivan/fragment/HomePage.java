/*
 * Home page showing a rotating ad banner, a scrolling notice line and four tabs leading to the
 * recharge, query, personal center and service info pages. After the activity is created,
 * initViews binds the views and calls loadLocalData, which fills the banner and notices from JSON
 * cached in the local database. If AppState.needLoadData is set and there is a connection, it also
 * shows a loading dialog, starts the notice timer and requests ad resources. Network replies come
 * back through handler classes given this page, and a NetNotify event on EventBus makes the page
 * reload from the database; EventBus registration and the notice timer live from onCreateView to
 * onDestroyView.
 */
package cn.gov.ralvivan.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.db.AdResourceTable;
import cn.gov.ralvivan.db.NbDataDbHelper;
import cn.gov.ralvivan.db.NotifyMsgTable;
import cn.gov.ralvivan.db.WhiteListDbHelper;
import cn.gov.ralvivan.entity.NetNotify;
import cn.gov.ralvivan.network.HttpHelper;
import cn.gov.ralvivan.network.request.AdResourceRequest;
import cn.gov.ralvivan.network.request.WhiteListRequest;
import cn.gov.ralvivan.network.response.AdResourceData;
import cn.gov.ralvivan.network.response.NotifyMessageData;
import cn.gov.ralvivan.util.AppState;
import cn.gov.ralvivan.util.Logger2;
import cn.gov.ralvivan.util.PrefsUtil;
import cn.gov.ralvivan.view.AdCallback;
import cn.gov.ralvivan.view.ImageCycleView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class HomePage extends BasePage implements ViewSwitcher.ViewFactory {
	private LinearLayout tabPersonalCenter;
	private LinearLayout tabQuery;
	private LinearLayout tabRecharge;
	private LinearLayout tabGuide;
	
	/** 推荐位列表 */
	List<AdResourceData> adList = new ArrayList<AdResourceData>();
	/** 通知消息列表 */
	List<NotifyMessageData> noticeList = new ArrayList<NotifyMessageData>();
	/**
	 * Index into noticeList of the title now shown; it is reset to 0 whenever notices are read
	 * from the database.
	 */
	int noticeIndex = 0;
	private View rootView;
	private ImageCycleView banner;
	private TextSwitcher noticeSwitcher;
	private Timer noticeTimer;
	NbDataDbHelper adDbHelper;
	WhiteListDbHelper notifyDbHelper;
	Dialog loadingDialog;
	private String updateTime = "";
	boolean dataLoaded = false;
	
	HttpHelper httpHelper;
	/**
	 * requestAdResources sets requestState to stateAdLoaded after sending its request.
	 */
	int stateAdLoaded = 1;
	int stateNoticeLoaded = 2;
	int requestState;
	
	/**
	 * isNet tells the banner whether its entries are network images or a local drawable; each call
	 * sets the list again and restarts cycling.
	 */
	void refreshBanner(boolean isNet) {
		banner.setNetImage(isNet);
		banner.setImageResources(adList, bannerListener);
		banner.startImageCycle();
	}
	
	private AdCallback bannerListener = new HomeBannerCallback(this);
	
	private Handler mainHandler = new WhiteListHandler(this,Looper.getMainLooper());
	
	/**
	 * Sends a white-list request carrying the stored update time, answered on mainHandler.
	 */
	final void requestWhiteList() {		
		WhiteListRequest request = new WhiteListRequest(updateTime);
		new HttpHelper(context,mainHandler).doRequest(request);
	}
	
	private void loadLocalData() {
		// When both lists already hold data and dataLoaded is set, this only restarts the banner;
		// the return comes before the try, so no network load starts either.
		if (adList.size() > 0 && noticeList.size() > 0 && dataLoaded) {
			refreshBanner(true);
			return;
		}
		
		try {
			List<AdResourceTable> localAdSourceList = adDbHelper.queryAll(AdResourceTable.class);
			List<NotifyMsgTable> localNotifyMsgList = adDbHelper.queryAll(NotifyMsgTable.class);
			
			// Only the first stored row is parsed, and its JSON replaces adList.
			if (localAdSourceList != null && localAdSourceList.size() > 0) {
				Logger2.log(pageName,"=====本地数据库广告资源：" + localAdSourceList.size());
				String json = localAdSourceList.get(0).getAdJson();
				adList = JSON.parseObject(json,
						new HomeAdResponseType(this)).getBusiness()
						.getTitleList();
				
				refreshBanner(true);
			} else if (!isNetworkAvailable()) {
				AdResourceData adData = new AdResourceData("drawable://" + R.drawable.banner_default, "");
				adList.add(adData);
				
				refreshBanner(false);
			}

			if (localNotifyMsgList != null && localNotifyMsgList.size() > 0) {
				Logger2.log(pageName,"=====本地数据库通知消息资源：" + localNotifyMsgList.size());
				String json = localNotifyMsgList.get(0).getNotifyJson();
				
				noticeList = JSON.parseObject(json,
						new HomeNotifyResponseType(this)).getBusiness()
						.getNoticeList();
				noticeIndex = 0;
				
				Logger2.log(pageName,"=====msgDatas:" + noticeList);
			}
		} catch (DbException e) {
			e.printStackTrace();
		} finally {
			// Runs after the database read even if it threw; the network load happens only while
			// AppState.needLoadData is set, and onDestroyView clears it.
			if (AppState.needLoadData && isNetworkAvailable()) {
				loadingDialog.show();
				
				this.startNoticeTimer();
				this.requestAdResources();
			}
		}
	}
	
	private void requestAdResources() {		
		AdResourceRequest adSource = new AdResourceRequest();
		httpHelper.doRequest(adSource);
		
		requestState = stateAdLoaded;
	}
	
	Handler httpHandler = new HomeDataHandler(this,Looper.getMainLooper());
	
	/** 开启定时器，用于滚动消息通知的文字 */
	private void startNoticeTimer() {
		// One timer at a time: a reload replaces it, and the view's end stops it.
		if (noticeTimer != null) {
			noticeTimer.cancel();
		}
		noticeTimer = new Timer();
		// PollTask first runs after 1 ms and then every 5000 ms, on the Timer's own thread rather
		// than the main thread.
		noticeTimer.scheduleAtFixedRate(new PollTask(this), 1,5000);
	}
	
	final int nextNoticeIndex(){
		int index;
		
		// Wraps to the start: with 3 notices and noticeIndex 2, index becomes 3, which is past the
		// last slot 2, so it drops to 3 - 3 = 0; a single notice always stays at 0.
		if (noticeList.size() == 1) {
			index = 0;
		} else {
			index = noticeIndex + 1;
			if (index > noticeList.size() - 1) {
				index -= noticeList.size();
			}
		}
		
		return index;
	}
	
	final void updateNoticeText() {
		// Reads noticeList at noticeIndex, so the index must lie within the current list.
		noticeSwitcher.setText(noticeList.get(noticeIndex).getNoticeTitle());
	}

	@Override
	public void initViews(View view) {
		super.initViews(view);
		setTitleBarVisibility(View.GONE, View.GONE);
		this.setTitle("宁波市民卡");
		
		loadingDialog = this.createProgressDialog("正在加载...", false);
		
		// The stored update time, empty by default, is what requestWhiteList sends.
		updateTime = (String) PrefsUtil.getValue(context,"update_time", "");
		
		tabPersonalCenter = (LinearLayout) view.findViewById(R.id.tab_personalcenter);
		tabQuery = (LinearLayout) view.findViewById(R.id.tab_query);
		tabRecharge = (LinearLayout) view.findViewById(R.id.tab_recharge);
		tabGuide = (LinearLayout) view.findViewById(R.id.tab_guide);
		
		/** 初始化界面上的控件 */
		banner = (ImageCycleView) rootView.findViewById(R.id.home_banner);

		// A blank placeholder keeps noticeList non-empty before setFactory, because makeView reads
		// the current entry as soon as the switcher builds its views.
		if (noticeList.size() <= 0) {
			noticeList.add(new NotifyMessageData("", ""));
		}

		noticeSwitcher = (TextSwitcher) view.findViewById(R.id.home_notice_text);
		noticeSwitcher.setFactory(this);
		noticeSwitcher.setInAnimation(AnimationUtils.loadAnimation(context,
				R.anim.in_from_down));
		noticeSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context,
				R.anim.out_to_up));

		noticeSwitcher.setOnClickListener(new NoticeClickListener(this));
		
		// These helpers must exist before loadLocalData, which reads the database and sends
		// requests through httpHelper.
		adDbHelper = new NbDataDbHelper(context);
		notifyDbHelper = new WhiteListDbHelper(context);
		httpHelper = new HttpHelper(context,httpHandler);
		
		tabPersonalCenter.setOnClickListener(this);
		tabQuery.setOnClickListener(this);
		tabRecharge.setOnClickListener(this);
		tabGuide.setOnClickListener(this);
		
		loadLocalData();
		
	}
	
	@Override
	public View makeView() {
		TextView textView = new TextView(context);
		textView.setTextSize(12);
		textView.setTextColor(Color.rgb(102, 102, 102));
		// Shows the current notice title; the switcher calls this method to create its text views.
		textView.setText(noticeList.get(noticeIndex).getNoticeTitle());

		return textView;
	}

	@Override
	public boolean handleBack() {
		// Returns false, leaving the back key to the host.
		return false;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Passing false skips the network prompt, so an offline start only gets a toast.
		super.handleActivityCreated(savedInstanceState, false);
		
		boolean isAvailable = isNetworkAvailable();
		
		if (!isAvailable) {
			showToast("网络未连接");
		}

		// Views are bound here, after onCreateView has inflated rootView.
		initViews(rootView);
	}
	
	@Override
	public void onClick(View v) {
		// super handles the title bar and right button; the switch below matches the tab ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tab_recharge:
			// Recharge and query both need NFC, while personal center and service info open
			// without the check.
			if(this.checkNfc()){
				Bundle bundle = new Bundle();
				BasePage fragmentPage = null;
				
				// Logged-in users go straight to recharge with page type 1; everyone else goes to
				// login with entrance set to false.
				if (AppState.loggedIn) {
					fragmentPage = new RechargePage();
					bundle.putInt("RechargePageType", 1);
				}else {
					fragmentPage = new LoginPage();
					bundle.putBoolean("entrance", false);
				}
				
				fragmentPage.setArguments(bundle);
				this.navigateTo(fragmentPage);
			}
			
			break;

		case R.id.tab_query:
			if(this.checkNfc()){
				BasePage fragmentPage = new QueryPage();
				this.navigateTo(fragmentPage);
			}
			break;
		case R.id.tab_personalcenter:	
			BasePage fragmentPage = new PersonalCenterPage();
			this.navigateTo(fragmentPage);
			break;
		case R.id.tab_guide:
			fragmentPage = new ServiceInfomationPage();
			this.navigateTo(fragmentPage);
			break;
		default:
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		/** 注册EventBus */
		EventBus.getDefault().register(this);
		
		// EventBus is registered just before this and unregistered in onDestroyView, so events
		// only arrive while the view exists.
		rootView = inflater.inflate(R.layout.fragment_home_page, container, false);
		
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		/** 反注册EventBus */
		EventBus.getDefault().unregister(this);
		if (noticeTimer != null) {
			noticeTimer.cancel();
		}
		
		// Clearing the flag means a rebuilt home view shows cached data without another network
		// load.
		AppState.needLoadData = false;
	}
	
	/**
	 * EventBus calls this on the main thread for each posted NetNotify; it reloads from the
	 * database, subject to loadLocalData's early return.
	 */
	public void onEventMainThread(NetNotify netNotify) {
		loadLocalData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// banner is set only in initViews, hence the null checks here and in onResume; cycling
		// stops while the page is paused.
		if (banner != null) {
			banner.stopImageCycle();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (banner != null) {
			banner.startImageCycle();
		}
	}
}
