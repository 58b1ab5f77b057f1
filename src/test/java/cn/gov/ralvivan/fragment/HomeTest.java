/*
 * Checks what the home page loads from the backend, what it keeps on the phone, and how its tabs
 * guard the card and login pages. loadedHome waits until dataLoaded is true and the loading dialog
 * is closed, so assertions see the finished page. backend records each request and serves the data
 * that ad and notice read back. Some cases start the activity twice: the second start reuses what
 * the first stored in the databases and in PrefsUtil. That is how the offline cache and the
 * incremental white-list cases are built. The last cases check the NFC and network dialogs and the
 * settings screens their confirm buttons open.
 */
package cn.gov.ralvivan.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import cn.gov.ralvivan.AppTest;
import cn.gov.ralvivan.MainActivity;
import cn.gov.ralvivan.R;
import cn.gov.ralvivan.db.AdResourceTable;
import cn.gov.ralvivan.db.NbDataDbHelper;
import cn.gov.ralvivan.db.NotifyMsgTable;
import cn.gov.ralvivan.db.WhiteListDbHelper;
import cn.gov.ralvivan.util.AppState;
import cn.gov.ralvivan.util.PrefsUtil;

public class HomeTest extends AppTest {

    private static HomePage loadedHome(MainActivity main) throws Exception {
        final HomePage home = (HomePage) topPage(main);
        waitFor(() -> home.dataLoaded && !home.loadingDialog.isShowing());
        return home;
    }

    private static String shownBannerUrl(MainActivity main) {
        // The banner's ViewPager is the first child of home_banner.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_banner)).getChildAt(0);
        View page = pager.getChildAt(0);
        // A ViewPager lays its pages side by side and scrolls between them, so the page whose left
        // edge equals scrollX is the one in view; child 0 is kept if none matches.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        // Each banner page carries its image address as its tag.
        return (String) page.getTag();
    }

    private String ad(int i) {
        // Expected values come from the backend's own data, so the assertions follow whatever it
        // serves.
        return backend.data().getJSONArray("ads").getJSONObject(i).getString("imgUrl");
    }

    private String notice(int i) {
        return backend.data().getJSONArray("notices").getJSONObject(i).getString("noticeTitle");
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_content)).getText().toString();
    }

    @Test
    public void bannerNoticesAndWhiteListComeFromTheServerAndAreKept() throws Exception {
        MainActivity main = startMain();
        HomePage home = loadedHome(main);

        assertEquals(2, home.adList.size());
        assertEquals(ad(0), shownBannerUrl(main));
        List<AdResourceTable> ads = new NbDataDbHelper(main).queryAll(AdResourceTable.class);
        // The stored ad JSON holds the second ad too, not just the one in view.
        assertTrue(ads.get(0).getAdJson().contains(ad(1)));
        List<NotifyMsgTable> notices = new NbDataDbHelper(main).queryAll(NotifyMsgTable.class);
        assertTrue(notices.get(0).getNotifyJson().contains(notice(1)));

        // A first start sends an empty updateTime under request 13 and so receives the whole white
        // list.
        assertEquals("", backend.received(13).get(0).getString("updateTime"));
        assertEquals("市民卡", new WhiteListDbHelper(main).findWhiteListEntry("02", "00", "3150", "3150").getDisplayName());
        // The time from the server's answer is saved for the next start.
        assertEquals("20261201120000", PrefsUtil.getValue(main, "update_time", ""));
    }

    @Test
    public void aLaterStartAsksOnlyForWhiteListChangesAndKeepsTheList() throws Exception {
        loadedHome(startMain());
        MainActivity main = startMain();
        loadedHome(main);
        // The second start sends the saved time back in its request under 13.
        assertEquals("20261201120000", backend.received(13).get(1).getString("updateTime"));
        // An entry from the first download is still found after the second answer, so the list is
        // kept rather than replaced.
        assertNotNull(new WhiteListDbHelper(main).findWhiteListEntry("01", "00", "3150", "3150"));
    }

    @Test
    public void offlineTheBannerComesFromTheCache() throws Exception {
        loadedHome(startMain());
        setNetwork(false);
        MainActivity main = startMain();
        HomePage home = (HomePage) topPage(main);
        // With no network the page shows a toast and falls back to what the first start stored.
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
        assertEquals(ad(0), shownBannerUrl(main));
        assertEquals(notice(0), home.noticeList.get(0).getNoticeTitle());
        // Only the first start's request is recorded under 19; the offline start sends none.
        assertEquals(1, backend.received(19).size());
    }

    @Test
    public void offlineWithNothingCachedTheBuiltInBannerShows() {
        setNetwork(false);
        MainActivity main = startMain();
        // With an empty cache the banner tag names the built-in drawable, and no request of any
        // kind goes out.
        assertEquals("drawable://" + R.drawable.banner_default, shownBannerUrl(main));
        assertTrue(backend.received.isEmpty());
    }

    @Test
    public void theNoticeLineTurnsOverByItself() throws Exception {
        MainActivity main = startMain();
        loadedHome(main);
        final TextSwitcher line = (TextSwitcher) main.findViewById(R.id.home_notice_text);
        // Robolectric's ViewAnimator shadow counts the shown child apart from ViewSwitcher's own
        // index, so the text the app sets stands in the switcher's next view.
        waitFor(() -> notice(1).equals(((TextView) line.getNextView()).getText().toString()));
        // After the second notice the line wraps back to the first.
        waitFor(() -> notice(0).equals(((TextView) line.getNextView()).getText().toString()));
    }

    @Test
    public void aShorterNoticeListFromTheServerStartsOver() throws Exception {
        loadedHome(startMain());
        // The second start gets one notice where the first got two.
        backend.data().getJSONArray("notices").remove(1);
        MainActivity main = startMain();
        HomePage home = loadedHome(main);
        assertEquals(1, home.noticeList.size());
        // The shown index is reset to 0, so the click below must not reach past the shorter list;
        // the test passes only if it throws nothing.
        assertEquals(0, home.noticeIndex);
        main.findViewById(R.id.home_notice_text).performClick();
    }

    @Test
    public void reconnectReloadsTheHomePage() throws Exception {
        setNetwork(false);
        MainActivity main = startMain();
        // The first broadcast arrives while still offline; the idle lets it be handled before the
        // network comes back.
        main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle(100);
        setNetwork(true);
        // Only this second broadcast, sent with the network on, should bring the ads in.
        main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        HomePage home = loadedHome(main);
        assertEquals(2, home.adList.size());
        assertEquals(ad(0), shownBannerUrl(main));
    }

    @Test
    public void theTabsOpenTheirPagesAndRechargeAsksToLogInFirst() throws Exception {
        setNfc(true);
        MainActivity main = startMain();
        loadedHome(main);
        main.findViewById(R.id.tab_recharge).performClick();
        idle(500);
        assertTrue(topPage(main) instanceof LoginPage);
        // Without a login the recharge tab opens LoginPage instead, with fromPersonalCenter left
        // false.
        assertFalse(AppState.fromPersonalCenter);

        int[] tabs = {R.id.tab_recharge, R.id.tab_query, R.id.tab_personalcenter, R.id.tab_guide};
        Class<?>[] pages = {RechargePage.class, QueryPage.class, PersonalCenterPage.class, ServiceInfomationPage.class};
        // Being logged in lets the recharge tab reach RechargePage in the loop.
        AppState.loggedIn = true;
        for (int i = 0; i < tabs.length; i++) {
            // Pops every entry above the HomePage entry but keeps HomePage itself, since flags are
            // 0, so each tab starts from the home page.
            main.getSupportFragmentManager().popBackStackImmediate(HomePage.class.getName(), 0);
            idle(500);
            main.findViewById(tabs[i]).performClick();
            idle(500);
            assertEquals(pages[i], topPage(main).getClass());
        }
    }

    @Test
    public void withoutNfcTheCardTabsSaySo() throws Exception {
        // setNfc is never called here, and the query tab answers with a dialog while HomePage
        // stays on top.
        MainActivity main = startMain();
        loadedHome(main);
        main.findViewById(R.id.tab_query).performClick();
        assertEquals("设备不支持NFC", dialogText());
        assertTrue(topPage(main) instanceof HomePage);
    }

    @Test
    public void withNfcOffTheCardTabsOfferTheNfcSettings() throws Exception {
        setNfc(false);
        MainActivity main = startMain();
        loadedHome(main);
        main.findViewById(R.id.tab_query).performClick();
        assertEquals("请在系统设置中先启用NFC功能", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_confirm).performClick();
        // Confirming starts the system NFC settings screen rather than a page of the app.
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(topPage(main) instanceof HomePage);
    }

    @Test
    public void withoutANetworkARequestOffersTheNetworkSettings() throws Exception {
        setNfc(true);
        MainActivity main = startMain();
        loadedHome(main);
        main.findViewById(R.id.tab_recharge).performClick();
        idle(500);
        // The network is dropped only after the login page is open, so only the login click meets
        // the check.
        setNetwork(false);
        ((TextView) main.findViewById(R.id.fragment_login_et_account)).setText("13800001111");
        ((TextView) main.findViewById(R.id.fragment_login_et_password)).setText("123456");
        main.findViewById(R.id.fragment_login_bt_login).performClick();
        assertEquals(main.getString(R.string.common_net_tips_content), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_confirm).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // Nothing is recorded under 15, so no request went out while offline.
        assertTrue(backend.received(15).isEmpty());
    }
}
