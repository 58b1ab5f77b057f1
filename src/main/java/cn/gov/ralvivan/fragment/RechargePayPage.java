/*
 * Lets the user pick a top-up amount for a card and submit the payment. onCreate takes the
 * CardInfo and card type from the arguments, and onStart fills the card panel and disables amounts
 * that would push the balance over the card's trade limit. The pay button checks the chosen amount
 * again before sending a YlRequest through payHelper, whose replies go to RechargePayHandler on
 * the main looper. The final outcome arrives as a YLResult over EventBus, which is registered in
 * onCreateView and unregistered in onDestroyView. On success, openRechargePage forwards the
 * amount, order and serial number to RechargePage.
 */
package cn.gov.ralvivan.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.entity.CardInfo;
import cn.gov.ralvivan.entity.RalviVanInfo;
import cn.gov.ralvivan.entity.YLResult;
import cn.gov.ralvivan.network.HttpHelper;
import cn.gov.ralvivan.network.request.YlRequest;
import cn.gov.ralvivan.util.AccountFormatter;
import cn.gov.ralvivan.util.AgencyUtils;
import cn.gov.ralvivan.util.Logger2;
import cn.gov.ralvivan.util.PrefsUtil;
import cn.gov.ralvivan.view.ConfirmDialog;

import de.greenrobot.event.EventBus;

public class RechargePayPage extends BasePage {
	private View rootView;
	private RalviVanInfo ralviVan;
	/**
	 * The amount buttons are split across these two groups, and each group gets its own
	 * RechargeValueCheckListener in initViews.
	 */
	RadioGroup firstAmountGroup,secondAmountGroup;
	/**
	 * Read from the "cardType" argument, defaulting to 0; showCardInfo checks the agency icon only
	 * for 1 and uses a fixed icon for 2.
	 */
	private int cardType;
	private RadioButton rbValue50,rbValue100,rbValue200,rbValue500;
	private Button payButton;
	boolean paymentBusy=false;
	Dialog loadingDialog;
	private Bundle arguments = null;
	private CardInfo cardInfo = null;
	private TextView cardNumView, cardKindView,balanceView, cardDateView;
	private LinearLayout cardDateLayout;
	private RelativeLayout cardIconLayout;
	/**
	 * cardBalance must parse as a float, because showCardInfo and the pay click both pass it to
	 * Float.parseFloat.
	 */
	private String cardAccount = "", cardBalance = "";
	/**
	 * Whole-yuan amount as text; the pay click multiplies Integer.parseInt of it by 100, so it
	 * must be an integer string. An empty value means no amount has been chosen.
	 */
	String rechargeAmount = "";
	private String cardName = "";
	private HttpHelper payHelper;
	HttpHelper queryHelper;
	/**
	 * Cleared only by showCardInfo when even the smallest amount, 50, would exceed the limit; the
	 * pay click then refuses every amount.
	 */
	private boolean withinLimit=true;

	/**
	 * Forwarded to RechargePage by openRechargePage as "RechargePageOrder" and
	 * "RechargePageSerial".
	 */
	String orderNo,serialNo;
	
	// 显示卡片信息，并按余额上限禁用超限的充值金额
	private void showCardInfo() {
		// With no card passed in, the panel keeps its layout defaults and withinLimit stays true.
		if (cardInfo == null) {
			return;
		}
		
		// 设置卡图标
		if (cardType == 1) {
			// Only a type 1 card is cast to RalviVanInfo, so the agency check is reached only for
			// that type.
			ralviVan = (RalviVanInfo) cardInfo;
			String agency = ralviVan.getAgency();
			if (AgencyUtils.isNbAgency(agency)) {
				cardIconLayout.setBackgroundResource(R.drawable.big_card);
			} else {
				cardIconLayout.setBackgroundResource(R.drawable.othercard);
			}
		} else if (cardType == 2) {
			cardIconLayout.setBackgroundResource(R.drawable.yongcheng_card_big);
		}
		String date = cardInfo.getCardTerm();
		
		cardAccount = cardInfo.getCardAccount();
		cardBalance = cardInfo.getCardBalance();
		cardName=cardInfo.getCardName();
		
		int cardLimit=cardInfo.getTradeLimit();
		cardKindView.setText(cardName);
		cardNumView.setText(AccountFormatter.formatCardNumber(cardAccount));
		balanceView.setText(cardBalance+"元 (余额上限："+cardLimit+"元)");
		
		if (!TextUtils.isEmpty(date)) {
			cardDateView.setText(date);
			cardDateLayout.setVisibility(View.VISIBLE);
		} else {
			cardDateLayout.setVisibility(View.GONE);
		}
		
		// The branches run from the smallest amount to the largest, and the first one that
		// overflows disables its own button and every larger one. Example: balance 30.5 and limit
		// 200 give 80.5 and 130.5, both within the limit, then 230.5, which is over it, so 200 and
		// 500 are disabled while 50 and 100 stay usable.
		if(Float.parseFloat("50")+Float.parseFloat(cardBalance)>cardLimit){
			rbValue50.setEnabled(false);
			rbValue100.setEnabled(false);
			rbValue200.setEnabled(false);
			rbValue500.setEnabled(false);
			withinLimit=false;
		}else if(Float.parseFloat("100")+Float.parseFloat(cardBalance)>cardLimit){
			rbValue100.setEnabled(false);
			rbValue200.setEnabled(false);
			rbValue500.setEnabled(false);
		}else if(Float.parseFloat("200")+Float.parseFloat(cardBalance)>cardLimit){
			rbValue200.setEnabled(false);
			rbValue500.setEnabled(false);
		}else if(Float.parseFloat("500")+Float.parseFloat(cardBalance)>cardLimit){
			rbValue500.setEnabled(false);
		}
		
		
	}

	/**
	 * Builds the RechargePage arguments from this page's current state, so orderNo and serialNo
	 * are whatever the fields hold at the moment of the call.
	 */
	final void openRechargePage(){
		RechargePage page=new RechargePage();
		Bundle bundle=new Bundle();
		bundle.putInt("RechargePageType", 2);
		bundle.putInt("CARD_TYPE", cardType);
		bundle.putString("RechargePageAccount", cardAccount);
		bundle.putString("CARD_NAME", cardName);
		bundle.putString("RechargePageAmount", rechargeAmount);
		bundle.putString("RechargePageOrder", orderNo);
		bundle.putString("RechargePageSerial", serialNo);
		page.setArguments(bundle);
		navigateTo(page);
		
	}
	
	@Override
	public void initViews(View root) {
		super.initViews(root);
		setTitleBarVisibility(View.VISIBLE, View.VISIBLE);
		setTitle("选择金额");
		
		// Created once here and shown by the pay click just before a request is sent.
		loadingDialog=createProgressDialog("加载中...", false);
		// Both helpers post to handlers bound to the main looper; those handler fields are
		// initialised at construction, so they already exist when this runs.
		payHelper=new HttpHelper(context, payResultHandler);
		queryHelper=new HttpHelper(context, queryResultHandler);
		
		cardNumView = (TextView) root.findViewById(R.id.tv_card_num);
		cardKindView = (TextView) root.findViewById(R.id.tv_card_kind);
		balanceView = (TextView) root.findViewById(R.id.tv_card_balance);
		cardDateView = (TextView) root.findViewById(R.id.tv_card_date);
		cardDateLayout = (LinearLayout) root.findViewById(R.id.card_date_layout);
		cardIconLayout= (RelativeLayout) root.findViewById(R.id.recharge_nfc_icon);
		
		payButton = (Button) root.findViewById(R.id.recharge_btn_pay);
		
		firstAmountGroup = (RadioGroup) root.findViewById(R.id.recharge_rb_1);
		secondAmountGroup = (RadioGroup) root.findViewById(R.id.recharge_rb_2);
		rbValue50 = (RadioButton) root.findViewById(R.id.rbtn_recharge_value_50);
		rbValue100 = (RadioButton) root.findViewById(R.id.rbtn_recharge_value_100);
		rbValue200 = (RadioButton) root.findViewById(R.id.rbtn_recharge_value_200);
		rbValue500= (RadioButton) root.findViewById(R.id.rbtn_recharge_value_500);

		
		payButton.setOnClickListener(this);
		firstAmountGroup.setOnCheckedChangeListener(new RechargeValueCheckListener(this));
		secondAmountGroup.setOnCheckedChangeListener(new RechargeValueCheckListener(this));
		
	}
	
	

	@Override
	public boolean handleBack() {
		getActivity().getSupportFragmentManager().popBackStack();
		return true;
	}
	
	@Override
	protected void onBackClick() {
		super.onBackClick();
		getActivity().getSupportFragmentManager().popBackStack();
	}
	
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {

		case R.id.recharge_btn_pay:
			
			
			// Checked first, so a card with no room for any amount is rejected before the chosen
			// amount is looked at.
			if(!withinLimit){
				showToast("金额超出上限,不可充值");
				return;
			}
			
			if (TextUtils.isEmpty(rechargeAmount)) {
				showToast("请先选择充值金额");
				return;
			}
			
			// Repeats the showCardInfo sum with the chosen amount and shows a confirm dialog
			// instead of sending a request. Example: balance 180 plus a chosen 50 against a limit
			// of 200 gives 230 and stops here.
			int cardLimit=cardInfo.getTradeLimit();
			Logger2.log(pageName, "=====限额："+cardLimit);
			if(Float.parseFloat(rechargeAmount)+Float.parseFloat(cardBalance)>cardLimit){
				ConfirmDialog dialog=createConfirmDialog("金额超出上限,不可充值", R.string.common_confirm, R.string.common_cancel, 2);
				dialog.setListener(new RechargePayDialogCallback(this, dialog));
				dialog.show();
				
				return;
			}
			
			
			
			loadingDialog.show();
			// The logged-in account that RegistPage and SetPasswordPage save under the "account"
			// key, or empty if none was saved.
			String account = (String) PrefsUtil.get(context, "account", "");
			// 金额以分为单位提交
			YlRequest request = new YlRequest(cardAccount, "01", cardType, Integer.parseInt(rechargeAmount)*100, account, Math.round(Float.parseFloat(cardBalance)*100), String.valueOf(cardInfo.getMainType()) + cardInfo.getChildType());
			payHelper.doRequest(request);
			
			
			
			break;

		default:
			break;
		}
	}

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arguments = getArguments();
		if (arguments != null) {
			// Both values are read once here, before any view exists, so showCardInfo in onStart
			// can rely on them.
			cardInfo = (CardInfo) arguments.getSerializable("nb_card");
			cardType = arguments.getInt("cardType", 0);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroyView, so events reach the page only while
		// its view exists.
		EventBus.getDefault().register(this);
		rootView = inflater.inflate(R.layout.fragment_recharge_pay, null);
		initViews(rootView);
		return rootView;
	}


	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the panel is redrawn when the page returns; any buttons it
		// disabled are never re-enabled.
		showCardInfo();
	}

	/**
	 * EventBus calls this on the main thread for each posted YLResult. Only the pay_result values
	 * success, fail and cancel, compared ignoring case, produce a toast, and only success moves on
	 * to RechargePage.
	 */
	public void onEventMainThread(YLResult event){
		Logger2.log(pageName, "onEventMainThread");
		Intent data=event.getIntent();
		if(data!=null){
			Bundle bundle=data.getExtras();
			String str = bundle.getString("pay_result");
			if(str.equalsIgnoreCase("success")){
				showToast("支付成功");
				openRechargePage();
				
			}else if(str.equalsIgnoreCase("fail")){
				showToast("支付失败");
			}else if(str.equalsIgnoreCase("cancel")){
				showToast("支付取消");
			}
		}
	}



	
	
	/**
	 * Field initialisers run at construction, before initViews hands these handlers to the two
	 * HttpHelpers.
	 */
	private Handler payResultHandler=new RechargePayHandler(this, Looper.getMainLooper());


	private Handler queryResultHandler=new RefundHandler(this, Looper.getMainLooper());


}
