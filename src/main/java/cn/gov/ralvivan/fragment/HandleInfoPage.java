/*
 * Page with two swipeable tabs, each a WebView loading a fixed web page; the type argument picks
 * the service-point pages when it is 1 and the card guideline pages for any other value. initViews
 * sets titles and URLs from pageType, builds the two page views for a ViewPager and places the tab
 * cursor, while tab clicks and page swipes go through listener classes that are given this page.
 * Back handling goes to the WebView of the current tab, and only when that view has no history
 * does the page pop itself off the back stack.
 */
package cn.gov.ralvivan.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.network.NetConstants;
import cn.gov.ralvivan.adapter.ServicePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HandleInfoPage extends BasePage {
	private WebView webPage1;
	private WebView webPage2;
	ViewPager viewPager;
	private ServicePagerAdapter pagerAdapter;
	private TextView tabTextView1;
	private TextView tabTextView2;
	ImageView cursor;
	private Bitmap cursorBitmap;
	int cursorOffset;
	int cursorWidth;
	Animation cursorAnimation;
	private int pageType = 0;
	private final String urlSmk = NetConstants.url("203.0.113.10:9000", "/fwzn/fwzn/smk.html");
	// 甬城通卡
	private final String urlYctk = NetConstants.url("203.0.113.10:9000", "/fwzn/fwzn/yctk.html");
	// 全业务
	private final String urlQyw = NetConstants.url("203.0.113.10:9000", "/fwzn/fwzn/qyw.html");
	// 非全业务
	private final String urlFqyw = NetConstants.url("203.0.113.10:9000", "/fwzn/fwzn/fqyw.html");
	/** 光标位置 0表示在初始位置 1表示在右边的位置*/
	int currentPage;
	private Matrix cursorMatrix = new Matrix();
	private List<View> pageViews = new ArrayList<View>();
	private String tab1Title = "";
	private String tab2Title = "";
	private String url1 = "";
	private String url2 = "";
	
	/** 初始化WebView的属性 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void configureWebView(WebView webView) {
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		// JavaScript is on, and the wide viewport with overview mode shows each page scaled to the
		// screen width when it first loads.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		
		// Page navigation inside the view is handled by InfoWebViewClient, which is given this
		// page.
		webView.setWebViewClient(new InfoWebViewClient(this));
	}
	
	@SuppressWarnings("deprecation")
	private void initCursor() {
		cursorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.red_line);
		cursorWidth = cursorBitmap.getWidth();
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		final int screenWidth = displayMetrics.widthPixels;
		/** 把剩余的宽度平分之后，获取两个文本控件中间的分割剩余宽度 */
		cursorOffset = (screenWidth - cursorWidth * 2) / 6;
		// The offset splits the leftover width: on a 1080-pixel screen with a 180-pixel line,
		// (1080 - 360) / 6 = 120, so the cursor starts 120 pixels from the left.
		cursorMatrix.setTranslate(cursorOffset, 0f);
		cursor.setImageMatrix(cursorMatrix);
		// Starts on the first tab, matching the cursor's initial position.
		currentPage = 0;
	}
	
	@Override
	public void initViews(View view) {
		super.initViews(view);
		// pageType is read in onCreate, which runs before the view is created, so it is already
		// set when this branch runs.
		if(pageType == 1){
			this.setTitle("服务网点");
			tab1Title = "全业务";
			tab2Title = "非全业务";
			url1 = urlQyw;
			url2 = urlFqyw;
		}else{
			this.setTitle("办理须知");
			tab1Title = "宁波市民卡";
			tab2Title = "甬城通卡";
			url1 = urlSmk;
			url2 = urlYctk;
		}
		
		this.setTitleBarVisibility(View.VISIBLE, View.GONE);
		
		cursor = (ImageView)view.findViewById(R.id.cursor);
		tabTextView1 = (TextView)view.findViewById(R.id.textView1);
		tabTextView2 = (TextView)view.findViewById(R.id.textView2);
		
		tabTextView1.setText(tab1Title);
		tabTextView2.setText(tab2Title);
		
		LayoutInflater layoutInflater = LayoutInflater.from(context);
			
		View layout1 = layoutInflater.inflate(R.layout.service_layout1, null);
		View layout2 = layoutInflater.inflate(R.layout.service_layout2, null);	
		
		webPage1 = (WebView)layout1.findViewById(R.id.webpage1);
		webPage2 = (WebView)layout2.findViewById(R.id.webpage2);

		// The order of this list fixes the tab order: layout1 is page 0 and layout2 is page 1.
		pageViews.add(layout1);
		pageViews.add(layout2);
		
		this.configureWebView(webPage1);
		this.configureWebView(webPage2);
		
		webPage1.loadUrl(url1);
		webPage2.loadUrl(url2);
		
		// Must follow the lookup of cursor, because initCursor sets that view's matrix.
		this.initCursor();
		
		pagerAdapter = new ServicePagerAdapter(pageViews);
		
		viewPager = (ViewPager)view.findViewById(R.id.viewPager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new TabSlideListener(this));
		
		tabTextView1.setOnClickListener(new SelectFirstTabListener(this));
			
		tabTextView2.setOnClickListener(new SelectSecondTabListener(this));
	}
	
	@Override
	public boolean handleBack() {
		// A currentPage of 0 or 1 picks the WebView; any other value does nothing, yet true is
		// still returned, so the host treats back as handled.
		switch (currentPage) {
		case 0:
			if (webPage1.canGoBack()) {
				webPage1.goBack();
			} else {
				getActivity().getSupportFragmentManager().popBackStack();
			}
			break;
		case 1:
			if (webPage2.canGoBack()) {
				webPage2.goBack();
			} else {
				getActivity().getSupportFragmentManager().popBackStack();
			}
			break;
		default:
			break;
		}
		
		return true;
	}
	
	@Override
	protected void onBackClick() {
		super.onBackClick();
		
		// Applies the same rules as handleBack to a click on the title bar's back area.
		switch (currentPage) {
		case 0:
			if (webPage1.canGoBack()) {
				webPage1.goBack();
			} else {
				getActivity().getSupportFragmentManager().popBackStack();
			}
			break;
		case 1:
			if(webPage2.canGoBack()) {
				webPage2.goBack();
			} else {
				getActivity().getSupportFragmentManager().popBackStack();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must set arguments; without a type key getInt gives 0, which selects the
		// guideline pages.
		pageType = this.getArguments().getInt("type");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_handle_info_page, null);
		
		this.initViews(rootView);
		
		return rootView;
	}

}
