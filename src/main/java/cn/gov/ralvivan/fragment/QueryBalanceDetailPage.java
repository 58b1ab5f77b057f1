/*
 * Shows a card's number, balance, type name and validity date, plus a grid of the transit and
 * payment services it has enabled. The page starts from the card type and card object passed in
 * its arguments, and it renders them as soon as its views are found. While started, it is
 * registered on the default EventBus. A later card tap, delivered as an ICRecharge event, is read
 * again and checked by showCardInfo; if accepted, it replaces the card on screen. A card is read
 * as type 1 when CardManager.probeCard succeeds and as type 2 otherwise.
 */
package cn.gov.ralvivan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.adapter.OpenedAppAdapter;
import cn.gov.ralvivan.card.CardReader;
import cn.gov.ralvivan.entity.CardInfo;
import cn.gov.ralvivan.entity.ICRecharge;
import cn.gov.ralvivan.entity.RalviVanInfo;
import cn.gov.ralvivan.entity.OpenedApp;
import cn.gov.ralvivan.util.AccountFormatter;
import cn.gov.ralvivan.util.AgencyUtils;
import cn.gov.ralvivan.util.CardManager;
import cn.gov.ralvivan.util.Logger2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额及开通应用信息展示页面
 * @category 查询余额
 * 
 */


public class QueryBalanceDetailPage extends BasePage {

	private TextView cardNumView, balanceView, kindView, dateView;
	private RelativeLayout nfcIconLayout;
	private LinearLayout dateLayout;
	private View rootView;
	/** 开通的应用列表 */
	private List<OpenedApp> openedApps;
	/** 开通的应用列表展示 */
	private GridView appGrid;

	/**
	 * Current card and its type, first filled from the arguments in onCreate and then replaced by
	 * each accepted tap. A cardType of 0 means no type was passed, which skips the icon choice in
	 * openNetworkSettings. ralviVanInfo is set only for type 1.
	 */
	private CardInfo cardInfo;
	private RalviVanInfo ralviVanInfo;
	private int cardType;

	private CardReader cardReader;
	/** 通用读卡器 */
	private CardManager intentParser;

	public QueryBalanceDetailPage() {

	}

	/** 展示卡片信息 */
	private void showCardInfo(int cardType, CardInfo cardInfo) {
		// A null read result leaves the current card on screen. Type 1 is rejected only for codes
		// -1 and -2. Type 2 is accepted only for code 1 with an unlocked card. Any other cardType
		// skips these checks. On rejection the fields keep the previous card.
		if (cardInfo != null) {
			if (cardType == 1) {
				int type = cardInfo.getType();
				if (type == -1) {
					showToast("该卡片暂不支持查询");
					return;
				} else if (type == -2) {
					showToast("" + cardInfo.getErrorDesp());
					return;
				}
			} else if (cardType == 2) {
				// 市民卡和甬城通的不一样在这里做判断
				int type = cardInfo.getType();
				if (type == -2) {
					showToast("" + cardInfo.getErrorDesp());
					return;
				} else if (type == 1) {
					if (cardInfo.isLockFlag()) {
						showToast("卡片已锁，请前往市民卡网点处理");
						return;
					}
				} else {
					showToast("" + cardInfo.getErrorDesp());
					return;
				}
			}

			// Stored before rendering, because openNetworkSettings reads these fields, not the
			// parameters.
			this.cardInfo = cardInfo;
			this.cardType = cardType;
			openNetworkSettings();
		}
	}

	/**
	 * Renders the stored card into the views, so the views must already be found; initViews does
	 * that before calling it.
	 */
	private void openNetworkSettings() {
		if (cardInfo != null) {
			if (cardType == 1) {
				// Type 1 casts to RalviVanInfo, so a type-1 card must be of that class.
				ralviVanInfo = (RalviVanInfo) cardInfo;
				// The agency decides between the local card picture and the picture for other
				// cards.
				if (AgencyUtils.isLocalAgency(ralviVanInfo.getAgency())) {
					nfcIconLayout.setBackgroundResource(R.drawable.big_card);
				} else {
					nfcIconLayout.setBackgroundResource(R.drawable.othercard);
				}
			} else if (cardType == 2) {
				nfcIconLayout.setBackgroundResource(R.drawable.yongcheng_card_big);
			}
			String cardDate = cardInfo.getCardTerm();
			// An empty or null validity term hides the whole date row instead of showing a blank
			// value.
			if (!TextUtils.isEmpty(cardDate)) {
				dateLayout.setVisibility(View.VISIBLE);
				dateView.setText(cardDate);
			} else {
				dateLayout.setVisibility(View.GONE);
			}
			String accountNum = cardInfo.getCardAccount();
			String balance = cardInfo.getCardBalance();
			Logger2.debug(pageName, "balance:" + balance);
			kindView.setText(cardInfo.getCardName() + "");

			// An empty account number clears the previous card's.
			if (!TextUtils.isEmpty(accountNum)) {
				cardNumView.setText(AccountFormatter.formatCardNum(accountNum));
			} else {
				cardNumView.setText("");
			}

			// A non-empty balance gets the yuan suffix, for example "12.50" becomes "12.50元"; an
			// empty or null balance shows nothing.
			if (!TextUtils.isEmpty(balance)) {
				balance = new StringBuilder(balance).append("元").toString();
			} else {
				balance = "";
			}

			balanceView.setText(balance);

			// A new adapter is built each time, so the grid shows the list just rebuilt from the
			// current card.
			buildAppList();
		    OpenedAppAdapter adapter = new OpenedAppAdapter(context, openedApps);
		    appGrid.setAdapter(adapter);
		}
	}

	/**
	 * 构建开通应用列表
	 */
	private void buildAppList() {
		// Always yields eight entries: the seven services, then one blank entry. Enabled services
		// are inserted at loc, which counts the enabled ones so far, so they keep their checking
		// order at the front. Disabled services are appended. For example, with only subway and
		// shopping on, the order is subway, shopping, bus, taxi, then the remaining disabled ones
		// and the blank entry. cardInfo must be non-null.
		openedApps = new ArrayList<OpenedApp>();
		// 已开通的应用依次插在前面，未开通的追加到末尾
		int loc = 0;
		if (cardInfo.isBusOpen()) {
			OpenedApp app = new OpenedApp(true, R.drawable.bus_normal, "公交",
					"享受行业规定折扣。");
			loc = 0;
			openedApps.add(loc, app);
			++loc;
		} else {
			OpenedApp app = new OpenedApp(false, R.drawable.bus_unenable, "公交",
					"享受行业规定折扣。");
			// With nothing added yet, inserting the disabled bus entry at index 0 is the same as
			// appending it.
			openedApps.add(loc, app);
		}
		if (cardInfo.isSubwayOpen()) {
			OpenedApp app = new OpenedApp(true, R.drawable.subway_normal, "地铁",
					"享受行业规定折扣。");
			openedApps.add(loc, app);
			++loc;
		} else {
			OpenedApp app = new OpenedApp(false, R.drawable.subway_unenable, "地铁",
					"享受行业规定折扣。");
			openedApps.add(app);
		}
		if (cardInfo.isTaxiOpen()) {
			OpenedApp app = new OpenedApp(true, R.drawable.taxi_normal, "出租",
					"支持在宁波市区4000多辆出租车上刷卡支付车费。");
			openedApps.add(loc, app);
			++loc;
		} else {
			OpenedApp app = new OpenedApp(false, R.drawable.taxi_unenable, "出租",
					"支持在宁波市区4000多辆出租车上刷卡支付车费。");
			openedApps.add(app);
		}
		if (cardInfo.isShoppingOpen()) {
			OpenedApp app = new OpenedApp(true, R.drawable.shopping_normal, "购物",
					"可在全国范围内所有支持银联卡的签约商户刷卡消费，包括商场、超市、餐饮、部分菜场等。");
			openedApps.add(loc, app);
			++loc;
		} else {
			OpenedApp app = new OpenedApp(false, R.drawable.shopping_unenable,
					"购物", "可在全国范围内所有支持银联卡的签约商户刷卡消费，包括商场、超市、餐饮、部分菜场等。");
			openedApps.add(app);
		}
		if (cardInfo.isWatchOpen()) {
			OpenedApp app = new OpenedApp(true, R.drawable.watch_normal, "咪表",
					"已开通开明街（天一广场西侧），其他区域陆续开通。");
			openedApps.add(loc, app);
			++loc;
		} else {
			OpenedApp app = new OpenedApp(false, R.drawable.watch_unenable, "咪表",
					"已开通开明街（天一广场西侧），其他区域陆续开通。");
			openedApps.add(app);
		}
		if (cardInfo.isPublicBicyle()) {
			OpenedApp app = new OpenedApp(true, R.drawable.bicyle_normal, "自行车",
					"需至市民卡网点缴纳200元信用保证金开通该业务，使用时可享1小时免费骑车优惠。");
			openedApps.add(loc, app);
			++loc;
		} else {
			OpenedApp app = new OpenedApp(false, R.drawable.bicyle_unenable,
					"自行车", "需至市民卡网点缴纳200元信用保证金开通该业务，使用时可享1小时免费骑车优惠。");
			openedApps.add(app);
		}
		if (cardInfo.isParkOpen()) {
			OpenedApp app = new OpenedApp(true, R.drawable.park_normal, "停车场",
					"停车场功能即将开通。");
			openedApps.add(loc, app);
			++loc;
		} else {
			OpenedApp app = new OpenedApp(false, R.drawable.park_unenable, "停车场",
					"停车场功能即将开通。");
			openedApps.add(app);
		}

		// The final entry is disabled, with resource id 0 and empty texts, and is added whatever
		// the service flags are.
		OpenedApp app = new OpenedApp(false, 0, "", "");
		openedApps.add(app);

	}

	private void initIntentParser() {
		// Called from onStart, so a fresh parser is made on each start; onEventMainThread relies
		// on it being set.
		intentParser = new CardManager(context);
	}


	@Override
	public void initViews(View root) {
		super.initViews(root);
		setTitleBarVisibility(View.VISIBLE, View.GONE);
		setTitle("余额及已开通应用查询");
		// Every view must be found before the openNetworkSettings call below, which writes to
		// them.
		cardNumView = (TextView) root.findViewById(R.id.tv_card_num);
		balanceView = (TextView) root.findViewById(R.id.tv_card_balance);
		kindView = (TextView) root.findViewById(R.id.tv_card_kind);
		dateLayout = (LinearLayout) root.findViewById(R.id.card_date_layout);
		dateView = (TextView) root.findViewById(R.id.tv_card_date);
		nfcIconLayout = (RelativeLayout) root.findViewById(R.id.recharge_nfc_icon);

		appGrid = (GridView) root.findViewById(R.id.gv_app);

		// 展示卡片信息
		openNetworkSettings();

	}

	@Override
	protected void onBackClick() {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	public boolean handleBack() {
		getActivity().getSupportFragmentManager().popBackStack();
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These keys match the ones QueryBalancePage puts in the bundle. Without arguments,
		// cardType stays 0 and cardInfo stays null, so nothing is rendered.
		Bundle extras = getArguments();
		if (extras != null) {
			this.cardType = extras.getInt("cardType", 0);
			this.cardInfo = (CardInfo) extras.getSerializable("nb_card");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_query_balance_detail,
				container, false);
		initViews(rootView);

		return rootView;
	}

	/**
	 * Runs on the main thread for each ICRecharge event posted while the page is started. A null
	 * intent is ignored. Any exception from reading or showing the card is caught, logged and
	 * reported with a retry toast.
	 */
	public void onEventMainThread(ICRecharge ev) {
		Intent intent = ev.getIntent();

		try {
			if (intent != null) {
				Logger2.debug(pageName, "====onEventMainThread===");
				CardInfo ci;
				intentParser.initFromIntent(intent);
				if (intentParser.probeCard()) {
					Logger2.debug(pageName, "====宁波市民卡===");
					// Type 1 cards are read through the CardReader instance obtained for "02",
					// which is connected to the tag in the intent before reading.
					cardReader = CardReader.getInstance(context, "02");
					cardReader.connectFromIntent(intent);
					ci = cardReader.readCardInfo();
					// 处理查询结果
					showCardInfo(1, ci);
				} else {
					Logger2.debug(pageName, "====甬城通===");
					// 尝试去读取甬城通卡
					ci = intentParser.readYcCardInfo();
					showCardInfo(2, ci);
				}
				Logger2.debug(pageName, "====CardInfo：" + ci);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("获取卡信息失败，请重试");
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering here and unregistering in onStop limits card events to the time the page is
		// started.
		EventBus.getDefault().register(this);
		initIntentParser();
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}


}
