/*
 * Shows the details of a failed recharge and lets the user request a refund. onCreate reads a
 * RechargeResultState from the fragment arguments. onCreateView inflates the layout and calls
 * initViews, which binds the views and fills them from that state. The refund button sends a
 * RefundRequest through HttpHelper, whose results arrive on uiHandler. Both the back key and the
 * title-bar back button return to the HomePage entry on the back stack.
 */
package cn.gov.ralvivan.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.entity.RechargeResultState;
import cn.gov.ralvivan.network.HttpHelper;
import cn.gov.ralvivan.network.request.RefundRequest;
import cn.gov.ralvivan.util.AccountFormatter;

public class RechargeFailDetailPage extends BasePage {

	private String orderNo="";
	TextView cardNameView, cardNoView, amountView, errorDespView, timeView, orderNoView, refundInfoView;
	private ImageView iconView;
	private View rootView;
	private Handler uiHandler;
	Button refundButton;
	Dialog loadingDialog;
	private HttpHelper httpHelper;
	private RechargeResultState rechargeResult;
	
	public RechargeFailDetailPage() {
		// The handler is bound to the main looper, so messages from HttpHelper are processed on
		// the UI thread.
		uiHandler = new RechargeFailDetailHandler(this,
				Looper.getMainLooper());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page must be created with a RechargeResultState under "RECHARGE_RESULT", because
		// initViews dereferences it without a check.
		rechargeResult=(RechargeResultState) this.getArguments().getSerializable("RECHARGE_RESULT");	
	
	}

	@Override
	public void initViews(View view) {
		super.initViews(view);
		this.setTitleBarVisibility(View.VISIBLE, View.GONE);
		this.setTitle("充值详情");
		loadingDialog = createProgressDialog("加载中...", false);
		// Request results from this helper are delivered through uiHandler, which is a
		// RechargeFailDetailHandler.
		httpHelper = new HttpHelper(context, uiHandler);
		cardNameView = (TextView) view.findViewById(R.id.fail_card_name);
		cardNoView= (TextView) view.findViewById(R.id.fail_card_no);
		amountView= (TextView) view.findViewById(R.id.fail_card_amount);
		errorDespView= (TextView) view.findViewById(R.id.fail_error_desp);
		timeView= (TextView) view.findViewById(R.id.fail_time);
		orderNoView= (TextView) view.findViewById(R.id.fail_order_no);
		refundInfoView= (TextView) view.findViewById(R.id.refund_info);
		iconView= (ImageView) view.findViewById(R.id.fail_icon);
		refundButton = (Button) view.findViewById(R.id.btn_refund);
		
		final int cardType=rechargeResult.getCardType();
		final int refundType=rechargeResult.getRefundType();
		
		// For card types other than 1 and 2, the icon keeps whatever the layout defines.
		if(cardType==1){
			iconView.setBackgroundResource(R.drawable.small_card);
		}else if(cardType==2){
			iconView.setBackgroundResource(R.drawable.yongcheng_card_small);
		}
		
		
		// Only refundType 1 shows the refund button. Types 2 and 3 hide it and use 18sp text. Any
		// other value leaves the text and the button as the layout sets them.
		switch (refundType) {
		case 1 :
			refundInfoView.setText("\t\t\t\t充值失败，请保存支付单号，您可以申请退款或者联系客服处理.");
			refundButton.setVisibility(View.VISIBLE);
			break;
		case 2 :
			refundInfoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			refundInfoView.setText("\t\t\t\t已为您退款，3~5个工作日到账，如有问题请保存支付单号并联系客服.");
			refundButton.setVisibility(View.GONE);
		    break;
		case 3 :
			refundInfoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			refundInfoView.setText("\t\t\t\t充值失败，请保存支付单号，联系客服处理.");
			refundButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// The order number is kept in a field because onClick builds the refund request from it.
		orderNo= rechargeResult.getOrderNo();
		cardNameView.setText(rechargeResult.getCardName());
		cardNoView.setText(AccountFormatter.formatAccount(rechargeResult.getAccount()));
		
		amountView.setText(rechargeResult.getTxnAmount()+" 元");
		errorDespView.setText(rechargeResult.getErrorDesp());
		timeView.setText(rechargeResult.getTxnDate());
		
		orderNoView.setText(orderNo);
		refundButton.setOnClickListener(this);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_recharge_detail_fail,
				container, false);
		initViews(rootView);
		return rootView;
	}
	
	@Override
	public boolean handleBack() {
		// Flag 0 pops every entry above HomePage but keeps HomePage itself. Returning true marks
		// the back press as handled.
		this.getActivity().getSupportFragmentManager().popBackStack(HomePage.class.getName(), 0);
		return true;
	}
	
	@Override
	protected void onBackClick() {
		super.onBackClick();
		// Does the same as the back key, after the base class has run its own handling.
		this.getActivity().getSupportFragmentManager().popBackStack(HomePage.class.getName(), 0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_refund:
			// Shows the loading dialog, then sends the refund request for the stored order number.
			loadingDialog.show();
			RefundRequest request = new RefundRequest(orderNo);
			httpHelper.doRequest(request);
			break;
	    default :
	    	break;
		}
	}
	
}
