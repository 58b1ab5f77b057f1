/*
 * Drives the card query screens from the home page: each case goes through the query tab to one of
 * its rows, presents a card from card(n) with tap, and checks what the resulting page shows. The
 * balance row leads to QueryBalanceDetailPage and both record rows lead to TradeRecordPage. Failed
 * card checks show up as a dialog or a toast. The helpers read the screen back as plain strings,
 * so one list assertion covers order and content. They rely on main, which openQuery must set
 * first; the TlvParser case needs no page at all.
 */
package cn.gov.ralvivan.fragment;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.ralvivan.AppTest;
import cn.gov.ralvivan.MainActivity;
import cn.gov.ralvivan.R;
import cn.gov.ralvivan.card.TlvParser;
import cn.gov.ralvivan.entity.OpenedApp;
import standin.CityCard;
import standin.PbocCard;
import standin.SimCard;

public class CardQueryTest extends AppTest {
    private MainActivity main;

    /** home → query → the row given, with the white list already on the phone */
    private void openQuery(int row) throws Exception {
        // NFC is switched on before the start because the query tab opens no page without it, as
        // HomeTest shows.
        setNfc(true);
        main = startMain();
        final HomePage home = (HomePage) topPage(main);
        // The tab is clicked only after dataLoaded turns true, and each idle lets the page
        // transaction settle before the next view lookup.
        waitFor(() -> home.dataLoaded);
        main.findViewById(R.id.tab_query).performClick();
        idle(500);
        main.findViewById(row).performClick();
        idle(500);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Each grid cell becomes "+name" when opened and "-name" when not, so one assertion checks
     * both the order and the opened state.
     */
    private List<String> services() {
        GridView grid = (GridView) main.findViewById(R.id.gv_app);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            OpenedApp app = (OpenedApp) grid.getAdapter().getItem(i);
            names.add((app.isOpened() ? "+" : "-") + app.getAppText());
        }
        return names;
    }

    /** date, time, type and amount of each row the record list shows */
    private List<String> rows() {
        ListView list = (ListView) main.findViewById(R.id.list_trade_info);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView builds a fresh row from the adapter, so rows are read
            // even if the ListView has not laid them out.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.trade_info_lv_item_date)).getText() + " "
                    + ((TextView) row.findViewById(R.id.trade_info_lv_item_time)).getText() + " "
                    + ((TextView) row.findViewById(R.id.trade_info_lv_item_type)).getText() + " "
                    + ((TextView) row.findViewById(R.id.trade_info_lv_item_amount)).getText());
        }
        return rows;
    }

    /**
     * Reads the message of the most recent dialog; it only works for dialogs whose layout has
     * tv_dlg_content.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_content)).getText().toString();
    }

    @Test
    public void theBalanceOfACityCardAndItsServices() throws Exception {
        openQuery(R.id.id_rl_query_balance);
        tap(card(2));
        assertTrue(topPage(main) instanceof QueryBalanceDetailPage);
        assertEquals("3150 0000 1234 5678", text(R.id.tv_card_num));
        assertEquals("10.00元", text(R.id.tv_card_balance));
        assertEquals("市民卡", text(R.id.tv_card_kind));
        // A city card shows no term, so its date row is hidden; the debit case below checks the
        // date text instead.
        assertEquals(View.GONE, main.findViewById(R.id.card_date_layout).getVisibility());
        assertEquals(Arrays.asList("+公交", "+地铁", "+自行车", "-出租", "-购物", "-咪表", "-停车场", "-"), services());

        GridView grid = (GridView) main.findViewById(R.id.gv_app);
        // Cell 3 is marked "-" and cell 0 is marked "+" in services(), so each click's dialog
        // wording should follow that mark.
        grid.getAdapter().getView(3, null, grid).performClick();
        assertEquals("暂未开通", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tip1)).getText().toString());
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals("已经开通", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tip1)).getText().toString());
    }

    @Test
    public void theBalanceOfADebitCardItsTermAndServices() throws Exception {
        openQuery(R.id.id_rl_query_balance);
        tap(card(1));
        assertTrue(topPage(main) instanceof QueryBalanceDetailPage);
        // The 19-digit number is grouped in fours from the left, which leaves a last group of
        // three.
        assertEquals("3150 0000 0000 1234 567", text(R.id.tv_card_num));
        assertEquals("10.00元", text(R.id.tv_card_balance));
        assertEquals("金融市民卡", text(R.id.tv_card_kind));
        assertEquals("30-12-31", text(R.id.tv_card_date));
        assertEquals(Arrays.asList("+公交", "+地铁", "+出租", "+购物", "+自行车", "-咪表", "-停车场", "-"), services());
    }

    @Test
    public void aSecondTapOnTheDetailPageReadsTheCardAgain() throws Exception {
        openQuery(R.id.id_rl_query_balance);
        PbocCard card = (PbocCard) card(1);
        tap(card);
        // The second tap lands on the detail page already showing, so a changed balance proves the
        // card is read again; 2550 shows as 25.50, so the field counts hundredths.
        card.balance = 2550;
        tap(card);
        assertEquals("25.50元", text(R.id.tv_card_balance));
        // A card of another kind tapped on the same page replaces the number as well.
        CityCard city = (CityCard) card(2);
        tap(city);
        assertEquals("3150 0000 1234 5678", text(R.id.tv_card_num));
    }

    @Test
    public void theTradeRecordsOfEachKindOfCard() throws Exception {
        openQuery(R.id.id_rl_query_trade_record);
        tap(card(2));
        assertTrue(topPage(main) instanceof TradeRecordPage);
        assertEquals("显示最近十条充值消费记录", text(R.id.tv_trade_tips));
        // City card rows carry four-digit years and one decimal; the debit rows below use
        // two-digit years.
        assertEquals(Arrays.asList("2026-12-02 08:09:10 消费 -2.0", "2026-11-30 12:00:00 消费 -3.0",
                "2026-11-20 09:30:00 充值 +10.0"), rows());

        tap(card(1));
        assertEquals(Arrays.asList("26-12-02 08:10:11 消费 -1.5", "26-11-28 17:45:02 充值 +5.0"), rows());
    }

    @Test
    public void theLoadRecordsOfEachKindOfCard() throws Exception {
        openQuery(R.id.id_rl_query_recharge_trade_record);
        tap(card(1));
        assertTrue(topPage(main) instanceof TradeRecordPage);
        assertEquals("显示最近十条充值记录", text(R.id.tv_trade_tips));
        // On the load page only load rows appear, and the debit amount has two decimals where the
        // trade page shows one.
        assertEquals(Arrays.asList("26-11-28 17:45:02 充值 +5.00"), rows());

        tap(card(2));
        assertEquals(Arrays.asList("2026-11-20 09:30:00 充值 +10.0"), rows());
    }

    @Test
    public void aNestedValueEndingIn9000KeepsIt() {
        TlvParser parser = new TlvParser();
        // 70 is a template 05 bytes long holding tag 9F36 with the 2-byte value 9000; the trailing
        // 9000 is the status word, so only that outer pair may be dropped. The lowercase tag name
        // must still match.
        assertEquals("9000", parser.findTlvValue(parser.parseTlv("70059F36029000" + "9000"), "9f36"));
    }

    @Test
    public void theCardChecksShowThePagesOwnMessages() throws Exception {
        openQuery(R.id.id_rl_query_balance);
        SimCard unknown = card(1);
        ((PbocCard) unknown).agency = "9999";
        tap(unknown);
        assertEquals("卡片不支持", dialogText());

        CityCard locked = (CityCard) card(2);
        locked.locked = true;
        tap(locked);
        assertEquals("卡片已锁定，请到附近网点启用.", dialogText());

        PbocCard lockedDebit = (PbocCard) card(1);
        // The debit card is locked through its lock code, and the test expects the same message as
        // the city card's lock flag.
        lockedDebit.lock = "01";
        tap(lockedDebit);
        assertEquals("卡片已锁定，请到附近网点启用.", dialogText());

        CityCard expired = (CityCard) card(2);
        // An expiry already in the past, given as eight digits.
        expired.expiry = "20200101";
        tap(expired);
        assertEquals("卡片已过期", dialogText());

        CityCard away = (CityCard) card(2);
        // With leavesAfter set, the read ends in the card-gone toast, and the test expects
        // QueryBalancePage to stay on top.
        away.leavesAfter = 4;
        tap(away);
        assertEquals("卡片已离开，请重新贴卡", ShadowToast.getTextOfLatestToast());
        assertTrue(topPage(main) instanceof QueryBalancePage);
    }
}
