/*
 * Waits on an animated scanning screen for a card tap. Once a card is read and passes its checks,
 * it opens QueryBalanceDetailPage with that card. Tap events arrive as ICRecharge through the
 * default EventBus while the page is started. A card is read as type 1 when CardManager.probeCard
 * succeeds and as type 2 otherwise. Rejected cards produce a toast or a confirm dialog, and any
 * open dialog is closed when the next tap arrives.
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
import cn.gov.ralvivan.entity.CardInfo;
import cn.gov.ralvivan.entity.ICRecharge;
import cn.gov.ralvivan.entity.YcCardInfo;
import cn.gov.ralvivan.util.CardManager;
import cn.gov.ralvivan.util.Logger2;
import cn.gov.ralvivan.view.ConfirmDialog;

import de.greenrobot.event.EventBus;

/**
 * 查询余额的界面
 * @category 查询余额
 * 
 */
public class QueryBalancePage extends BasePage {
	private View rootView;
	private ImageView cardImage;

	private CardReader cardReader;
	private CardManager intentParser;
	/**
	 * Code -2 gives a toast, and code 1 is checked further. Every other code, including -1, shows
	 * the error description in a dialog. A type 2 card must be a YcCardInfo; it is rejected if out
	 * of date or not in use, before the lock check that applies to both types. A null result does
	 * nothing.
	 */
	private void handleCardInfo(int cardType, CardInfo info) {
		if (info != null) {
			int type = info.getType();
			Logger2.debug(pageName, "====>TYPE:" + type);
			if (type == -2) {
				//处理请求错误
				showToast("" + info.getErrorDesp());
			} else if (type == 1) {
				//正常返回
				if (cardType == 2) {
					YcCardInfo ycInfo = (YcCardInfo) info;
					if (ycInfo.isOutDate()) {
						showDialog("卡片已过期");
						return;
					}
					if (!ycInfo.isUsing()) {
						showDialog("对不起，该卡未启用.");
						return ;
					}
				}
				if (info.isLockFlag()) {
					showDialog("卡片已锁定，请到附近网点启用.");
				} else {
					// The "cardType" and "nb_card" keys are the ones
					// QueryBalanceDetailPage.onCreate reads back.
					Bundle b = new Bundle();
					b.putInt("cardType", cardType);
					b.putSerializable("nb_card", info);
					QueryBalanceDetailPage p = new QueryBalanceDetailPage();
					p.setArguments(b);
					navigateTo(p);
				}
				
			} else {
				showDialog("" + info.getErrorDesp());
			}
		}
	}

	private void showDialog(String message) {

		// Kept in the field so the next tap event can dismiss it.
		confirmDialog = createConfirmDialog(
				message,
				R.string.common_confirm, R.string.reg_cancel, 2);
		confirmDialog.setListener(new QueryBalanceDismissListener(this));
		confirmDialog.show();

	}

	private void openNetworkSettings() {
		// Needed by onEventMainThread; a new parser is created on every onStart.
		intentParser = new CardManager(context);
	}

	@Override
	public void initViews(View root) {
		super.initViews(root);
		setTitleBarVisibility(View.VISIBLE, View.GONE);
		setTitle("余额及已开通应用查询");
		cardImage = (ImageView) root.findViewById(R.id.scan_initcard);
		Animation operatingAnim = AnimationUtils.loadAnimation(context,
				R.anim.zyt_card_translate);
		cardImage.setAnimation(operatingAnim);
	}

	@Override
	protected void onBackClick() {
		getActivity().getSupportFragmentManager().popBackStack();
	}
	
	ConfirmDialog confirmDialog;
	@Override
	public boolean handleBack() {
		getActivity().getSupportFragmentManager().popBackStack();
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_query_balance, container,
				false);
		initViews(rootView);

		return rootView;
	}
	
	public void onEventMainThread(ICRecharge ev) {
		Intent intent = ev.getIntent();
		
		//关闭弹出框
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		try {
			if (intent != null) {
				Logger2.debug(pageName, "====onEventMainThread===");
				CardInfo ci;
				// Any exception while reading is caught below and reported with a retry toast.
				intentParser.initFromIntent(intent);
				if (intentParser.probeCard()) {
					Logger2.debug(pageName, "====宁波市民卡===");
					cardReader = CardReader.getInstance(context, "02");
					cardReader.connectFromIntent(intent);
					ci = cardReader.readCardInfo();
					// 处理查询结果
					handleCardInfo(1, ci);
				} else {
					Logger2.debug(pageName, "====甬城通===");
					// 尝试去读取甬城通卡
					ci = intentParser.readYcCardInfo();
					handleCardInfo(2, ci);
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
		EventBus.getDefault().register(this);
		openNetworkSettings();
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

}
