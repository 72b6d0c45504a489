/*
 * Robolectric tests that walk the launch, guide, login, password-reset, registration, agreement,
 * kick-off, push and WeChat entry screens against an in-process API server. Each test checks three
 * things: which screens get started, the values left in SPUtil preferences, and the toasts shown.
 * The static helpers chain screen steps: start a screen, type into its fields, click, then wait
 * for the next started intent. pwdLogin, getCode and codeLogin build on that chain and are reused
 * across the tests. State carries between steps through the preferences and through the server's
 * store, which user() and AccountApi.sms read back. The unqualified start, type, click, text,
 * toast, started and waitFor calls come from AppTestBase.
 */
package com.pellelix.ydjs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellelix.ydjs.AppTestBase;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.home.FirstActivity;
import com.pellelix.ydjs.home.GuideActivity;
import com.pellelix.ydjs.home.MainActivity;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.mine.IdeaService;
import com.pellelix.ydjs.mine.WebActivity;
import com.pellelix.ydjs.service.GetuiIntentService;
import com.pellelix.ydjs.uilts.SPUtil;
import com.pellelix.ydjs.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import apistub.AccountApi;
import apistub.ApiServer;
import apistub.Store;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs J1–J10: launch, guide, login, reset, registration, agreements, kick-off, push, WeChat. */
public class LaunchAccountTest extends AppTestBase {

    /**
     * Phone of the account that already exists with password "123456". It must exist before any
     * test runs: j3 signs in with it, and the reset tests look up its stored password.
     */
    static final String DEMO = "13800000000";

    /**
     * The Robolectric application. It is the context for every SPUtil read and write and for the
     * intents built here.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the server-side record for a phone from the store reached through ApiServer.start().
     * codeLoginChecksPhoneAndCode relies on this giving null for a number that never got an
     * account.
     */
    static Store.User user(String phone) {
        return ApiServer.start().store.byPhone.get(phone);
    }

    /** Waits for the screen to start another one and returns its intent, checked by class. */
    static Intent next(Activity from, Class<?> expected) {
        // Peeking leaves the intent queued, so started() can still take it and check that it
        // targets the expected class.
        waitFor(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return started(from, expected);
    }

    /** Password login through the login screen; returns the intent of the main screen it opens. */
    static Intent pwdLogin(String phone, String pwd) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_aclogin_phone, phone);
        type(login, R.id.et_aclogin_pwd, pwd);
        click(login, R.id.tv_aclogin_login);
        // Returns the intent rather than a started main screen, so the caller decides when main
        // runs. j8 starts it only after a second sign-in has happened.
        return next(login, MainActivity.class);
    }

    /** Asks for the SMS code on a screen holding the get-code button; returns the code sent. */
    static String getCode(Activity a, String phone) {
        // The phone and get-code ids are shared by the login screen's code form and
        // FindPwdActivity, so this helper works on either screen.
        type(a, R.id.et_acfindpwd_phone, phone);
        TextView get = a.findViewById(R.id.tv_acfindpwd_getCode);
        get.performClick();
        // The button must be disabled straight after the click, before any reply, so a second tap
        // cannot request another code.
        assertFalse("no second tap while the code is asked for", get.isEnabled());
        // The countdown label only appears once the request has gone through. Waiting for it means
        // the server has issued a code by the time sms() reads it.
        waitFor("the countdown", () -> get.getText().toString().endsWith("s后重试"));
        // Reads the code the server last issued for this phone. This is what the user would
        // receive by SMS.
        return AccountApi.sms(phone);
    }

    /** SMS-code login (a new number becomes an account), up to the main screen's start. */
    static void codeLogin(String phone) {
        LoginActivity login = start(LoginActivity.class);
        // Switches the login screen to its SMS-code form, whose phone, code and get-code fields
        // getCode and the next line fill.
        click(login, R.id.tv_accourse_list);
        type(login, R.id.et_acfindpwd_erCode, getCode(login, phone));
        click(login, R.id.tv_aclogin_login);
        // Waits only for the main screen's intent; the main screen itself is never started here.
        next(login, MainActivity.class);
    }

    /**
     * Compares the signed-in preferences with the server record. Each read defaults to "", so a
     * missing key fails against any non-empty id or token.
     */
    static void assertSignedIn(String phone, String name) {
        Store.User u = user(phone);
        assertEquals(u.id, SPUtil.get(app(), "sp_user_id", ""));
        assertEquals(u.token, SPUtil.get(app(), "sp_user_token", ""));
        assertEquals(name, SPUtil.get(app(), "sp_user_name", ""));
        assertEquals("1", SPUtil.get(app(), "sp_logined", ""));
    }

    /**
     * On first launch a consent dialog appears. Agreeing goes to the guide, and later launches
     * route by sp_logined without asking again. Disagreeing after consent is reset finishes with
     * nothing started.
     */
    @Test
    public void j1_launchAsksConsentOnceThenRoutes() {
        FirstActivity first = start(FirstActivity.class);
        // On a fresh start the most recent dialog is the consent dialog that FirstActivity shows.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.tv_dlconduct_agree).performClick();
        started(first, GuideActivity.class);
        assertTrue(first.isFinishing());

        // With consent stored, the launch screen routes on sp_logined: "1" opens the main screen
        // and "0" opens login.
        SPUtil.put(app(), "sp_logined", "1");
        started(start(FirstActivity.class), MainActivity.class);
        SPUtil.put(app(), "sp_logined", "0");
        started(start(FirstActivity.class), LoginActivity.class);
        // Same dialog object as before: neither of the two later launches showed a new one.
        assertSame("agreed once, asked no more", consent, ShadowDialog.getLatestDialog());

        // Setting isConduct back to "0" makes the next launch ask again.
        SPUtil.put(app(), "isConduct", "0");
        first = start(FirstActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlconduct_disagree).performClick();
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void j2_guideMovesDotAndEntersAsGuest() {
        GuideActivity guide = start(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.vp_acguide_bg);
        ViewGroup dots = guide.findViewById(R.id.ll_acguide_point);
        View point = guide.findViewById(R.id.iv_acguide_point);
        // Pages 1 and 2 are reached with the "next" button. The last page, index 2, changes the
        // button's label.
        for (int page = 1; page < 3; page++) {
            assertEquals("下一步", text(guide, R.id.tv_acguide_go));
            click(guide, R.id.tv_acguide_go);
            // Advancing the clock one second lets the pager's animated scroll time pass before the
            // frame is drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // a frame drawn after the scroll's time runs the pager's scroll to its end
            View root = guide.getWindow().getDecorView();
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            // Runs whatever the drawn frame posted, so the page-change callbacks have moved the
            // indicator before it is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
            // The highlight view is moved to sit over the dot child whose index equals the current
            // page. For page 1 its left edge must equal dots.getChildAt(1).getLeft().
            assertEquals("highlight on the page's dot", dots.getChildAt(page).getLeft(), point.getLeft());
        }
        assertEquals("登录", text(guide, R.id.tv_acguide_go));
        // Tapping the last page's button enters as a guest. The next lines show sp_logined stays
        // "0" and the mine page shows the guest label.
        click(guide, R.id.tv_acguide_go);
        MainActivity main = start(MainActivity.class, started(guide, MainActivity.class));
        assertEquals("0", SPUtil.get(app(), "sp_logined", ""));
        // The welfare tab shows the mine page, whose name field is then checked.
        main.findViewById(R.id.ll_acmain_welfare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("游客", text(main, R.id.tv_acmine_name));
    }

    @Test
    public void j3_passwordLoginOpensMainWithProfile() {
        MainActivity main = start(MainActivity.class, pwdLogin(DEMO, "123456"));
        assertSignedIn(DEMO, "学员小王");
        // Password login also stores a consult page address from the server's reply.
        assertEquals("http://learn.example/files/consult.html", SPUtil.get(app(), "sp_consult", ""));
        main.findViewById(R.id.ll_acmain_welfare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("学员小王", text(main, R.id.tv_acmine_name));
    }

    @Test
    public void j4_codeLoginCountsDownAndSignsIn() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_accourse_list);
        String code = getCode(login, "13500000004");
        TextView get = login.findViewById(R.id.tv_acfindpwd_getCode);
        // After 30 seconds the button is still counting down. After 31 more, 61 in all, it is
        // enabled again with its original label, so the countdown ends after 30 and by 61 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse("still counting down", get.isEnabled());
        assertTrue(get.getText().toString().endsWith("s后重试"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(get.isEnabled());
        assertEquals("获取验证码", get.getText().toString());

        type(login, R.id.et_acfindpwd_erCode, code);
        click(login, R.id.tv_aclogin_login);
        next(login, MainActivity.class);
        // A number signed in by code gets an account named after its last four digits: 13500000004
        // becomes the name ending "0004". j5 and j6 show the same rule.
        assertSignedIn("13500000004", "用户0004");
    }

    @Test
    public void j5_forgotPasswordResetsThenLogsIn() {
        String phone = "13500000005";
        // The account is created by code login, so it has no password until the reset below sets
        // one.
        codeLogin(phone);
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_acLogin_findpwd);
        FindPwdActivity find = start(FindPwdActivity.class, started(login, FindPwdActivity.class));
        type(find, R.id.et_acfindpwd_erCode, getCode(find, phone));
        click(find, R.id.tv_acfindpwd_next);
        SetPwdActivity set = start(SetPwdActivity.class, started(find, SetPwdActivity.class));
        type(set, R.id.et_acsetpwd_pwd, "654321");
        click(set, R.id.tv_acsetpwd_over);
        // Finishing the new password returns to the login screen.
        next(set, LoginActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, the old login screen, the reset screen and the set-password
        // screen have all finished.
        assertTrue(login.isFinishing() && find.isFinishing() && set.isFinishing());

        // The new password now works with password login.
        pwdLogin(phone, "654321");
        assertSignedIn(phone, "用户0005");
    }

    @Test
    public void j5_leavingBeforeTheCodeComesKeepsAppUp() {
        // Keeps the code issued before this test, so a later change proves the server issued a new
        // one.
        String sent = AccountApi.sms(DEMO);
        Intent intent = new Intent(app(), FindPwdActivity.class).putExtra("ispwd", "1");
        ActivityController<FindPwdActivity> find = Robolectric.buildActivity(FindPwdActivity.class, intent).setup();
        type(find.get(), R.id.et_acfindpwd_phone, DEMO);
        find.get().findViewById(R.id.tv_acfindpwd_getCode).performClick();
        // The screen is destroyed while the request is still outstanding, so its reply arrives for
        // a dead screen.
        find.pause().stop().destroy();
        waitFor("the code", () -> !Objects.equals(sent, AccountApi.sms(DEMO)));
        // A 300 ms wall-clock wait gives that reply time to be handled. The test passes as long as
        // nothing throws meanwhile.
        long end = System.currentTimeMillis() + 300;
        waitFor("the reply", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void j6_registrationBranchAndLicense() {
        String phone = "13500000006";
        // ispwd "0" makes FindPwdActivity run the registration branch; "1" is the reset branch.
        Intent intent = new Intent(app(), FindPwdActivity.class).putExtra("ispwd", "0");
        FindPwdActivity find = start(FindPwdActivity.class, intent);
        type(find, R.id.et_acfindpwd_erCode, getCode(find, phone));
        click(find, R.id.tv_acfindpwd_next);
        SetPwdActivity set = start(SetPwdActivity.class, started(find, SetPwdActivity.class));
        // The agreement note is shown on the set-password screen in this branch.
        assertTrue(set.findViewById(R.id.tv_aclogininfo_note).isShown());
        click(set, R.id.tv_aclogininfo_note);
        LicenseActivity license = start(LicenseActivity.class, started(set, LicenseActivity.class));
        String terms = text(license, R.id.tv_title);
        assertFalse(terms.isEmpty());
        // The "hide" type makes LicenseActivity show the privacy agreement's title.
        intent = new Intent(app(), LicenseActivity.class).putExtra("type", "hide");
        assertEquals("《明远学堂隐私协议》", text(start(LicenseActivity.class, intent), R.id.tv_title));

        type(set, R.id.et_acsetpwd_pwd, "abc123");
        click(set, R.id.tv_acsetpwd_over);
        next(set, MainActivity.class);
        assertSignedIn(phone, "用户0006");
        // The password typed at the end of registration is stored on the server as given.
        assertEquals("abc123", user(phone).password);

        // Asking for a code for a number that is already registered finishes the screen and shows
        // the "already registered, please log in" toast.
        FindPwdActivity again = start(FindPwdActivity.class, new Intent(app(), FindPwdActivity.class).putExtra("ispwd", "0"));
        type(again, R.id.et_acfindpwd_phone, phone);
        click(again, R.id.tv_acfindpwd_getCode);
        waitFor("already registered", again::isFinishing);
        assertEquals("您的手机号已注册,请登录", toast());
    }

    @Test
    public void j7_agreementLinksOpenWebPages() {
        // Each agreement link starts WebActivity, passing the page address in webViewUrl. Starting
        // that intent shows the matching title.
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_aclogininfo_note);
        Intent web = started(login, WebActivity.class);
        assertEquals("http://m.course.example/app/user", web.getStringExtra("webViewUrl"));
        assertEquals("用户协议", text(start(WebActivity.class, web), R.id.tv_acbaseweb_title));
        click(login, R.id.tv_aclogininfo_hide);
        web = started(login, WebActivity.class);
        assertEquals("http://m.course.example/app/private", web.getStringExtra("webViewUrl"));
        assertEquals("隐私政策", text(start(WebActivity.class, web), R.id.tv_acbaseweb_title));
    }

    @Test
    public void j8_signInElsewhereSignsThisSessionOut() {
        Intent main = pwdLogin(DEMO, "123456");
        // the same account signs in on another device (a client of its own)
        Map<String, Object> map = new HashMap<>();
        map.put("loginphone", DEMO);
        map.put("loginpwd", "123456");
        // A one-element array lets the anonymous callback set a flag that the waiting lambda can
        // read.
        boolean[] done = new boolean[1];
        new HttpUtil().post(1, "http://api.course.example/app/user/login", map, new IHttpState() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, JSONObject body) {
                done[0] = true;
            }

            @Override
            public void onFail(int code, String state, String msg) {
            }
        });
        waitFor("the other sign-in", () -> done[0]);

        MainActivity first = start(MainActivity.class, main);
        // Only once the main screen runs does it notice the other sign-in. It then opens login,
        // clears the stored id and token, and finishes.
        next(first, LoginActivity.class);
        assertEquals("", SPUtil.get(app(), "sp_user_id", ""));
        assertEquals("", SPUtil.get(app(), "sp_user_token", ""));
        assertTrue(first.isFinishing());
    }

    @Test
    public void j9_pushClientIdUploadedAndAliasSet() {
        // App start-up queued the push service. Its intent carries the client id, which this test
        // later expects the server to hold.
        Intent push = shadowOf(app()).getNextStartedService();
        assertEquals(GetuiIntentService.class.getName(), push.getComponent().getClassName());
        String cid = push.getStringExtra("com.igexin.sdk.clientid");
        // Delivering the intent to the service stores the client id in the HttpUtil singleton.
        Robolectric.buildService(GetuiIntentService.class, push).create().startCommand(0, 1);
        assertEquals(cid, HttpUtil.getInstance().getGetuiCID());

        String phone = "13500000009";
        codeLogin(phone);
        // Code login uploads the stored client id to the user's server record.
        waitFor("cid upload at login", () -> cid.equals(user(phone).cid));
        // The alias is set to the user's id, read from the "jpush_stub" preferences.
        assertEquals(user(phone).id, app().getSharedPreferences("jpush_stub", 0).getString("alias", ""));

        // a restart: the app's start-up restores the token and the client id comes again
        user(phone).cid = "";
        // With the in-memory token cleared, the upload at start can only succeed if onCreate
        // restores the token.
        HttpUtil.getInstance().setLoginToken("");
        // Running onCreate again queues a fresh push service intent, as a real start-up would.
        app().onCreate();
        push = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(GetuiIntentService.class, push).create().startCommand(0, 1);
        waitFor("cid upload at start", () -> cid.equals(user(phone).cid));

        // The manifest resolves this action to IdeaService.
        Intent jpush = new Intent("cn.jiguang.user.service.action").setPackage(app().getPackageName());
        assertEquals(IdeaService.class.getName(),
                app().getPackageManager().resolveService(jpush, 0).serviceInfo.name);
    }

    /** The intent WeChat sends back, made by the WeChat SDK's own message channel. */
    static Intent fromWeChat(BaseResp resp) {
        Bundle extras = new Bundle();
        // The response writes its fields into the bundle, and the token key marks the bundle as a
        // message.
        resp.toBundle(extras);
        extras.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = extras;
        // send returns true when it has started an activity in the app's package. That activity's
        // intent is then taken from the shadow application.
        assertTrue(MMessageActV2.send(app(), args));
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void j10_weChatShareAndAuthResponses() {
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity wx = start(WXEntryActivity.class, fromWeChat(shared));
        assertEquals("分享成功", toast());
        assertTrue(wx.isFinishing());

        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "wx-code-1";
        wx = start(WXEntryActivity.class, fromWeChat(auth));
        assertEquals("wx-code-1", started(wx, LoginActivity.class).getStringExtra("wxcode"));
        assertTrue(wx.isFinishing());

        auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wx = start(WXEntryActivity.class, fromWeChat(auth));
        assertTrue(wx.isFinishing());
        assertNull(shadowOf(wx).getNextStartedActivity());
    }

    static void toastSays(String expected) {
        // Waits rather than reads once, because some of these toasts only come after a server
        // reply.
        waitFor("toast " + expected, () -> expected.equals(toast()));
    }

    @Test
    public void pwdLoginChecksFieldsThenShowsServerReason() {
        String noPwd = "13500000011";
        // An account made by code login has no password. The last case needs it to get the "no
        // password set" message.
        codeLogin(noPwd);
        LoginActivity login = start(LoginActivity.class);
        // Each row is {phone, password, expected toast}. The first four are malformed input; the
        // last three are a well-formed phone and password that the server refuses: unknown number,
        // wrong password, no password set.
        String[][] cases = {
            {"", "123456", "请输入手机号"},
            {"1380000000", "123456", "手机号不是11位！"},
            {DEMO, "", "请输入密码"},
            {DEMO, "12345", "密码长度为6-12位"},
            {"13599999999", "123456", "该手机号未注册，请先注册"},
            {DEMO, "654321", "密码错误，请重新输入"},
            {noPwd, "123456", "该账号未设置密码，请使用验证码登录"},
        };
        for (String[] c : cases) {
            // Clears the previous toast so an identical earlier one cannot satisfy the wait.
            ShadowToast.reset();
            type(login, R.id.et_aclogin_phone, c[0]);
            type(login, R.id.et_aclogin_pwd, c[1]);
            click(login, R.id.tv_aclogin_login);
            toastSays(c[2]);
        }
        // No case opened any screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void codeLoginChecksPhoneAndCode() {
        String phone = "13500000012";
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_accourse_list);
        click(login, R.id.tv_acfindpwd_getCode);
        assertEquals("请输入手机号", toast());
        type(login, R.id.et_acfindpwd_phone, "1350000001");
        click(login, R.id.tv_acfindpwd_getCode);
        assertEquals("手机号不是11位！", toast());
        // A refused phone does not start the countdown.
        assertTrue(login.findViewById(R.id.tv_acfindpwd_getCode).isEnabled());
        type(login, R.id.et_acfindpwd_phone, "");
        click(login, R.id.tv_aclogin_login);
        assertEquals("请输入手机号", toast());
        type(login, R.id.et_acfindpwd_phone, phone);
        click(login, R.id.tv_aclogin_login);
        assertEquals("请输入验证码！", toast());
        String code = getCode(login, phone);
        // Picks a code that always differs from the real one: "000001" if the real code is
        // "000000", otherwise "000000".
        type(login, R.id.et_acfindpwd_erCode, code.equals("000000") ? "000001" : "000000");
        click(login, R.id.tv_aclogin_login);
        assertEquals("验证码不正确！", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Failed code logins leave no account behind for the number.
        assertNull("no account made", user(phone));
    }

    @Test
    public void resetChecksPhoneCodeAndPassword() {
        Intent intent = new Intent(app(), FindPwdActivity.class).putExtra("ispwd", "1");
        FindPwdActivity find = start(FindPwdActivity.class, intent);
        type(find, R.id.et_acfindpwd_phone, "1380000000");
        click(find, R.id.tv_acfindpwd_getCode);
        assertEquals("手机号不是11位！", toast());
        type(find, R.id.et_acfindpwd_phone, "13599999998");
        click(find, R.id.tv_acfindpwd_getCode);
        // The server refuses an unregistered number. The button stays enabled because no countdown
        // starts.
        toastSays("该手机号未注册");
        assertTrue("no countdown", find.findViewById(R.id.tv_acfindpwd_getCode).isEnabled());
        click(find, R.id.tv_acfindpwd_next);
        assertEquals("请输入验证码", toast());
        String code = getCode(find, DEMO);
        type(find, R.id.et_acfindpwd_erCode, code.equals("000000") ? "000001" : "000000");
        click(find, R.id.tv_acfindpwd_next);
        assertEquals("您的验证码不正确，请重新输入", toast());
        ShadowToast.reset();
        type(find, R.id.et_acfindpwd_erCode, code);
        // The right code with a different phone is refused, so a code only counts for the number
        // it was sent to.
        type(find, R.id.et_acfindpwd_phone, "13599999997");
        click(find, R.id.tv_acfindpwd_next);
        assertEquals("code of another number", "您的验证码不正确，请重新输入", toast());
        assertNull(shadowOf(find).getNextStartedActivity());

        // Opens SetPwdActivity directly in reset mode for DEMO. Both refusals below must leave the
        // stored password at "123456".
        intent = new Intent(app(), SetPwdActivity.class).putExtra("ispwd", "1").putExtra("phone", DEMO);
        SetPwdActivity set = start(SetPwdActivity.class, intent);
        click(set, R.id.tv_acsetpwd_over);
        assertEquals("请设置您的密码", toast());
        type(set, R.id.et_acsetpwd_pwd, "12345");
        click(set, R.id.tv_acsetpwd_over);
        assertEquals("密码长度不符合要求，请重新输入", toast());
        assertEquals("123456", user(DEMO).password);
    }
}
