package demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.HuosdkManager;
import com.game.sdk.data.account.AccountManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.listener.OnLoginListener;
import com.game.sdk.ui.BaseFloatActivity;
import com.game.sdk.ui.HuoLoginActivity;

import galdelor.ljgame;

/**
 * The game's activity: sets up the SDK and opens the login screen once the game has loaded.
 */
public class MainActivity extends BaseFloatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    public static HuosdkManager ysySDK;

    private BroadcastReceiver initReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, so each new instance replaces the activity and listener held by
        // the shared manager.
        ysySDK = HuosdkManager.getInstance();
        ysySDK.setActivity(this);
        ysySDK.setLoginListener(new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack callBack) {
                // Set before the show broadcast, because onResume tests this value to show the
                // menu again.
                ljgame.ptuid = callBack.mem_id;
                Log.e(TAG, "loginSuccess: mem_id = " + callBack.mem_id + ", username = " + callBack.username);
                // 登录成功，显示悬浮窗
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("com.game.sdk.ui.show"));
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                Log.e(TAG, "loginError: code = " + loginErrorMsg.code + ", msg = " + loginErrorMsg.msg);
            }
        });

        // The game sends this once its resources are loaded (ljgame.LoadResOK).
        initReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 有缓存账号时快速登录，否则手机登录
                HuoLoginActivity.start(MainActivity.this,
                        AccountManager.getInstance(MainActivity.this).getAccounts().isEmpty()
                                ? HuoLoginActivity.VIEW_MOBILE_LOGIN : HuoLoginActivity.VIEW_FAST_LOGIN);
            }
        };
        // Lives until onDestroy, and every init broadcast opens the login screen again.
        LocalBroadcastManager.getInstance(this).registerReceiver(initReceiver, new IntentFilter("laya.sdk.init.success"));
    }

    /**
     * The login's show broadcast arrives while the login screen covers this activity, and every
     * resume hides the menu again, so once logged in the menu is shown on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Empty until a login succeeds; TextUtils treats null the same as empty.
        if (!TextUtils.isEmpty(ljgame.ptuid)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.game.sdk.ui.show"));
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the receiver is an inner class holding this
        // activity, so skipping this keeps the activity alive.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(initReceiver);
        super.onDestroy();
    }
}
