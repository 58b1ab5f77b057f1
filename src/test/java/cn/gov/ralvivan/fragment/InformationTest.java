/*
 * Walks the service guide pages and the web pages opened from the home banner, the notice line and
 * the recharge title button. Web content is checked two ways: by the address a WebView shadow last
 * loaded, and through fetch, by the body the backend really serves there. Robolectric's WebView
 * renders nothing, so these cases drive history and load errors by calling the WebViewClient and
 * setting canGoBack by hand. click waits 500 ms after each click so fragment changes finish before
 * the next view lookup; it relies on main being set first.
 */
package cn.gov.ralvivan.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.ralvivan.AppTest;
import cn.gov.ralvivan.MainActivity;
import cn.gov.ralvivan.R;
import cn.gov.ralvivan.network.response.AdResourceData;
import cn.gov.ralvivan.util.AppState;

public class InformationTest extends AppTest {
    private MainActivity main;

    private void openGuide() throws Exception {
        main = startMain();
        final HomePage home = (HomePage) topPage(main);
        waitFor(() -> home.dataLoaded);
        click(R.id.tab_guide);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle(500);
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.tv_title)).getText().toString();
    }

    private String page(String path) {
        // Builds an http address on the backend's host, so expected addresses follow wherever the
        // backend listens.
        return "http://" + backend.address() + path;
    }

    /** What the web host answers for the address. */
    private static String fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Fails at once on any status but 200, before the body is read.
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            // The whole body is read and decoded as UTF-8 so Chinese text in it can be matched.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theServiceGuideOpensItsThreeRows() throws Exception {
        openGuide();
        assertEquals("服务指南", title());
        int[] rows = {R.id.service_net_query, R.id.service_card_info, R.id.service_info};
        String[] titles = {"服务网点", "办理须知", "资讯"};
        for (int i = 0; i < rows.length; i++) {
            click(rows[i]);
            assertEquals(titles[i], title());
            // Back from each row's page must land on ServiceInfomationPage again before the next
            // row is clicked.
            main.onBackPressed();
            idle(500);
            assertTrue(topPage(main) instanceof ServiceInfomationPage);
        }
    }

    @Test
    public void eachHandlingPageShowsTwoWebTabsAndBackWalksTheirHistory() throws Exception {
        openGuide();
        // Per row: the first tab's address, the second tab's address, and a phrase the first
        // page's body must contain.
        String[][] pages = {{"/fwzn/fwzn/qyw.html", "/fwzn/fwzn/fqyw.html", "全业务网点"},
                {"/fwzn/fwzn/smk.html", "/fwzn/fwzn/yctk.html", "金融市民卡办理须知"}};
        int[] rows = {R.id.service_net_query, R.id.service_card_info};
        for (int i = 0; i < rows.length; i++) {
            click(rows[i]);
            HandleInfoPage info = (HandleInfoPage) topPage(main);
            WebView first = (WebView) main.findViewById(R.id.webpage1);
            WebView second = (WebView) main.findViewById(R.id.webpage2);
            assertEquals(page(pages[i][0]), shadowOf(first).getLastLoadedUrl());
            assertEquals(page(pages[i][1]), shadowOf(second).getLastLoadedUrl());
            assertTrue(fetch(shadowOf(first).getLastLoadedUrl()).contains(pages[i][2]));

            // Clicking the second tab header moves the pager to page 1 and starts a
            // TranslateAnimation on the cursor.
            click(R.id.textView2);
            assertEquals(1, info.viewPager.getCurrentItem());
            assertTrue(info.cursor.getAnimation() instanceof TranslateAnimation);
            assertEquals(1, info.currentPage);

            // A link handed to the page's WebViewClient loads in the same WebView rather than
            // leaving it.
            shadowOf(second).getWebViewClient().shouldOverrideUrlLoading(second, page("/news/notice1.html"));
            assertEquals(page("/news/notice1.html"), shadowOf(second).getLastLoadedUrl());
            // Robolectric's WebView loads nothing; say that the link's page now stands in its history
            shadowOf(second).setCanGoBack(true);
            // While the WebView has history, back steps it once with goBack and the page stays on
            // top.
            main.onBackPressed();
            assertEquals(1, shadowOf(second).getGoBackInvocations());
            assertSame(info, topPage(main));
            shadowOf(second).setCanGoBack(false);
            // With no history left, back pops the page itself.
            main.onBackPressed();
            idle(500);
            assertTrue(topPage(main) instanceof ServiceInfomationPage);
        }
    }

    @Test
    public void theInformationListShowsTheTitlesAndOpensAnItem() throws Exception {
        openGuide();
        click(R.id.service_info);
        final ListView list = (ListView) main.findViewById(R.id.info_lv);
        // The adapter is set later than the click, so the test waits for it; the idle then lets
        // the list lay out children for getChildAt.
        waitFor(() -> list.getAdapter() != null);
        idle(500);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("公交优惠政策说明", ((TextView) list.getChildAt(1).findViewById(R.id.tv_msg_title)).getText().toString());
        // Clicking row 1 opens the second item's detail page at its own address.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle(500);
        assertEquals("详情", title());
        assertEquals(page("/news/info2.html"), shadowOf((WebView) main.findViewById(R.id.webpage)).getLastLoadedUrl());
    }

    @Test
    public void aBannerAdOpensItsPageAndAFailedLoadOffersARetry() throws Exception {
        main = startMain();
        final HomePage home = (HomePage) topPage(main);
        waitFor(() -> home.dataLoaded);
        AdResourceData ad = home.adList.get(0);
        // The callback is called directly, with a null view, rather than through a banner touch.
        new HomeBannerCallback(home).onAdClick(ad, 0, null);
        idle(500);
        WebViewPage web = (WebViewPage) topPage(main);
        assertEquals(page("/news/ad1.html"), shadowOf(web.webView).getLastLoadedUrl());
        assertTrue(fetch(shadowOf(web.webView).getLastLoadedUrl()).contains("新年充值活动"));

        // After a load error the error page replaces the WebView until retried.
        shadowOf(web.webView).getWebViewClient().onReceivedError(web.webView, -2, "net error", web.url);
        assertEquals(View.VISIBLE, web.errorPage.getVisibility());
        assertEquals(View.GONE, web.webView.getVisibility());
        assertEquals("加载失败，点击重试", web.errorNetText.getText().toString());
        // Retrying hides the error page and loads web.url again.
        web.errorNetText.performClick();
        assertEquals(View.GONE, web.errorPage.getVisibility());
        assertEquals(web.url, shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void anAddressThatIsNeitherHttpNorFileIsBase64() throws Exception {
        main = startMain();
        final HomePage home = (HomePage) topPage(main);
        waitFor(() -> home.dataLoaded);
        // The notice link is given as Base64 of an http address, which the page must decode before
        // loading.
        String encoded = Base64.getEncoder().encodeToString(page("/news/notice2.html").getBytes(StandardCharsets.UTF_8));
        home.noticeList.get(0).setNoticeHref(encoded);
        // Index 0 makes the click open the notice that was just changed.
        home.noticeIndex = 0;
        main.findViewById(R.id.home_notice_text).performClick();
        idle(500);
        WebViewPage web = (WebViewPage) topPage(main);
        assertEquals(page("/news/notice2.html"), shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void theRechargePagesTitleButtonOpensTheRechargeHelp() throws Exception {
        setNfc(true);
        main = startMain();
        // loggedIn is set before the tab click, so the recharge page opens with no login step.
        AppState.loggedIn = true;
        click(R.id.tab_recharge);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_setting_right).getVisibility());
        click(R.id.btn_setting_right);
        assertTrue(topPage(main) instanceof HelpPage);
        assertEquals("充值帮助", title());
    }
}
