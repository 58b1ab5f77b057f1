/*
 * Maps the button picked in either of the two amount radio groups to the page's rechargeAmount
 * string, and keeps only one button checked across both groups.
 */
package cn.gov.ralvivan.fragment;

import android.widget.RadioGroup;

import cn.gov.ralvivan.R;

/**
 * 充值金额进行单选选择的监听
 * 在paymentBusy状态下屏蔽监听
 * 两组单选框互斥，只保留最后选中的一项
 */
class RechargeValueCheckListener implements RadioGroup.OnCheckedChangeListener {
    final RechargePayPage page;

    RechargeValueCheckListener(RechargePayPage rechargePayPage) {
        this.page = rechargePayPage;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Calling clearCheck on the other group fires this listener again with checkedId -1. The
        // paymentBusy flag and the -1 test make that nested call return at once, so it cannot
        // clear the group the user just picked in.
        if (group != null && checkedId > -1 && !this.page.paymentBusy) {
            if (group == this.page.firstAmountGroup) {
                this.page.paymentBusy = true;
                this.page.secondAmountGroup.clearCheck();
                this.page.paymentBusy = false;
            } else if (group == this.page.secondAmountGroup) {
                this.page.paymentBusy = true;
                this.page.firstAmountGroup.clearCheck();
                this.page.paymentBusy = false;
            }
            // Any id other than the four amount buttons leaves rechargeAmount unchanged.
            switch (checkedId) {
                case R.id.rbtn_recharge_value_50:
                    this.page.rechargeAmount = "50";
                    return;
                case R.id.rbtn_recharge_value_100:
                    this.page.rechargeAmount = "100";
                    return;
                case R.id.rbtn_recharge_value_200:
                    this.page.rechargeAmount = "200";
                    return;
                case R.id.rbtn_recharge_value_500:
                    this.page.rechargeAmount = "500";
                    return;
                default:
                    return;
            }
        }
    }
}
