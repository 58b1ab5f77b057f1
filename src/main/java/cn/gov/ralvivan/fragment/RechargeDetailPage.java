/*
 * Displays a finished recharge from the RechargeResultState passed in the arguments under
 * "RECHARGE_RESULT". It shows a card icon chosen by type, the card name, the formatted account,
 * the amount, the time, the order number and the balance. Views are found in onCreateView and
 * filled in onStart, so the result read in onCreate is already set when they are drawn. Back
 * presses pop the activity's back stack to the HomePage entry and keep that entry.
 */
package cn.gov.ralvivan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.entity.RechargeResultState;
import cn.gov.ralvivan.util.AccountFormatter;

/**
 * 充值成功界面
 */
public class RechargeDetailPage extends BasePage {
    private View rootView;
    private RechargeResultState result;

    private ImageView cardIcon;
    private TextView cardNameView;
    private TextView cardNoView;
    private TextView amountView;
    private TextView timeView;
    private TextView orderNoView;
    private TextView balanceView;
    
    private Button finishButton;

    /**
     * cardType 1 uses the small card icon and 2 the yongcheng icon; any other value leaves the
     * icon background as the layout set it.
     */
    private void showResult() {
        int cardType = result.getCardType();

        if (cardType == 1) {
            cardIcon.setBackgroundResource(R.drawable.small_card);
        } else if (cardType == 2) {
            cardIcon.setBackgroundResource(R.drawable.yongcheng_card_small);
        }

        // Concatenating with "" turns a null name into the text "null" instead of passing null to
        // setText.
        cardNameView.setText("" + result.getCardName());
        cardNoView.setText(AccountFormatter.formatAccount(result.getAccount()));
        // Amounts and the balance are shown as returned, followed by the 元 suffix.
        amountView.setText(result.getTxnAmount() + " 元");
        timeView.setText(result.getTxnDate());
        orderNoView.setText(result.getOrderNo());
        
        balanceView.setText(result.getCardBalance() + " 元");
    }

    @Override
    public void initViews(View v) {
        super.initViews(v);
        setTitleBarVisibility(View.VISIBLE, View.GONE);
        setTitle("充值详情");
        
        cardNameView = (TextView) v.findViewById(R.id.success_card_name);
        cardIcon = (ImageView) v.findViewById(R.id.success_card_icon);
        cardNoView = (TextView) v.findViewById(R.id.success_card_no);
        amountView = (TextView) v.findViewById(R.id.success_card_amount);
        balanceView = (TextView) v.findViewById(R.id.success_card_balance);
        timeView = (TextView) v.findViewById(R.id.success_time);
        orderNoView = (TextView) v.findViewById(R.id.success_order_no);
        finishButton = (Button) v.findViewById(R.id.success_finish);
        
        // The finish button's action is delegated to a listener that holds this page.
        finishButton.setOnClickListener(new RechargeDetailBackListener(this));
    }

    @Override
    public boolean handleBack() {
        // Flag 0 pops the entries above HomePage but not HomePage itself; unlike
        // popBackStackImmediate, this pop is queued.
        getActivity().getSupportFragmentManager().popBackStack(HomePage.class.getName(), 0);
        return true;
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        getActivity().getSupportFragmentManager().popBackStack(HomePage.class.getName(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an argument bundle; without one, getArguments returns null and this line throws
        // before any view is built.
        result = (RechargeResultState) getArguments().getSerializable("RECHARGE_RESULT");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recharge_detail_secceed, container, false);
        initViews(rootView);
        return rootView;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Filling the views in onStart refreshes them each time the page becomes visible again.
        showResult();
    }
}
