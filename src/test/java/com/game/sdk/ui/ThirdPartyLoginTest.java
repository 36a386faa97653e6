/*
 * Drives the SDK login screen through its QQ, Weibo and WeChat buttons under Robolectric, with the
 * PlatformServer started by the base class answering every platform request. setUp installs a
 * listener that records the result and builds a resumed HuoLoginActivity. Each test clicks a
 * button, then plays the third party's part: an activity result for QQ and Weibo, or a SendAuth
 * response passed to WXEntryActivity for WeChat. It then idles the main looper until the listener
 * fires. Success checks go through assertLoggedIn, and the failure cases check their toasts and
 * that no login happened.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.game.sdk.HuosdkManager;
import com.game.sdk.R;
import com.game.sdk.SdkTestBase;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.listener.OnLoginListener;
import com.game.sdk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ThirdPartyLoginTest extends SdkTestBase {
    /**
     * The last success and error the listener received; null means that callback has not fired
     * yet. JUnit makes a new instance per test, so both start null.
     */
    private LogincallBack success;
    private LoginErrorMsg error;
    private ActivityController<HuoLoginActivity> controller;
    private HuoLoginActivity login;

    @Before
    public void setUp() {
        // HuosdkManager is a singleton, so this replaces any listener set by an earlier test and
        // routes callbacks to this instance's fields.
        HuosdkManager.getInstance().setLoginListener(new OnLoginListener() {
            public void loginSuccess(LogincallBack cb) {
                success = cb;
            }

            public void loginError(LoginErrorMsg msg) {
                error = msg;
            }
        });
        // setup() runs create, start and resume, so the views exist and clicks work at once.
        controller = Robolectric.buildActivity(HuoLoginActivity.class).setup();
        login = controller.get();
    }

    /** Clicks a third-party button of the mobile login view (the default one). */
    private void click(int button) {
        // The button is looked up inside the mobile login view, so the id resolves to that view's
        // button.
        login.findViewById(R.id.huoSuMobileLoginView).findViewById(button).performClick();
        // Runs what the click posted to the main looper, such as starting the auth screen.
        idle();
    }

    /** Clicks the button and answers the auth screen it started. */
    private void signIn(int button, int resultCode, Intent result) {
        click(button);
        // The click must have started an activity for result. Its intent is popped, and the given
        // code and data are delivered to the login activity as that screen's answer.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, resultCode, result);
        idle();
    }

    /** The platform's answer lands, the result follows 3 s later: success, screen closed, no cancel. */
    private void assertLoggedIn(String from) throws Exception {
        // Each poll moves the main looper's clock 3 s ahead, so the delayed success is posted once
        // the platform's answer has arrived. await gives up after 10 s of real time.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return success != null;
        });
        // The platform names third-party users after the source and the member id. For example,
        // from "qq" with mem_id "5", the expected username is "qq_5".
        assertEquals(from + "_" + success.mem_id, success.username);
        assertTrue(login.isFinishing());
        // Destroying after a success must not report an error. Compare the retry test, where
        // destroying before the result yields code -2.
        controller.destroy();
        assertNull(error);
    }

    /**
     * Calls onResp directly, as WeChat would after its auth page. An errCode of 0 means granted
     * and -2 refused, and the code is what gets exchanged with the platform.
     */
    private WXEntryActivity wechatAnswers(int errCode, String code) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        entry.onResp(resp);
        return entry;
    }

    @Test
    public void wechatLogin() throws Exception {
        // The WeChat SDK checks the installed app's signature against its own private constant.
        // Installing "com.tencent.mm" with that exact signature makes the button send the auth
        // request instead of the not-installed toast checked in the last test.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature((String) sig.get(null))};
        shadowOf(login.getPackageManager()).installPackage(wechat);
        click(R.id.weixing_log_btn);
        Intent sent = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", sent.getStringExtra("_wxapi_sendauth_req_scope"));
        // wechat.api.baseurl also points at the server, so the code "c1" is exchanged there.
        WXEntryActivity entry = wechatAnswers(0, "c1");
        assertLoggedIn("weixin");
        assertTrue(entry.isFinishing());
    }

    /**
     * The extras a QQ auth screen returns. openid differs per test, so each test logs in a
     * different QQ user.
     */
    private static Intent qqAuth(String openid) {
        return new Intent().putExtra("openid", openid).putExtra("access_token", "t")
                .putExtra("expires_in", "7200").putExtra("nickname", "n").putExtra("figureurl_qq_1", "f");
    }

    @Test
    public void qqLogin() throws Exception {
        signIn(R.id.qq_log_btn, Activity.RESULT_OK, qqAuth("q1"));
        assertLoggedIn("qq");
    }

    /** The platform fails the first try; the retry uses the QQ session; the page closes before its result. */
    @Test
    public void qqRetryWithItsSessionThenClosedBeforeTheResult() throws Exception {
        // The "/down" suffix makes the SDK's platform call fail after a successful QQ auth, which
        // shows the error toast. The finally block restores the URL even if await fails, because
        // later steps and tests need the server.
        System.setProperty("huosdk.baseurl", server.baseUrl() + "/down");
        try {
            signIn(R.id.qq_log_btn, Activity.RESULT_OK, qqAuth("q2"));
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录错误"));
        } finally {
            System.setProperty("huosdk.baseurl", server.baseUrl());
        }
        // No auth screen is started this time, so the retry reuses the QQ session from the first
        // auth.
        click(R.id.qq_log_btn);
        assertNull(shadowOf(login).getNextStartedActivityForResult());
        // A log under tag "login" marks the retry's answer. Destroying right after it, and then
        // idling 3 s, shows that the delayed success is dropped and a -2 error is reported
        // instead.
        await(() -> !ShadowLog.getLogsForTag("login").isEmpty());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(-2, error.code);
        assertNull(success);
    }

    @Test
    public void weiboLogin() throws Exception {
        Intent result = new Intent().putExtra("access_token", "t").putExtra("uid", "w1").putExtra("expires_in", "7200");
        signIn(R.id.xl_log_btn, Activity.RESULT_OK, result);
        assertLoggedIn("sina");
        // The server keeps a nickname for Weibo uid "w1" that ends in that uid, showing that the
        // SDK sent one built from it.
        assertEquals("微博用户w1", server.nickname("sina", "w1"));
    }

    /**
     * Each path must leave success null and keep the login screen open.
     */
    @Test
    public void refusedCancelledFailedOrMissingAppDoesNotLogIn() throws Exception {
        signIn(R.id.qq_log_btn, Activity.RESULT_CANCELED, null);
        assertEquals("授权取消!", ShadowToast.getTextOfLatestToast());
        signIn(R.id.xl_log_btn, Activity.RESULT_CANCELED, null);
        assertEquals(login.getString(R.string.weibosdk_demo_toast_auth_canceled), ShadowToast.getTextOfLatestToast());
        // A refusal (-2) closes the WeChat entry at once. An errCode of 0 with an empty code still
        // fails, shows a toast and closes the entry.
        assertTrue(wechatAnswers(-2, null).isFinishing());
        WXEntryActivity failed = wechatAnswers(0, "");
        await(() -> "微信授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(failed.isFinishing());
        // Here no WeChat package is installed, so the click shows the not-installed toast.
        click(R.id.weixing_log_btn);
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(success);
        assertFalse(login.isFinishing());
    }
}
