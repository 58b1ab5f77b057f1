/*
 * Drives the recharge flow of MainActivity under Robolectric and then checks screen text, the card
 * object's balance and the messages the test backend received. The flow runs from the home page
 * through the card read, the amount choice and payment in the PayActivity plug-in, then a second
 * tap that loads the card and opens a result page. The helpers build on each other: toAmountPage
 * logs in and reaches the amount page, order starts a payment or raises a confirm dialog, pay
 * hands the plug-in's answer back to the activity, and load taps the card until a result page is
 * on top. Each test must reach toAmountPage, directly or through paidLoadPage, before the other
 * helpers, because it sets the shared field main.
 */
package cn.gov.ralvivan.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.unionpay.uppay.PayActivity;

import cn.gov.ralvivan.AppTest;
import cn.gov.ralvivan.MainActivity;
import cn.gov.ralvivan.R;
import cn.gov.ralvivan.util.AppState;
import cn.gov.ralvivan.util.PrefsUtil;
import standin.CityCard;
import standin.PbocCard;
import standin.SimCard;

public class RechargeTest extends AppTest {
    /**
     * Set by toAmountPage and read by every other helper, so it is null until that helper has run
     * in the current test.
     */
    private MainActivity main;

    /** logged in, home → recharge, the card read and the amount page shown */
    private void toAmountPage(SimCard card) throws Exception {
        setNfc(true);
        main = startMain();
        final HomePage home = (HomePage) topPage(main);
        // Login state and the stored account are set only after the home page reports its data
        // loaded, and are set directly instead of through a login screen.
        waitFor(() -> home.dataLoaded);
        AppState.loggedIn = true;
        PrefsUtil.put(main, "account", "13800001111");
        main.findViewById(R.id.tab_recharge).performClick();
        idle(500);
        tap(card);
        // Reading the card on the recharge tab must leave RechargePayPage, the amount page, on
        // top.
        assertTrue(topPage(main) instanceof RechargePayPage);
    }

    /** choose the amount and pay; the payment plug-in answers as the stand-in is set */
    private ShadowActivity.IntentForResult order(int amountId) throws Exception {
        ((RadioButton) main.findViewById(amountId)).setChecked(true);
        // The wait ends on either outcome: the plug-in was started for a result, or a
        // ConfirmDialog appeared about an unfinished order. In the dialog case no activity was
        // started, so the returned value is null and callers act on the dialog instead.
        main.findViewById(R.id.recharge_btn_pay).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null
                || ShadowDialog.getLatestDialog() instanceof cn.gov.ralvivan.view.ConfirmDialog);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private void pay(ShadowActivity.IntentForResult toPay) {
        // setup() takes the plug-in through its lifecycle so it sets its result from the answer
        // chosen beforehand with PayActivity.payNext. Where a test calls no payNext, it expects a
        // failed payment.
        PayActivity plugin = Robolectric.buildActivity(PayActivity.class, toPay.intent).setup().get();
        // The plug-in's result code and intent are handed to main as if the plug-in had finished,
        // and the idle lets the page react.
        shadowOf(main).receiveResult(toPay.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        idle(500);
    }

    /** lays the card on the load page and waits for the result page */
    private BasePage load(SimCard card) throws Exception {
        tap(card);
        // Either result page ends the wait, and the page is returned so the caller can assert
        // which one it got.
        waitFor(() -> topPage(main) instanceof RechargeDetailPage || topPage(main) instanceof RechargeFailDetailPage);
        idle(500);
        return topPage(main);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Scans every message the backend received under 21 and keeps the last one of the given
     * transType, since a later match overwrites an earlier one. It returns null when none matched,
     * which tests use to prove a step never ran.
     */
    private JSONObject lastReceived(int transType) {
        JSONObject found = null;
        for (JSONObject b : backend.received(21)) {
            if (b.getIntValue("transType") == transType) {
                found = b;
            }
        }
        return found;
    }

    /**
     * Pays 50 with a successful plug-in answer and expects the success toast with RechargePage on
     * top. The card is not tapped a second time, so nothing is loaded yet.
     */
    private void paidLoadPage(SimCard card) throws Exception {
        toAmountPage(card);
        PayActivity.payNext("success");
        pay(order(R.id.rbtn_recharge_value_50));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(topPage(main) instanceof RechargePage);
    }

    @Test
    public void rechargeADebitCard() throws Exception {
        PbocCard card = (PbocCard) card(1);
        paidLoadPage(card);
        assertTrue(load(card) instanceof RechargeDetailPage);
        // Balances are in hundredths: 6000 is shown on the page as "60.0 元".
        assertEquals(6000, card.balance);
        assertEquals("50 元", text(R.id.success_card_amount));
        assertEquals("60.0 元", text(R.id.success_card_balance));
        // The page prints the card number with spaces, so spaces are removed before it is compared
        // with the first 19 characters of accNo.
        assertEquals(lastReceived(2101).getJSONObject("txnData").getString("accNo").substring(0, 19),
                text(R.id.success_card_no).replace(" ", ""));
        assertEquals("00", lastReceived(2103).getJSONObject("txnData").getString("confirmType"));
    }

    @Test
    public void rechargeACityCard() throws Exception {
        CityCard card = (CityCard) card(2);
        paidLoadPage(card);
        assertTrue(load(card) instanceof RechargeDetailPage);
        // A card from card(2) starts at 1000 (see anUnpaidOrderLoadsNothing): 1000 + 5000 for the
        // 50 option gives 6000.
        assertEquals(6000, card.balance);
        assertEquals("60.0 元", text(R.id.success_card_balance));
        JSONObject confirm = lastReceived(2105).getJSONObject("txnData");
        assertEquals("00", confirm.getString("confirmType"));
        // Eight hex characters, so four bytes.
        assertEquals(8, confirm.getString("tAC").length());
        assertEquals(6000, confirm.getIntValue("remain"));
        assertEquals(text(R.id.success_order_no), confirm.getString("orderNo"));
    }

    @Test
    public void anAmountOverTheCardsLimitIsRefused() throws Exception {
        CityCard card = (CityCard) card(2);
        // With 98000 already on the card, the test expects the 50 option disabled and the pay
        // button refused with a toast.
        card.balance = 98000;
        toAmountPage(card);
        assertFalse(main.findViewById(R.id.rbtn_recharge_value_50).isEnabled());
        main.findViewById(R.id.recharge_btn_pay).performClick();
        assertEquals("金额超出上限,不可充值", ShadowToast.getTextOfLatestToast());
        idle(500);
        // No 2101 message was sent, so no order was placed.
        assertNull(lastReceived(2101));
    }

    @Test
    public void anUnpaidOrderLoadsNothing() throws Exception {
        CityCard card = (CityCard) card(2);
        toAmountPage(card);
        // No payNext answer is set here, so the plug-in reports failure, the amount page stays on
        // top and the balance stays 1000.
        pay(order(R.id.rbtn_recharge_value_100));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(topPage(main) instanceof RechargePayPage);
        assertEquals(1000, card.balance);
        assertNull(lastReceived(2104));
    }

    @Test
    public void aCardSwappedBetweenReadAndLoadIsRefused() throws Exception {
        CityCard card = (CityCard) card(2);
        paidLoadPage(card);
        // A second card(2) with a different account is tapped on the load page. The mismatch
        // dialog must appear, with no 2104 message and no change to its balance.
        CityCard other = (CityCard) card(2);
        other.account = "3150000087654321";
        tap(other);
        assertEquals("卡片不一致，请选择正确卡片重新贴卡",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_content)).getText().toString());
        assertEquals(1000, other.balance);
        assertNull(lastReceived(2104));
    }

    @Test
    public void aLoadTheServerRefusesEndsOnTheFailPageWithARefund() throws Exception {
        CityCard card = (CityCard) card(2);
        // A different load key makes the load fail with the text "MAC1校验失败" and leaves the balance
        // at 1000. The refund button hides once the refund is done, and the 2106 message carries
        // the 2104 message's order number.
        card.loadKey = "99999999999999998888888888888888";
        paidLoadPage(card);
        assertTrue(load(card) instanceof RechargeFailDetailPage);
        assertEquals("MAC1校验失败", text(R.id.fail_error_desp));
        assertEquals(1000, card.balance);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_refund).getVisibility());
        main.findViewById(R.id.btn_refund).performClick();
        waitFor(() -> text(R.id.refund_info).contains("已为您退款"));
        assertEquals(View.GONE, main.findViewById(R.id.btn_refund).getVisibility());
        assertEquals(lastReceived(2104).getJSONObject("txnData").getString("orderNo"),
                lastReceived(2106).getJSONObject("txnData").getString("orderNo"));
    }

    @Test
    public void anUnfinishedOrderIsRefundedOrRetried() throws Exception {
        CityCard card = (CityCard) card(2);
        String goodKey = card.loadKey;
        card.loadKey = "99999999999999998888888888888888";
        paidLoadPage(card);
        load(card);
        // The first order's number is kept for comparison with the refund and with the second
        // order.
        String first = lastReceived(2104).getJSONObject("txnData").getString("orderNo");

        // With the HomePage entry name and flags 0, the back stack is popped down to that entry,
        // which stays, so the recharge tab can be opened again.
        main.getSupportFragmentManager().popBackStackImmediate(HomePage.class.getName(), 0);
        main.findViewById(R.id.tab_recharge).performClick();
        idle(500);
        tap(card);
        // The first order is unfinished, so order() raises the dialog instead of the plug-in, and
        // its null return is ignored.
        order(R.id.rbtn_recharge_value_50);
        assertEquals("您有上次未完成的交易，请选择操作类型",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_content)).getText().toString());
        // Confirm takes the refund path for the first order, shown by the toast and by 2106
        // carrying the first order number.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_confirm).performClick();
        waitFor(() -> "退款成功，3~5个工作日到账.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(first, lastReceived(2106).getJSONObject("txnData").getString("orderNo"));

        // Second round: payment succeeds but the wrong key still fails the load, leaving a new
        // unfinished order with a new number.
        PayActivity.payNext("success");
        pay(order(R.id.rbtn_recharge_value_50));
        load(card);
        String second = lastReceived(2104).getJSONObject("txnData").getString("orderNo");
        assertNotEquals(first, second);
        main.getSupportFragmentManager().popBackStackImmediate(HomePage.class.getName(), 0);
        main.findViewById(R.id.tab_recharge).performClick();
        idle(500);
        // The good key is restored before the card is read again, so the retried load can succeed.
        card.loadKey = goodKey;
        tap(card);
        order(R.id.rbtn_recharge_value_50);
        // Cancel retries instead of refunding: the load page opens with no new payment, and the
        // success page shows the second order's number and a balance of 1000 + 5000.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_cancel).performClick();
        idle(500);
        assertTrue(topPage(main) instanceof RechargePage);
        assertTrue(load(card) instanceof RechargeDetailPage);
        assertEquals(second, text(R.id.success_order_no));
        assertEquals(6000, card.balance);
    }

    @Test
    public void backOnTheLoadPageAsksBeforeLeaving() throws Exception {
        paidLoadPage(card(2));
        // Back on the load page opens a dialog. Confirm keeps RechargePage on top, while cancel
        // leaves for the fail page with the cancel reason.
        main.onBackPressed();
        assertEquals("充值尚未完成，确定离开此界面？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_confirm).performClick();
        idle(500);
        assertTrue(topPage(main) instanceof RechargePage);
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_cancel).performClick();
        idle(500);
        assertTrue(topPage(main) instanceof RechargeFailDetailPage);
        assertEquals("用户取消", text(R.id.fail_error_desp));
    }
}
