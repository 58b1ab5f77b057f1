/*
 * Waits for a card-tap event posted on the EventBus and reads the card in one of two ways: through
 * CardReader when probeCard reports an NFC card, otherwise through CardManager. It then opens
 * TradeRecordPage with the card and its trade state, or shows the card's error in a dialog or
 * toast. The "record" argument read in onCreate (1 for all trades, 2 for recharges) picks the
 * title, which file is read and the tradeType passed on. Events arrive only between onStart and
 * onStop, and initViews must have built cardHelper before the first one.
 */
package cn.gov.ralvivan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.card.CardReader;
import cn.gov.ralvivan.card.TradeState;
import cn.gov.ralvivan.entity.CardInfo;
import cn.gov.ralvivan.entity.ICRecharge;
import cn.gov.ralvivan.entity.YcCardInfo;
import cn.gov.ralvivan.util.CardManager;
import cn.gov.ralvivan.util.Logger2;
import cn.gov.ralvivan.view.ConfirmDialog;

import de.greenrobot.event.EventBus;

/**
 * -->交易记录查询（NFC）
 */
public class QueryTradeRecordByNfcPage extends BasePage {

	private View rootView;
	ConfirmDialog confirmDialog;
	private CardManager cardHelper;

	/**
	 * 0 means no "record" argument was given, and queryNfcRecord then does nothing.
	 */
	private int recordType = 0;

	private ImageView scanImage;

	/**
	 * cardType 1 marks a CardReader read and 2 a CardManager read; only type 2 is cast to
	 * YcCardInfo for the expiry and enabled checks. Result type 1 is success, -2 gives a toast and
	 * any other value a dialog with the error text. A null cardInfo shows nothing at all.
	 */
	private void showCardResult(int cardType, CardInfo cardInfo, TradeState tradeInfo) {
		if (cardInfo != null) {
			int resultCode = cardInfo.getType();
			switch (resultCode) {
			case 1: {
				if (cardType == 2) {
					YcCardInfo ycInfo = (YcCardInfo) cardInfo;
					if (ycInfo.isOutDate()) {
						showDialog("卡片已过期");
						return;
					}

					if (!ycInfo.isUsing()) {
						showDialog("对不起，该卡未启用.");
						return;
					}
				}

				if (cardInfo.isLockFlag()) {
					showDialog("卡片已锁定，请到附近网点启用.");
					return;
				}

				// A null trade state stops here with no message. On the CardManager path this
				// happens when recordType is neither 1 nor 2.
				if (tradeInfo != null) {
					TradeRecordPage page = new TradeRecordPage();
					Bundle bundle = new Bundle();
					bundle.putInt("tradeType", recordType);
					bundle.putInt("cardType", cardType);
					bundle.putSerializable("trade_info", tradeInfo);
					bundle.putSerializable("nb_card", cardInfo);
					page.setArguments(bundle);
					navigateTo(page);
				}
			}
				break;
			case -2:
				showToast("" + cardInfo.getErrorDesp());
				break;
			default:
				showDialog(""+cardInfo.getErrorDesp());
				break;
			}
		}
	}

	private void processIntent(Intent intent) {
		// Closes a dialog left from an earlier tap so that a new read does not sit under an old
		// message.
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		if (intent != null) {
			cardHelper.initFromIntent(intent);
			boolean isNfcCard = cardHelper.probeCard();
			if (isNfcCard) {
				Logger2.log(pageName, "=====getTradeInfo=====");
				queryNfcRecord(intent);
			} else {
				queryCardRecord(intent);
			}

		}
	}

	private void queryNfcRecord(Intent intent) {
		// Any exception from the reader ends in a retry toast instead of escaping the event
		// handler.
		if (recordType != 0 && intent != null) {
			try {
				CardReader ycReader = CardReader.getInstance(context, "02");
				ycReader.connectFromIntent(intent);
				CardInfo yongcheng = ycReader.readCardInfo();
				int type = 1;
				TradeState tState = ycReader.readCardFile(recordType);
				showCardResult(type, yongcheng, tState);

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
			int type = 2;
			// Stays null unless recordType is 1 (readAllTrades) or 2 (readRechargeTrades).
			TradeState trans = null;
			if (recordType == 1) {
				trans = cardHelper.readAllTrades();
			} else if (recordType == 2) {
				trans = cardHelper.readRechargeTrades();
			}
			showCardResult(type, cardInfo, trans);
		}
	}


	private void showDialog(String msg) {
		confirmDialog = createConfirmDialog(msg, R.string.common_confirm,
				R.string.reg_cancel, 2);
		// The dialog's close handling is delegated to a listener that holds this page.
		confirmDialog.setListener(new QueryTradeRecordByNfcDismissListener(this));
		confirmDialog.show();
	}

	@Override
	public void initViews(View v) {
		super.initViews(v);
		setTitleBarVisibility(View.VISIBLE, View.GONE);
		if (recordType == 1)
			setTitle("交易记录查询");
		else
			setTitle("充值记录查询");

		scanImage = (ImageView) v.findViewById(R.id.scan_initcard);

		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.zyt_card_translate);
		scanImage.setAnimation(animation);

		cardHelper = new CardManager(context);
	}


	@Override
	public boolean handleBack() {
		// Flag 0 pops every entry above the QueryPage entry but keeps that entry, so back skips
		// any pages between.
		getActivity().getSupportFragmentManager().popBackStackImmediate(
				QueryPage.class.getName(), 0);
		return true;
	}

	@Override
	protected void onBackClick() {
		getActivity().getSupportFragmentManager().popBackStackImmediate(
				QueryPage.class.getName(), 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// With no argument bundle, recordType keeps its default of 0.
			recordType = bundle.getInt("record", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_query_balance, container,
				false);
		initViews(rootView);
		return rootView;
	}

	/**
	 * EventBus calls this on the main thread for each posted ICRecharge; the event carries the tag
	 * Intent that is read here.
	 */
	public void onEventMainThread(ICRecharge ecent) {
		processIntent(ecent.getIntent());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so taps are handled only while the page is
		// started.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}
}
