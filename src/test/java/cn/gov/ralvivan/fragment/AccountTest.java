/*
 * Tests the account flows end to end through MainActivity and the backend: login, auto-login from
 * the splash, registration, password reset and change, phone number change, logout and the version
 * check. Each test starts at home, waits for the home page's data, then moves between pages by
 * clicking views and typing into fields. The tap helper clicks a view that sends a request and
 * runs the looper until a toast, a page change or a new ConfirmDialog shows the reply. Requests
 * are read back by numbered type through backend.received, and SMS codes through backend.smsCode.
 */
package cn.gov.ralvivan.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.gov.ralvivan.AppTest;
import cn.gov.ralvivan.LoadingActivity;
import cn.gov.ralvivan.MainActivity;
import cn.gov.ralvivan.R;
import cn.gov.ralvivan.StatementActivity;
import cn.gov.ralvivan.util.AccountFormatter;
import cn.gov.ralvivan.util.AppState;
import cn.gov.ralvivan.util.PrefsUtil;
import cn.gov.ralvivan.view.ConfirmDialog;

public class AccountTest extends AppTest {
    /**
     * The backend already knows this account, and PASSWORD is its correct six-digit password.
     */
    private static final String USER = "13800001111";
    private static final String PASSWORD = "123456";

    /**
     * Set by home and read by every view helper, so home or loggedInAtHome must run first in each
     * test.
     */
    private MainActivity main;

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Enables NFC before starting, then blocks until the home page reports its data loaded, so
     * later clicks don't overlap the first requests.
     */
    private MainActivity home() throws Exception {
        setNfc(true);
        main = startMain();
        final HomePage home = (HomePage) topPage(main);
        waitFor(() -> home.dataLoaded);
        return main;
    }

    private void type(int id, String text) {
        ((TextView) main.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Taps a view that sends a request and lets the app run until it has shown the reply. */
    private void tap(int id) throws Exception {
        // The page and the latest dialog are captured before the click, so the wait can tell a new
        // page or a newly shown ConfirmDialog from what was already there. Toasts are reset so
        // only the reply's toast counts.
        final BasePage page = topPage(main);
        final Dialog shown = dialog();
        ShadowToast.reset();
        main.findViewById(id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0 || topPage(main) != page
                || dialog() != shown && dialog() instanceof ConfirmDialog);
        // The wait ends at the first visible sign of the reply, and half a second more lets any
        // navigation that follows settle.
        idle(500);
    }

    /**
     * For clicks that only switch pages: this just moves the looper forward and does not wait on
     * the backend.
     */
    private void open(int tab) throws Exception {
        main.findViewById(tab).performClick();
        idle(500);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * While logged out, the recharge tab leads to the login fields, so this reaches login from
     * home and ticks auto-login before submitting.
     */
    private void logInFromHome(String phone, String password) throws Exception {
        open(R.id.tab_recharge);
        type(R.id.fragment_login_et_account, phone);
        type(R.id.fragment_login_et_password, password);
        ((CheckBox) main.findViewById(R.id.fragment_login_auto_login)).setChecked(true);
        tap(R.id.fragment_login_bt_login);
    }

    private void loggedInAtHome() throws Exception {
        home();
        logInFromHome(USER, PASSWORD);
        // Clears the login toast so the test's own toast checks start from nothing.
        ShadowToast.reset();
    }

    @Test
    public void logInWithTheRightPasswordOnlyAndKeepWhatWasChosen() throws Exception {
        home();
        open(R.id.tab_recharge);
        type(R.id.fragment_login_et_account, USER);
        // The account field regroups the eleven digits as 3-4-4 while they are typed.
        assertEquals("138 0000 1111", text(R.id.fragment_login_et_account));
        type(R.id.fragment_login_et_password, "65432");
        // Five digits leave the login button disabled, and six enable it.
        assertFalse(main.findViewById(R.id.fragment_login_bt_login).isEnabled());
        type(R.id.fragment_login_et_password, "654321");
        assertTrue(main.findViewById(R.id.fragment_login_bt_login).isEnabled());
        tap(R.id.fragment_login_bt_login);
        assertEquals("手机号或密码错误", toast());
        // A wrong password does not change the login state.
        assertFalse(AppState.loggedIn);

        type(R.id.fragment_login_et_password, PASSWORD);
        ((CheckBox) main.findViewById(R.id.fragment_login_remember_account)).setChecked(true);
        ((CheckBox) main.findViewById(R.id.fragment_login_auto_login)).setChecked(true);
        tap(R.id.fragment_login_bt_login);
        assertEquals("登录成功", toast());
        assertTrue(AppState.loggedIn);
        assertTrue(topPage(main) instanceof HomePage);
        assertEquals(USER, PrefsUtil.get(app(), "account", ""));
        // The stored password is the encoded form from AccountFormatter, not the plain text.
        assertEquals(AccountFormatter.encode(PASSWORD), PrefsUtil.get(app(), "password", ""));
        assertEquals(true, PrefsUtil.get(app(), "login_auto", false));
        assertEquals(true, PrefsUtil.get(app(), "remember_account", false));
        // received(15) lists login requests in order: index 0 is the rejected attempt, and index 1
        // is the successful one, sent with loginType 1.
        assertEquals("1", backend.received(15).get(1).getString("loginType"));

        open(R.id.tab_recharge);
        // Once logged in, the recharge tab opens RechargePage instead of the login page.
        assertTrue(topPage(main) instanceof RechargePage);
    }

    @Test
    public void aLoginReplyAfterLeavingThePageStillLogsIn() throws Exception {
        home();
        open(R.id.tab_recharge);
        type(R.id.fragment_login_et_account, USER);
        type(R.id.fragment_login_et_password, PASSWORD);
        ShadowToast.reset();
        // the backend answers only once the page is left: it waits on its own lock
        synchronized (backend) {
            main.findViewById(R.id.fragment_login_bt_login).performClick();
            main.onBackPressed();
            idle(100);
        }
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("登录成功", toast());
        assertTrue(AppState.loggedIn);
        // The late reply still logs in and leaves the user at home.
        assertTrue(topPage(main) instanceof HomePage);
    }

    @Test
    public void theLoginPageRefusesEmptyOrShortFields() throws Exception {
        home();
        open(R.id.tab_recharge);
        // Each case lists the account, the password and the expected validation toast: empty
        // phone, empty password, ten-digit phone, five-digit password.
        String[][] cases = {{"", PASSWORD, "手机号码不能为空"}, {USER, "", "密码不能为空"},
                {"1380000111", PASSWORD, "请输入正确的手机号码"}, {USER, "12345", "密码为6位数字"}};
        for (String[] c : cases) {
            type(R.id.fragment_login_et_account, c[0]);
            type(R.id.fragment_login_et_password, c[1]);
            main.findViewById(R.id.fragment_login_bt_login).performClick();
            assertEquals(c[2], toast());
        }
        idle(500);
        // No login request reached the backend, so each case was stopped before sending.
        assertTrue(backend.received(15).isEmpty());
    }

    @Test
    public void theSplashLogsInWithTheStoredValuesWhenAutoLoginWasChosen() throws Exception {
        PrefsUtil.put(app(), "first_in", false);
        PrefsUtil.put(app(), "login_auto", true);
        // The stored account keeps the spaces of the formatted field, yet the request's msisdn is
        // expected as plain digits.
        PrefsUtil.put(app(), "account", "138 0000 1111");
        PrefsUtil.put(app(), "password", AccountFormatter.encode(PASSWORD));
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Idling inside the condition lets the splash's timers run between polls, until it starts
        // its next activity.
        waitFor(() -> { idle(200); return shadowOf(splash).peekNextStartedActivity() != null; });
        assertEquals(USER, backend.received(15).get(0).getString("msisdn"));
        assertTrue(AppState.loggedIn);

        main = startMain();
        open(R.id.tab_recharge);
        // The auto-login carries over, so the recharge tab no longer shows the login page.
        assertFalse(topPage(main) instanceof LoginPage);
    }

    @Test
    public void registerWithAnSmsCodeAndTheAgreement() throws Exception {
        String phone = "13900002222";
        home();
        open(R.id.tab_recharge);
        // open is enough here, since moving to the register page sends no request.
        open(R.id.fragment_login_bt_regist);
        assertEquals("注册", text(R.id.tv_title));
        type(R.id.fragment_regist_et_account, phone);
        tap(R.id.fragment_regist_bt_verify_code);
        assertEquals("验证码已发送", toast());
        idle(1000);
        // One second after sending, the button shows a countdown starting in the fifties and is
        // disabled.
        assertTrue(text(R.id.fragment_regist_bt_verify_code).startsWith("重新获取(5"));
        assertFalse(main.findViewById(R.id.fragment_regist_bt_verify_code).isEnabled());

        main.findViewById(R.id.reg_tv_agreement).performClick();
        // The agreement link starts StatementActivity for a result. The test builds that activity
        // from the same intent and passes its result back to main by hand.
        ShadowActivity.IntentForResult toStatement = shadowOf(main).getNextStartedActivityForResult();
        StatementActivity statement = Robolectric.buildActivity(StatementActivity.class, toStatement.intent).setup().get();
        statement.findViewById(R.id.statement_accept).performClick();
        shadowOf(main).receiveResult(toStatement.intent, shadowOf(statement).getResultCode(), shadowOf(statement).getResultIntent());
        assertTrue(((CheckBox) main.findViewById(R.id.reg_cb_agree)).isChecked());
        main.findViewById(R.id.reg_tv_agreement).performClick();
        toStatement = shadowOf(main).getNextStartedActivityForResult();
        statement = Robolectric.buildActivity(StatementActivity.class, toStatement.intent).setup().get();
        // Backing out of the statement instead of accepting it clears the agreement box.
        statement.onBackPressed();
        shadowOf(main).receiveResult(toStatement.intent, shadowOf(statement).getResultCode(), shadowOf(statement).getResultIntent());
        assertFalse(((CheckBox) main.findViewById(R.id.reg_cb_agree)).isChecked());
        ((CheckBox) main.findViewById(R.id.reg_cb_agree)).setChecked(true);

        // The second argument selects the purpose of the code: 1 here for registration, 2 for the
        // reset and 3 for the phone change.
        String code = backend.smsCode(phone, 1);
        // The wrong code always differs from the real one: 1111 if the real code is 0000,
        // otherwise 0000.
        type(R.id.fragment_regist_et_verify_code, code.equals("0000") ? "1111" : "0000");
        // The wrong code is answered with a toast and no page change, so a plain click is enough.
        main.findViewById(R.id.reg_btn_next).performClick();
        assertEquals("验证码错误，请重新输入", toast());
        type(R.id.fragment_regist_et_verify_code, code);
        open(R.id.reg_btn_next);
        assertEquals("设置密码", text(R.id.tv_title));
        type(R.id.setpwd_et_first, "246810");
        type(R.id.setpwd_et_confirm, "246811");
        main.findViewById(R.id.setpwd_btn_commit).performClick();
        assertEquals("两次密码输入不一致", toast());
        type(R.id.setpwd_et_confirm, "246810");
        tap(R.id.setpwd_btn_commit);
        assertEquals("注册成功", toast());
        // Registration creates the user, logs in and stores the new account.
        assertTrue(backend.isUser(phone));
        assertTrue(AppState.loggedIn);
        assertEquals(phone, PrefsUtil.get(app(), "account", ""));
        assertTrue(topPage(main) instanceof HomePage);
    }

    @Test
    public void aPhoneAlreadyRegisteredIsOfferedTheLoginPrefilled() throws Exception {
        home();
        open(R.id.tab_recharge);
        open(R.id.fragment_login_bt_regist);
        type(R.id.fragment_regist_et_account, USER);
        tap(R.id.fragment_regist_bt_verify_code);
        // A phone that is already registered gets a confirm dialog instead of an SMS code.
        assertEquals("该手机号已经注册，是否直接登录？",
                ((TextView) dialog().findViewById(R.id.tv_dlg_content)).getText().toString());
        // The code button keeps its first label because no countdown started.
        assertEquals("获取验证码", text(R.id.fragment_regist_bt_verify_code));
        dialog().findViewById(R.id.btn_dlg_confirm).performClick();
        idle(500);
        assertTrue(topPage(main) instanceof LoginPage);
        // The login page is prefilled with the number, its middle four digits masked with spaces
        // around them.
        assertEquals("138 **** 1111", text(R.id.fragment_login_et_account));
        type(R.id.fragment_login_et_password, PASSWORD);
        tap(R.id.fragment_login_bt_login);
        assertTrue(AppState.loggedIn);
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
        home();
        open(R.id.tab_recharge);
        open(R.id.fragment_login_bt_forget_password);
        assertEquals("忘记密码", text(R.id.tv_title));
        // The forgot-password version of the register page hides the agreement section.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.reg_stament_layout).getVisibility());
        type(R.id.fragment_regist_et_account, USER);
        tap(R.id.fragment_regist_bt_verify_code);
        type(R.id.fragment_regist_et_verify_code, backend.smsCode(USER, 2));
        open(R.id.reg_btn_next);
        assertEquals("重置密码", text(R.id.tv_title));
        type(R.id.setpwd_et_first, "222222");
        type(R.id.setpwd_et_confirm, "222222");
        tap(R.id.setpwd_btn_commit);
        assertEquals("密码重置成功", toast());

        // Cleared by hand so the recharge tab shows the login page again for the new password.
        AppState.loggedIn = false;
        logInFromHome(USER, "222222");
        assertEquals("登录成功", toast());
    }

    @Test
    public void changeThePasswordFromThePersonalCenterAndAutoLoginStillWorks() throws Exception {
        loggedInAtHome();
        open(R.id.tab_personalcenter);
        open(R.id.content_changepassword);
        assertEquals("修改密码", text(R.id.tv_title));
        type(R.id.update_pwd_et, "000000");
        tap(R.id.update_btn_next);
        assertEquals("手机号或密码错误", toast());
        type(R.id.update_pwd_et, PASSWORD);
        tap(R.id.update_btn_next);
        // The password check before the change is sent as a login with loginType 2. Index 2
        // follows the first login and the rejected check.
        assertEquals("2", backend.received(15).get(2).getString("loginType"));
        type(R.id.setpwd_et_first, "135790");
        type(R.id.setpwd_et_confirm, "135790");
        tap(R.id.setpwd_btn_commit);
        assertEquals("密码修改成功", toast());
        idle(500);
        assertTrue(topPage(main) instanceof PersonalCenterPage);
        // The new password replaces the stored one in encoded form, which the splash then uses to
        // log in.
        assertEquals(AccountFormatter.encode("135790"), PrefsUtil.get(app(), "password", ""));

        AppState.loggedIn = false;
        PrefsUtil.put(app(), "first_in", false);
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        waitFor(() -> { idle(200); return shadowOf(splash).peekNextStartedActivity() != null; });
        assertTrue(AppState.loggedIn);
    }

    @Test
    public void changeThePhoneNumberToOneNotYetRegistered() throws Exception {
        loggedInAtHome();
        open(R.id.tab_personalcenter);
        open(R.id.content_login_phonenum);
        // The personal center masks the middle four digits with no spaces.
        assertEquals("138****1111", text(R.id.up_current_phone));
        open(R.id.update_phone_update_layout);
        type(R.id.update_pwd_et, PASSWORD);
        tap(R.id.update_btn_next);
        assertEquals("修改手机号", text(R.id.tv_title));

        type(R.id.fragment_regist_et_account, USER);
        tap(R.id.fragment_regist_bt_verify_code);
        // A number that is already registered is refused before any code is sent.
        assertEquals("该手机号已经注册,请重新输入", toast());

        String phone = "13700003333";
        type(R.id.fragment_regist_et_account, phone);
        tap(R.id.fragment_regist_bt_verify_code);
        type(R.id.fragment_regist_et_verify_code, backend.smsCode(phone, 3));
        tap(R.id.reg_btn_next);
        assertEquals("修改成功", toast());
        assertTrue(backend.isUser(phone));
        // The account moves: the new phone becomes a user and the old one no longer is.
        assertFalse(backend.isUser(USER));
        assertTrue(topPage(main) instanceof PersonalCenterPage);
        assertEquals("137****3333", text(R.id.personal_center_phone));
    }

    @Test
    public void thePersonalCenterShowsTheLoginStateAndLogsOut() throws Exception {
        home();
        open(R.id.tab_personalcenter);
        // While logged out, the logout button carries the login label, and the message and taxi
        // entries are gone.
        assertEquals(main.getString(R.string.pc_login), text(R.id.pc_btn_logout));
        assertEquals(View.GONE, main.findViewById(R.id.content_mymessage).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.content_taxiuser).getVisibility());
        open(R.id.pc_btn_logout);
        assertTrue(topPage(main) instanceof LoginPage);
        // The flag is set, and after login the test expects the personal center again rather than
        // home.
        assertTrue(AppState.fromPersonalCenter);
        type(R.id.fragment_login_et_account, USER);
        type(R.id.fragment_login_et_password, PASSWORD);
        ((CheckBox) main.findViewById(R.id.fragment_login_auto_login)).setChecked(true);
        tap(R.id.fragment_login_bt_login);
        assertTrue(topPage(main) instanceof PersonalCenterPage);
        assertEquals("138****1111", text(R.id.personal_center_phone));
        assertEquals(main.getString(R.string.pc_logout), text(R.id.pc_btn_logout));

        main.findViewById(R.id.pc_btn_logout).performClick();
        assertEquals("确定退出当前账户？", ((TextView) dialog().findViewById(R.id.tv_dlg_content)).getText().toString());
        dialog().findViewById(R.id.btn_dlg_confirm).performClick();
        assertFalse(AppState.loggedIn);
        assertEquals(main.getString(R.string.pc_login), text(R.id.pc_btn_logout));
        // Logging out without remember-account clears the stored account, password and auto-login
        // flag.
        assertEquals("", PrefsUtil.get(app(), "account", ""));
        assertEquals("", PrefsUtil.get(app(), "password", ""));
        assertEquals(false, PrefsUtil.get(app(), "login_auto", false));
    }

    @Test
    public void aRememberedAccountStaysAfterLogOut() throws Exception {
        home();
        open(R.id.tab_recharge);
        type(R.id.fragment_login_et_account, USER);
        type(R.id.fragment_login_et_password, PASSWORD);
        ((CheckBox) main.findViewById(R.id.fragment_login_remember_account)).setChecked(true);
        tap(R.id.fragment_login_bt_login);
        open(R.id.tab_personalcenter);
        main.findViewById(R.id.pc_btn_logout).performClick();
        dialog().findViewById(R.id.btn_dlg_confirm).performClick();
        // With remember-account ticked, the account survives logout.
        assertEquals(USER, PrefsUtil.get(app(), "account", ""));
    }

    @Test
    public void theVersionCheckSaysUpToDateOrOffersTheNewVersion() throws Exception {
        home();
        open(R.id.tab_personalcenter);
        tap(R.id.content_updateversion);
        // tap may return on an earlier toast, so the test waits for this exact up-to-date text.
        waitFor(() -> "当前已是最新版本".equals(toast()));

        backend.data().getJSONObject("appVersion").put("appVersion", "1.2");
        // A higher version with forceUpdateFlag set to 1 makes the check offer a forced update.
        backend.data().getJSONObject("appVersion").put("forceUpdateFlag", 1);
        main.findViewById(R.id.content_updateversion).performClick();
        waitFor(() -> dialog().findViewById(R.id.tv_dlg_content) != null && ((TextView) dialog()
                .findViewById(R.id.tv_dlg_content)).getText().toString().contains("修复已知问题"));
        // A forced update hides cancel, leaving confirm as the only way forward.
        assertEquals(View.GONE, dialog().findViewById(R.id.btn_dlg_cancel).getVisibility());
        dialog().findViewById(R.id.btn_dlg_confirm).performClick();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Confirming opens the backend's download URL with ACTION_VIEW.
        assertEquals(backend.data().getJSONObject("appVersion").getString("downloadURL"), download.getDataString());
    }

    @Test
    public void aReconnectChecksTheVersionSilently() throws Exception {
        home();
        ShadowToast.reset();
        // A connectivity broadcast sends one version request of type 11, and no toast appears
        // while the app is current.
        main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitFor(() -> backend.received(11).size() == 1);
        idle(500);
        assertEquals(0, ShadowToast.shownToastCount());

        // A newer patch version without the force flag shows the update dialog with cancel
        // visible.
        backend.data().getJSONObject("appVersion").put("appVersion", "1.0.1");
        main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.btn_dlg_cancel) != null
                && dialog().findViewById(R.id.btn_dlg_cancel).getVisibility() == View.VISIBLE);
    }

    @Test
    public void customerServiceOpensTheDialer() throws Exception {
        home();
        open(R.id.tab_personalcenter);
        main.findViewById(R.id.content_custom).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent only fills in the number and does not place the call.
        assertEquals("tel:0000-000000", dial.getDataString());
    }
}
