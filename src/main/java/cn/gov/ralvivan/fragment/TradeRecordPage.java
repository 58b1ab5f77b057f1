/*
 * Shows a card's recent trade or recharge records and the card's name, number and icon. onCreate
 * takes any preloaded card and records from the fragment arguments, and onCreateView binds the
 * views and draws them. While the fragment is started it listens on EventBus. Each ICRecharge
 * event hands the event's intent to a TradeRecordTask. queryTradeInfo probes the card in that
 * intent and reads it through one of two readers, and handleResult validates the outcome before
 * storing it in the shared fields and redrawing through openNetworkSettings.
 */
package cn.gov.ralvivan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.adapter.TradeRecordAdapter;
import cn.gov.ralvivan.card.CardReader;
import cn.gov.ralvivan.card.TradeInfo;
import cn.gov.ralvivan.card.TradeState;
import cn.gov.ralvivan.entity.CardInfo;
import cn.gov.ralvivan.entity.ICRecharge;
import cn.gov.ralvivan.entity.RalviVanInfo;
import cn.gov.ralvivan.entity.YcCardInfo;
import cn.gov.ralvivan.util.AccountFormatter;
import cn.gov.ralvivan.util.AgencyUtils;
import cn.gov.ralvivan.util.BitUtil;
import cn.gov.ralvivan.util.CardManager;
import cn.gov.ralvivan.util.Logger2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 交易记录及充值记录查询
 */
public class TradeRecordPage extends BasePage {
    private TextView cardNumberText;
    private TextView cardKindText;
    private ListView tradeListView;
    /**
     * The card currently displayed; it is replaced only after handleResult accepts a new read.
     */
    private CardInfo cardInfo;
    /**
     * 1:RalviVanInfo、2：YcCardInfo
     */
    private int cardType;
    /**
     * 查询类型:1:交易记录、2:充值记录
     */
    private int tradeType;
    /**
     * Typed views of cardInfo, filled by openNetworkSettings according to cardType.
     */
    private RalviVanInfo ralviVanInfo;
    private YcCardInfo ycCardInfo;
    private TextView tipsText;
    private View rootView;
    private RelativeLayout cardIconLayout;
    private TradeRecordAdapter tradeAdapter;
    /**
     * This list is never null after onCreate. For cardType 2 it is sorted in place before display.
     */
    private List<TradeInfo> tradeRecords;
    /**
     * Created in initViews, so queryTradeInfo relies on initViews having run.
     */
    private CardManager tradeHelper;

    Object[] queryTradeInfo(Intent intent) {
        if (intent != null) {
            try {
                tradeHelper.initFromIntent(intent);
                // probeCard decides the reader: true goes to the RalviVan path (result tag 1),
                // false to the YcCard path (tag 2). Any exception on either path is printed, and
                // the method then returns null, as it does for a null intent.
                boolean isPboc = tradeHelper.probeCard();
                if (isPboc) {
                    Logger2.log(pageName, "=====getTradeInfo=====");
                    return queryRalviVanTrade(intent);
                } else {
                    return queryYcCardTrade(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The result array is {1, RalviVanInfo, TradeState}. The record file read is chosen by
     * tradeType.
     */
    private Object[] queryRalviVanTrade(Intent intent) {
        if (intent != null) {
            // The RalviVan path connects its own CardReader from the same intent instead of
            // reading through tradeHelper.
            CardReader ralviVanReader = CardReader.getInstance(context, "02");
            ralviVanReader.connectFromIntent(intent);
            RalviVanInfo cardInfo = ralviVanReader.readCardInfo();

            TradeState tradeState = ralviVanReader.readCardFile(tradeType);
            return new Object[]{1, cardInfo, tradeState};
        }
        return null;
    }

    private Object[] queryYcCardTrade(Intent intent) {
        if (intent != null) {
            tradeHelper.initFromIntent(intent);
            CardInfo cardInfo = tradeHelper.readYcCardInfo();
            // tradeType 1: 充值及消费记录，2: 充值记录
            Object tradeInfo = null;
            // A tradeType other than 1 or 2 leaves slot 2 null, so handleResult will store nothing
            // for it.
            if (tradeType == 1) {
                tradeInfo = tradeHelper.readAllTrades();
            } else if (tradeType == 2) {
                tradeInfo = tradeHelper.readRechargeTrades();
            }
            return new Object[]{2, cardInfo, tradeInfo};
        }
        return null;
    }

    /**
     * Takes the array built by queryRalviVanTrade or queryYcCardTrade. Element 2 is cast to
     * TradeState, so both paths must put a TradeState, or null, in that slot.
     */
    void handleResult(Object[] result) {
        // This local shadows the field; the field is updated only at the end, once the read passes
        // the checks below.
        int cardType = (Integer) result[0];
        CardInfo cardInfo = (CardInfo) result[1];
        TradeState tradeState = (TradeState) result[2];

        // A null card means nothing changes, not even an error message.
        if (cardInfo != null) {
            if (cardType == 1) {
                String agency = cardInfo.getAgency();
                int type = cardInfo.getType();
                Logger2.log(pageName, "====agency:" + agency + "," + cardInfo.getType());
                // For type 1, -2 shows the error text; a type of -1, or an empty or unrecognised
                // agency, is dropped silently.
                if (type == -1) {
                    return;
                } else if (type == -2) {
                    // Appending "" makes a null error description appear as the text "null".
                    showToast(cardInfo.getErrorDesp() + "");
                    return;
                } else if (TextUtils.isEmpty(agency) || !AgencyUtils.isValid(agency)) {
                    return;
                }
            } else if (cardType == 2) {
                int type = cardInfo.getType();
                if (type == -2) {
                    showToast(cardInfo.getErrorDesp() + "");
                    return;
                } else if (type != 1) {
                    return;
                }
            }
            // Without a TradeState the previous card and records stay on screen.
            if (tradeState != null) {
                this.cardType = cardType;
                this.cardInfo = cardInfo;
                tradeRecords = tradeState.getTradeLists();
                if (tradeRecords != null && cardInfo != null) {
                    openNetworkSettings();
                }
            }
        }
    }

    /**
     * Draws whatever card and records the fields hold, and does nothing while cardInfo is null.
     * cardType must match the runtime class of cardInfo, or the cast throws ClassCastException.
     * Any other cardType, such as the argument default 0, leaves the icon unchanged but still
     * fills in the name, number and list.
     */
    private void openNetworkSettings() {
        if (cardInfo != null) {
            if (cardType == 1) {
                ralviVanInfo = (RalviVanInfo) cardInfo;

                if (AgencyUtils.isBigCard(ralviVanInfo.getAgency())) {
                    cardIconLayout.setBackgroundResource(R.drawable.big_card);
                } else {
                    cardIconLayout.setBackgroundResource(R.drawable.othercard);
                }
            } else if (cardType == 2) {
                ycCardInfo = (YcCardInfo) cardInfo;
                // Reorders the shared list in place using the BitUtil comparator, so the adapter
                // built below sees the sorted order.
                Collections.sort(tradeRecords, new BitUtil());
                cardIconLayout.setBackgroundResource(R.drawable.yongcheng_card_big);
            }
            cardKindText.setText(cardInfo.getCardName() + "");
            cardNumberText.setText(AccountFormatter.formatAccount(cardInfo.getCardAccount()));

            // A new adapter is built on every call, replacing the one the list view had.
            tradeAdapter = new TradeRecordAdapter(getActivity(), tradeRecords);
            tradeListView.setAdapter(tradeAdapter);
        }
    }

    @Override public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so card events reach this page only while it is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * By EventBus naming convention this runs on the main thread. Each event starts a separate
     * TradeRecordTask for its intent.
     */
    public void onEventMainThread(ICRecharge recharge) {
        Intent intent = recharge.getIntent();
        new TradeRecordTask(this).execute(intent);
    }

    @Override public void initViews(View view) {
        super.initViews(view);
        setTitleBarVisibility(View.VISIBLE, View.GONE);

        /**
         * 1:交易记录、2:充值记录
         */
        Logger2.log(pageName, "=====tradeType:" + tradeType);
        // The card helper is recreated each time the views are bound.
        tradeHelper = new CardManager(context);
        tipsText = (TextView) view.findViewById(R.id.tv_trade_tips);
        cardNumberText = (TextView) view.findViewById(R.id.tv_card_num);
        cardKindText = (TextView) view.findViewById(R.id.tv_card_kind);
        cardIconLayout = (RelativeLayout) view.findViewById(R.id.trade_icon);
        tradeListView = (ListView) view.findViewById(R.id.list_trade_info);
        // Any other tradeType leaves both the title and the tip text unset.
        if (tradeType == 1) {
            setTitle("交易记录查询");
            tipsText.setText("显示最近十条充值消费记录");
        } else if (tradeType == 2) {
            tipsText.setText("显示最近十条充值记录");
            setTitle("充值记录查询");
        }
        // Draws the card passed in the arguments, if there was one.
        openNetworkSettings();
    }

    @Override protected void onBackClick() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override public boolean handleBack() {
        getActivity().getSupportFragmentManager().popBackStack();
        return true;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys default to 0, which matches neither branch in initViews or
            // openNetworkSettings.
            cardType = args.getInt("cardType", 0);
            tradeType = args.getInt("tradeType", 0);
            TradeState tradeState = (TradeState) args.get("trade_info");
            cardInfo = (CardInfo) args.getSerializable("nb_card");
            if (tradeState != null) {
                tradeRecords = tradeState.getTradeLists();
            }
        }
        // Guarantees a non-null list even when no arguments or records were supplied.
        if (tradeRecords == null) {
            tradeRecords = new ArrayList<TradeInfo>();
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trade_record, container, false);
        // Views are bound here, before onStart registers for events, so handleResult always finds
        // them in place.
        initViews(rootView);

        return rootView;
    }
}
