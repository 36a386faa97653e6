/*
 * Tests the game side against the class's PlatformServer. It covers MainActivity's float menu and
 * its receivers, the ljgame bridge calls for login, charge, share and logging, the SDK payment
 * result, the share page and popup, and the TalkingData events logged by SdkDevelop. setUp clears
 * ljgame.ptuid so that MainActivity's onResume does not send the show broadcast for a login left
 * over from another test. It then builds a fresh resumed MainActivity. Several tests read or
 * change static state (ptuid, the server's paid flag, a static flag in the mobile view), and each
 * sets back what later tests rely on.
 */
package demo;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.R;
import com.game.sdk.SdkConfig;
import com.game.sdk.SdkTestBase;
import com.game.sdk.domain.CustomPayParam;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.floatmenu.FloatMenuView;
import com.game.sdk.http.ApiUrls;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.listener.OnPaymentListener;
import com.game.sdk.popup.SharePopupWindow;
import com.game.sdk.ui.FloatWebActivity;
import com.game.sdk.ui.HuoLoginActivity;
import com.game.sdk.ui.ShareActivity;
import com.game.sdk.view.HuoSuMobileLoginView;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import galdelor.SdkDevelop;
import galdelor.ljgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class InGameTest extends SdkTestBase {
    private ActivityController<MainActivity> game;
    private MainActivity main;

    @Before
    public void setUp() {
        // A non-empty ptuid makes each resume show the float menu, so it must start empty.
        ljgame.ptuid = "";
        game = Robolectric.buildActivity(MainActivity.class).setup();
        main = game.get();
    }

    /**
     * Returns the first content child whose class is exactly type; a subclass does not match. The
     * caller must know such a child exists, because the loop has no end bound.
     */
    private View child(Class<?> type) {
        ViewGroup content = main.findViewById(android.R.id.content);
        for (int i = 0; ; i++) {
            if (content.getChildAt(i).getClass() == type) {
                return content.getChildAt(i);
            }
        }
    }

    @Test
    public void floatMenuShowsAfterLoginAndOpensItsPages() throws Exception {
        View logo = child(ImageView.class);
        // The float logo stays hidden until a login has happened.
        assertEquals(View.GONE, logo.getVisibility());
        // LoadResOK sends the init broadcast, which starts the login screen. The game is paused
        // while that screen covers it.
        ljgame.LoadResOK();
        idle();
        Intent start = shadowOf(main).getNextStartedActivity();
        game.pause();
        ActivityController<HuoLoginActivity> login = Robolectric.buildActivity(HuoLoginActivity.class, start).setup();
        View mobile = login.get().findViewById(R.id.huoSuMobileLoginView);
        ((EditText) mobile.findViewById(R.id.huo_et_loginAccount)).setText("13700000001");
        mobile.findViewById(R.id.huo_btn_mRegisterSendCode).performClick();
        await(() -> server.smsCode("13700000001") != null);
        ((EditText) mobile.findViewById(R.id.huo_et_loginPwd)).setText(server.smsCode("13700000001"));
        mobile.findViewById(R.id.login).performClick();
        // An SMS login with the server's code finishes the login screen.
        await(login.get()::isFinishing);
        login.pause().stop().destroy();
        // Resuming with ptuid now set sends the show broadcast, making the logo visible.
        game.resume();
        idle();
        // ptuid now holds the numeric member id from the login callback.
        assertTrue(ljgame.ptuid.matches("\\d+"));
        assertEquals(View.VISIBLE, logo.getVisibility());
        String[] pages = {"usercenter", "gift", "share", "giftlist"};
        for (int i = 0; i < 4; i++) {
            // Each round opens the menu and clicks its i-th row. The four rows open these pages in
            // this order, each in a FloatWebActivity.
            logo.performClick();
            ((ViewGroup) child(FloatMenuView.class)).getChildAt(i).performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(FloatWebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(server.baseUrl() + "/web/" + pages[i], page.getStringExtra("url"));
            // params must be "data=" with a non-empty value, then "&authkey=" equal to the
            // intent's own authkey extra.
            assertTrue(page.getStringExtra("params").matches("data=.+&authkey=" + page.getStringExtra("authkey")));
        }
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.game.sdk.ui.hide"));
        idle();
        assertEquals(View.GONE, logo.getVisibility());
        // leaving the game unregisters its three receivers: the menu's show and hide, and the init
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        Map<?, ?> registered = (Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(main));
        int before = registered.size();
        game.pause().stop().destroy();
        assertEquals(before - 3, registered.size());
    }

    @Test
    public void floatWebBroadcastOpensUserCentreOnNextLogin() throws Exception {
        final boolean[] made = {false};
        // Registers "gamer01" straight through the register API, so the account exists before the
        // login below.
        RxVolley.post(ApiUrls.getUserNameRegisterUrl(), new HttpParamsBuild(
                "{\"username\":\"gamer01\",\"password\":\"secret01\"}").getHttpParams(), new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                made[0] = true;
            }
        });
        await(() -> made[0]);
        // An app-scoped broadcast that sets a static flag in the mobile login view. The next
        // successful login then opens the user centre.
        main.sendBroadcast(new Intent("com.game.sdk.ui.floatweb").setPackage(main.getPackageName()));
        idle();
        HuoLoginActivity login = Robolectric.buildActivity(HuoLoginActivity.class,
                new Intent().putExtra("type", HuoLoginActivity.VIEW_USER_LOGIN)).setup().get();
        ((EditText) login.findViewById(R.id.huo_et_loginAccount)).setText("gamer01");
        ((EditText) login.findViewById(R.id.huo_et_loginPwd)).setText("secret01");
        login.findViewById(R.id.login).performClick();
        await(login::isFinishing);
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(ApiUrls.getUserCenterUrl(), page.getStringExtra("url"));
        FloatWebActivity web = Robolectric.buildActivity(FloatWebActivity.class, page).setup().get();
        assertEquals("用户中心", ((TextView) web.findViewById(R.id.title_text)).getText().toString());
        // the mobile view's receiver got it too; clear its flag for later tests
        Field flag = HuoSuMobileLoginView.class.getDeclaredField("needFloatWeb");
        flag.setAccessible(true);
        assertTrue((Boolean) flag.get(null));
        flag.set(null, false);
    }

    @Test
    public void chargeSendsTheRoleOrder() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // System.out is captured as UTF-8 so the order's JSON can be checked. The finally block
        // restores the console even on failure.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            ljgame.ptuid = "42";
            // The JSON below shows the argument mapping: role id 7, role name "hero", server id 3,
            // server name "s3", role level 10 and vip 2. Charge gives product id 5, name "gem" and
            // price 6.
            ljgame.LoginOK(7, "hero", 3, "s3", 10, 2);
            ljgame.Charge(5, "gem", 6);
            await(() -> !ShadowLog.getLogsForTag("ljgame").isEmpty());
        } finally {
            System.setOut(console);
        }
        // The server reports the order unpaid, so the first ljgame log is the payment error.
        assertEquals("OnPaymentError", ShadowLog.getLogsForTag("ljgame").get(0).msg);
        // cp_order_id is ptuid "42" followed by at least 14 digits. ext joins the role id and
        // server id as "7,3".
        assertTrue(out.toString("UTF-8").matches("(?s).*\\{\"cp_order_id\":\"42\\d{14,}\",\"product_id\":\"5\","
                + "\"product_name\":\"gem\",\"product_price\":6.0,\"product_count\":1,.*\"ext\":\"7,3\",\"roleinfo\":"
                + "\\{.*\"role_id\":\"7\",\"role_level\":\"10\",\"role_name\":\"hero\",\"role_vip\":\"2\","
                + "\"server_id\":\"3\",\"server_name\":\"s3\"}}.*"));
        ljgame.Log("hi");
        assertEquals("hi", ShadowLog.getLogsForTag("galdelor").get(0).msg);
    }

    @Test
    public void payAnswersUnpaidThenPaidWithTheOrderMoney() throws Exception {
        CustomPayParam order = new CustomPayParam();
        order.setProduct_price(6);
        // A price of 6 and a count of 2 give the 12 expected as money in both answers.
        order.setProduct_count(2);
        final Object[] got = new Object[1];
        OnPaymentListener listener = new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo info) {
                got[0] = info;
            }

            @Override
            public void paymentError(PaymentErrorMsg error) {
                got[0] = error;
            }
        };
        MainActivity.ysySDK.showPay(order, listener);
        await(() -> got[0] != null);
        PaymentErrorMsg error = (PaymentErrorMsg) got[0];
        // While the server is unpaid, the answer is an error with code 402 and its toast.
        assertEquals(402, error.code);
        assertEquals(12, error.money, 0);
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());
        got[0] = null;
        server.setPaid(true);
        MainActivity.ysySDK.showPay(order, listener);
        await(() -> got[0] != null);
        // The paid flag is reset before the assert, so a failure can't leave it on for later
        // tests.
        server.setPaid(false);
        assertEquals(12, ((PaymentCallbackInfo) got[0]).money, 0);
    }

    /**
     * Every row, cancel included, must close the share page.
     */
    private ShareActivity tap(Intent share, int row) {
        ShareActivity page = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        page.findViewById(row).performClick();
        assertTrue(page.isFinishing());
        return page;
    }

    @Test
    public void shareRowsReachTheirApps() {
        ljgame.Share();
        Intent share = shadowOf(main).getNextStartedActivity();
        // Both WeChat rows show the not-installed toast, giving exactly two toasts.
        tap(share, R.id.weixing_shared_linear);
        tap(share, R.id.friend_shared_linear);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
        tap(share, R.id.qq_shared_linear);
        tap(share, R.id.room_shared_linear);
        tap(share, R.id.xinglang_shared_linear);
        // The started intents come back newest first, so the Weibo send from the last tap is
        // followed by the QQ zone and then the QQ share.
        Intent weibo = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, weibo.getAction());
        assertEquals(SdkConfig.weiboPackageName, weibo.getPackage());
        assertEquals(ApiUrls.getShareUrl(), weibo.getStringExtra(Intent.EXTRA_TEXT));
        for (String target : new String[]{"qzone", "qq"}) {
            Intent sent = shadowOf(main).getNextStartedActivity();
            assertEquals(Tencent.QQ_PACKAGE, sent.getPackage());
            assertEquals(target, sent.getStringExtra(Tencent.EXTRA_SHARE_TARGET));
            assertEquals(ApiUrls.getShareUrl(), sent.getStringExtra("targetUrl"));
        }
    }

    @Test
    public void shareCancelJustCloses() {
        // Cancel closes the page without starting anything or showing a toast.
        ljgame.Share();
        tap(shadowOf(main).getNextStartedActivity(), R.id.cancel_text);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void sharePopupRowsCancelAndTapAbove() {
        // seen[0] records the id of the last row clicked, and seen[1] counts the dismiss
        // callbacks.
        final int[] seen = {0, 0};
        SharePopupWindow popup = new SharePopupWindow(main, v -> seen[0] = v.getId());
        popup.setCallback(() -> seen[1]++);
        View content = popup.getContentView();
        for (int i = 0; i < 2; i++) {
            // The window is dimmed to 0.5 before each show and must be back at 1.0 after each
            // dismissal.
            popup.setBackgroundAlpha(0.5f);
            popup.showAtLocation(main.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            idle();
            if (i == 0) {
                assertEquals(R.style.AnimBottom, popup.getAnimationStyle());
                content.findViewById(R.id.qq_shared_linear).performClick();
                assertEquals(R.id.qq_shared_linear, seen[0]);
                content.findViewById(R.id.cancel_text).performClick();
            } else {
                // An ACTION_UP just below the top of pop_layout keeps the popup open. Just above
                // it, outside the panel, it dismisses the popup.
                int top = content.findViewById(R.id.pop_layout).getTop();
                content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, top + 1, 0));
                assertTrue(popup.isShowing());
                content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, top - 1, 0));
            }
            assertFalse(popup.isShowing());
            assertEquals(i + 1, seen[1]);
            assertEquals(1.0f, main.getWindow().getAttributes().alpha, 0);
        }
    }

    @Test
    public void sdkDevelopLogsEachEvent() {
        SdkDevelop sdk = new SdkDevelop();
        sdk.LP_Login("u1", "hero", "1");
        sdk.LP_ChargerRequst("o1", "gem", 6, "CNY", 60, "alipay");
        sdk.LP_ChargerSuccess("o1");
        sdk.LP_GetVituMoney(5, "gift");
        sdk.LP_Purchase("sword", 2, 30);
        sdk.LP_UserUseGood("sword", 1);
        sdk.LP_UserEnterCheckpoint("c1");
        sdk.LP_UserCompleteCheckpoint("c1");
        sdk.LP_userFailCheckpoint("c2", "boss");
        // The two charge events share the same fields, so their expected text has a common tail.
        String charge = " order=o1 item=gem amount=6.0 type=CNY virtual=60.0 iap=alipay";
        String[] events = {"account u1 name=hero type=REGISTERED gender=MALE", "chargeRequest" + charge,
                "chargeSuccess" + charge, "reward amount=5.0 reason=gift", "purchase item=sword count=2 price=30.0",
                "use item=sword count=1", "missionBegin mission=c1", "missionCompleted mission=c1",
                "missionFailed mission=c2 cause=boss"};
        // Compares the last nine "TalkingData" logs in call order with the expected events. A sex
        // of "1" logs MALE.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TalkingData");
        for (int i = 0; i < events.length; i++) {
            assertEquals(events[i], logs.get(logs.size() - events.length + i).msg);
        }
    }

    @Test
    public void onlyGenderOneIsMale() {
        // Both "0" and null log FEMALE.
        for (String sex : new String[]{"0", null}) {
            new SdkDevelop().LP_Login("u2", "n", sex);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TalkingData");
            assertTrue(logs.get(logs.size() - 1).msg.endsWith("gender=FEMALE"));
        }
    }
}
