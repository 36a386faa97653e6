/*
 * Tests the login activity's own views against the class's PlatformServer. It covers account
 * login, username and mobile registration, one-key registration, SMS login with its resend
 * countdown, fast login from cached accounts, moving between views, and field checks. open builds
 * a fresh activity whose intent extra "type" picks the first view. The helpers type into fields,
 * click by id, and check toasts or the loading dialog. done waits for the listener's success,
 * checks that the screen finished and the account is newest in the AccountManager cache, and then
 * destroys the activity. The listener state is static and reset before each test.
 */
package com.game.sdk.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.HuosdkManager;
import com.game.sdk.R;
import com.game.sdk.SdkTestBase;
import com.game.sdk.data.account.AccountManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.listener.OnLoginListener;
import com.game.sdk.ui.FloatWebActivity;
import com.game.sdk.ui.HuoLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import demo.MainActivity;
import galdelor.ljgame;

import static com.game.sdk.ui.HuoLoginActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginViewsTest extends SdkTestBase {
    /**
     * Expected toast texts: ACC for a bad account name, PWD for a bad password, MOB for a bad
     * phone number, and DIFF for a confirmation that differs.
     */
    static final String ACC = "账号只能由6至16位英文或数字组成", PWD = "密码只能由6至16位英文或数字组成",
            MOB = "请输入正确的手机号", DIFF = "密码输入不一致!";
    /**
     * A static counter giving names and numbers that differ between tests sharing the one server.
     * ++n makes the first name "uname1".
     */
    static int n;
    /**
     * The listener's last success and error. listen resets both before each test and again
     * wherever a test builds MainActivity.
     */
    static LogincallBack ok;
    static LoginErrorMsg err;
    ActivityController<HuoLoginActivity> c;
    HuoLoginActivity a;

    @Before
    public void listen() {
        ok = null;
        err = null;
        // The manager is a singleton, so this replaces whatever listener was set before, including
        // the one MainActivity's onCreate installs.
        HuosdkManager.getInstance().setLoginListener(new OnLoginListener() {
            public void loginSuccess(LogincallBack b) {
                ok = b;
            }

            public void loginError(LoginErrorMsg e) {
                err = e;
            }
        });
    }

    /**
     * Each call builds a new activity and repoints c and a to it. Earlier activities are left as
     * they are.
     */
    View open(Intent i) {
        c = Robolectric.buildActivity(HuoLoginActivity.class, i).setup();
        a = c.get();
        return a.getLoginView();
    }

    /**
     * The "type" extra selects the first view, for example VIEW_USER_LOGIN.
     */
    View open(int type) {
        return open(new Intent().putExtra("type", type));
    }

    /**
     * Looked up from the newest activity a, so open must have been called first.
     */
    View mobile() {
        return a.findViewById(R.id.huoSuMobileLoginView);
    }

    static void type(View v, int id, String s) {
        ((EditText) v.findViewById(id)).setText(s);
    }

    static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    /**
     * The toast is reset first, so a toast from an earlier step can't pass the check. The toast
     * must appear during the click itself, because the looper is not idled.
     */
    static void toast(View v, int id, String msg) {
        ShadowToast.reset();
        click(v, id);
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
    }

    static void awaitToast(String msg) throws Exception {
        await(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Must be called right after the click, while the request is still pending and its dialog is
     * showing.
     */
    static void loading(String msg) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(msg, ((TextView) d.findViewById(R.id.tv_msg)).getText().toString());
    }

    /**
     * Moves the main looper's clock by s seconds, running delayed tasks such as countdown ticks
     * and the fast view's delayed login.
     */
    static void later(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    /**
     * The newest cached account is the last entry of the list. err is checked after destroy, so a
     * screen that finished with a success reports no cancel.
     */
    void done(String name) throws Exception {
        await(() -> ok != null);
        assertTrue(a.isFinishing());
        List<String> cached = AccountManager.getInstance(a).getAccounts();
        assertEquals(name, cached.get(cached.size() - 1));
        c.pause().stop().destroy();
        assertNull(err);
    }

    /**
     * Goes account login, then register, then the username register view. The password is always
     * "pass123", and confirm controls the mismatch case.
     */
    View userRegister(String name, String confirm) {
        click(open(VIEW_USER_LOGIN), R.id.register);
        click(a.getRegisterView(), R.id.huo_ll_mRegisterUserNameRegister);
        View u = a.getUserNameRegisterView();
        type(u, R.id.huo_et_uRegisterAccount, name);
        type(u, R.id.huo_et_uRegisterPwd, "pass123");
        type(u, R.id.huo_et_uRegisterPwd_confirm, confirm);
        return u;
    }

    @Test
    public void userNameRegisterThenTakenName() throws Exception {
        String name = "uname" + ++n;
        click(userRegister(name, "pass123"), R.id.huo_btn_uRegisterSubmit);
        loading("注册中...");
        done(name);
        assertEquals(name, ok.username);
        // Registering the same name again, in a new activity, is rejected by the server with a
        // toast, and the screen stays open.
        click(userRegister(name, "pass123"), R.id.huo_btn_uRegisterSubmit);
        awaitToast("用户名已存在");
        assertFalse(a.isFinishing());
    }

    @Test
    public void accountLoginAfterWrongPasswordShowsLoadingEachTime() throws Exception {
        String name = "login" + ++n;
        click(userRegister(name, "pass123"), R.id.huo_btn_uRegisterSubmit);
        done(name);
        // Removes the name from the cache so that done must see the later login add it back.
        AccountManager.getInstance(a).deleteAccount(name);
        ok = null;
        View l = open(VIEW_USER_LOGIN);
        type(l, R.id.huo_et_loginAccount, name);
        // "pass124" is wrong. After the error toast the dialog is dismissed, and the next login
        // shows it again.
        type(l, R.id.huo_et_loginPwd, "pass124");
        click(l, R.id.login);
        loading("正在登录...");
        awaitToast("用户名或密码错误");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(l, R.id.huo_et_loginPwd, "pass123");
        click(l, R.id.login);
        loading("正在登录...");
        done(name);
        assertEquals(name, ok.username);
    }

    @Test
    public void oneKeyRegisterInBothLoginViews() throws Exception {
        String last = null;
        // Both login views have a one-key button. In the mobile case it sits inside the mobile
        // view, so the button is found through mobile().
        for (int t : new int[] {VIEW_USER_LOGIN, VIEW_MOBILE_LOGIN}) {
            ok = null;
            View l = open(t);
            click(t == VIEW_USER_LOGIN ? l : mobile(), R.id.one_complete);
            loading("注册中...");
            await(() -> ok != null);
            List<String> cached = AccountManager.getInstance(a).getAccounts();
            String name = cached.get(cached.size() - 1);
            // One-key names are "kg" followed by seven digits, and the second run must get a new
            // one.
            assertTrue(name.matches("kg\\d{7}") && !name.equals(last));
            done(last = name);
        }
    }

    @Test
    public void smsLoginWithCountdownAfterWrongCode() throws Exception {
        // With n = 1 this gives the 11-digit number "13900000001".
        String mob = "1390000000" + ++n;
        open(VIEW_MOBILE_LOGIN);
        View m = mobile();
        TextView send = m.findViewById(R.id.huo_btn_mRegisterSendCode);
        type(m, R.id.huo_et_loginAccount, mob);
        click(m, R.id.huo_btn_mRegisterSendCode);
        loading("发送中...");
        // After the code is sent, the button counts down from 60 and can't be clicked. One second
        // later it shows 59, and after 60 more it returns to its label and is clickable again.
        await(() -> "60秒".equals(send.getText().toString()));
        assertFalse(send.isClickable());
        later(1);
        assertEquals("59秒", send.getText().toString());
        later(60);
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isClickable());
        // smsCode returns the code the server issued for this number. Appending "0" makes it
        // wrong.
        type(m, R.id.huo_et_loginPwd, server.smsCode(mob) + "0");
        click(m, R.id.login);
        awaitToast("验证码错误");
        type(m, R.id.huo_et_loginPwd, server.smsCode(mob));
        click(m, R.id.login);
        done(mob);
        assertEquals(mob, ok.username);
        ok = null;
        // A fast view opened with the cached number logs in by itself after a delay, and two
        // seconds covers it.
        open(VIEW_FAST_LOGIN);
        later(2);
        done(mob);
    }

    @Test
    public void mobileRegisterWithShowPassword() throws Exception {
        String mob = "1380000000" + ++n;
        open(VIEW_MOBILE_LOGIN);
        click(mobile(), R.id.register);
        View r = a.getRegisterView();
        type(r, R.id.huo_et_mRegisterAccount, mob);
        click(r, R.id.huo_btn_mRegisterSendCode);
        // Registration needs the SMS code, so the test waits until the server has issued one.
        await(() -> server.smsCode(mob) != null);
        type(r, R.id.huo_et_mRegisterPwd, "pass123");
        type(r, R.id.huo_et_mRegisterPwd_confirm, "pass123");
        type(r, R.id.huo_et_mRegisterCode, server.smsCode(mob));
        EditText p = r.findViewById(R.id.huo_et_mRegisterPwd);
        // The eye icon toggles the password field between visible and hidden text input.
        click(r, R.id.huo_img_show_pwd);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT, p.getInputType());
        click(r, R.id.huo_img_show_pwd);
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT, p.getInputType());
        click(r, R.id.huo_btn_mRegisterSubmit);
        done(mob);
        assertNotNull(ok.mem_id);
    }

    @Test
    public void startOpensFastLoginWithNewestCachedAccount() throws Exception {
        // "older1" is cached first, so the account created by one-key registration is at index 1,
        // the newest.
        AccountManager am = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        am.saveAccount("older1", "pass123");
        click(open(VIEW_USER_LOGIN), R.id.one_complete);
        await(() -> ok != null);
        String name = am.getAccounts().get(1);
        // Building MainActivity replaces the singleton's listener, so listen() runs again.
        // LoadResOK sends the init broadcast, and with accounts cached MainActivity starts the
        // login in VIEW_FAST_LOGIN.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        listen();
        ljgame.LoadResOK();
        idle();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(VIEW_FAST_LOGIN, i.getIntExtra("type", -1));
        open(i);
        // The fast view shows the newest cached name, and its delayed login then logs that account
        // in.
        assertEquals(name, ((TextView) a.findViewById(R.id.huo_tv_fastUserName)).getText().toString());
        later(2);
        done(name);
        assertEquals(name, ok.username);
    }

    @Test
    public void fastLoginFallsBackToAccountLogin() throws Exception {
        // With nothing cached, the fast view gives way to the account login view.
        View l = open(VIEW_FAST_LOGIN);
        idle();
        assertTrue(l.isShown());
        AccountManager.getInstance(a).saveAccount("nobody1", "pass123");
        l = open(VIEW_FAST_LOGIN);
        // Back on the fast view does not close the screen. The change-account link shows the
        // account view, and then no login dialog appears even 3 s later.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        click(a.getFastLoginView(), R.id.huo_tv_fastChangeCount);
        assertTrue(l.isShown());
        later(3);
        assertNull(ShadowDialog.getLatestDialog());
        // The delayed login of "nobody1" fails on the server. The account view is shown again and
        // no success arrives.
        l = open(VIEW_FAST_LOGIN);
        later(2);
        awaitToast("用户名或密码错误");
        assertTrue(l.isShown());
        assertNull(ok);
    }

    @Test
    public void movingBetweenViewsAndCancel() {
        View l = open(VIEW_USER_LOGIN), r = a.getRegisterView(), u = a.getUserNameRegisterView();
        click(l, R.id.register);
        click(r, R.id.huo_ll_mRegisterUserNameRegister);
        assertTrue(u.isShown());
        a.onBackPressed();
        assertTrue(r.isShown());
        click(r, R.id.huo_ll_mRegisterUserNameRegister);
        click(u, R.id.huo_rl_uRegisterBackLogin);
        assertTrue(l.isShown());
        click(l, R.id.register);
        click(r, R.id.huo_ll_mRegisterGotoLogin);
        assertTrue(l.isShown());
        click(l, R.id.huo_su_mobile_logo);
        assertTrue(mobile().isShown());
        click(mobile(), R.id.huo_su_mobile_login);
        assertTrue(l.isShown());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        // Backing out of the login view finishes the screen, and destroying it reports code -2
        // with no success.
        assertEquals(-2, err.code);
        assertNull(ok);
    }

    @Test
    public void forgotPasswordOpensPlatformPage() {
        click(open(VIEW_USER_LOGIN), R.id.huo_btn_loginSubmitForgetPwd);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(FloatWebActivity.class.getName(), i.getComponent().getClassName());
        // The forgot-password page is the server's "/web/forgetpwd" in a FloatWebActivity.
        assertEquals(server.baseUrl() + "/web/forgetpwd", i.getStringExtra("url"));
    }

    @Test
    public void badFieldsShowTheirToastAndSendNothing() {
        View l = open(VIEW_USER_LOGIN), r = a.getRegisterView();
        type(l, R.id.huo_et_loginAccount, "user");
        toast(l, R.id.login, ACC);
        type(l, R.id.huo_et_loginAccount, "user01");
        toast(l, R.id.login, PWD);
        click(l, R.id.huo_su_mobile_logo);
        type(mobile(), R.id.huo_et_loginAccount, "2380000000");
        toast(mobile(), R.id.huo_btn_mRegisterSendCode, MOB);
        click(mobile(), R.id.register);
        type(r, R.id.huo_et_mRegisterAccount, "1380000000");
        toast(r, R.id.huo_btn_mRegisterSubmit, MOB);
        toast(r, R.id.huo_btn_mRegisterSendCode, MOB);
        type(r, R.id.huo_et_mRegisterAccount, "13800000000");
        type(r, R.id.huo_et_mRegisterPwd, "pass_1");
        type(r, R.id.huo_et_mRegisterPwd_confirm, "pass_1");
        toast(r, R.id.huo_btn_mRegisterSubmit, PWD);
        type(r, R.id.huo_et_mRegisterPwd, "pass12");
        toast(r, R.id.huo_btn_mRegisterSubmit, DIFF);
        type(r, R.id.huo_et_mRegisterPwd_confirm, "pass12");
        toast(r, R.id.huo_btn_mRegisterSubmit, "请先输入验证码");
        View u = userRegister("user", "pass123");
        toast(u, R.id.huo_btn_uRegisterSubmit, ACC);
        type(u, R.id.huo_et_uRegisterAccount, "user01");
        type(u, R.id.huo_et_uRegisterPwd_confirm, "pass12");
        toast(u, R.id.huo_btn_uRegisterSubmit, DIFF);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
