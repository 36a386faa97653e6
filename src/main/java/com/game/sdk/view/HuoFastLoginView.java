/*
 * Shows the last cached account and logs in with its stored password two seconds after this view
 * becomes visible. Tapping 切换账号, hiding the view or detaching it in that window cancels the login.
 * The delayed Runnable is held in pendingLogin, which both stops a second login being scheduled
 * and lets those three paths remove it. On a platform success the token and notice are stored, the
 * game's listener is told, the login activity finishes and the account is re-saved in the cache.
 * Any failure shows the message and switches to the account login view through the shared
 * ViewManager.
 */
package com.game.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.HuosdkManager;
import com.game.sdk.data.TokenStore;
import com.game.sdk.data.account.AccountManager;
import com.game.sdk.domain.LoginRequestBean;
import com.game.sdk.domain.LoginResultBean;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.http.ApiUrls;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.ui.HuoLoginActivity;
import com.game.sdk.util.GsonHelper;
import com.game.sdk.util.ResUtils;
import com.kymjs.rxvolley.RxVolley;

import java.util.List;

/**
 * 快速登录界面: logs in with the newest cached account after a short pause.
 */

public class HuoFastLoginView extends FrameLayout {
    /**
     * With 2000 ms the user has two seconds after the view appears to tap 切换账号 before the request
     * goes out.
     */
    private static final long LOGIN_DELAY_MS = 2000;

    private HuoLoginActivity loginActivity;
    private ViewManager viewManager;

    private TextView userNameText;
    private TextView changeAccountText;
    private ImageView loadingImage;

    private Handler handler;
    private Runnable pendingLogin;

    public HuoFastLoginView(Context context) {
        super(context);
        initView();
    }

    public HuoFastLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HuoFastLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The cast requires a HuoLoginActivity host; ids are resolved by name.
     */
    private void initView() {
        loginActivity = (HuoLoginActivity) getContext();
        viewManager = ViewManager.getInstance(loginActivity);
        // The Handler binds to the looper of the constructing thread, which is where the delayed
        // login and the posted view switch later run.
        handler = new Handler();

        LayoutInflater.from(getContext()).inflate(ResUtils.getResId(getContext(), "layout", "huo_include_fast_login"), this);

        userNameText = (TextView) findViewById(ResUtils.getResId(loginActivity, "R.id.huo_tv_fastUserName"));
        changeAccountText = (TextView) findViewById(ResUtils.getResId(loginActivity, "R.id.huo_tv_fastChangeCount"));
        loadingImage = (ImageView) findViewById(ResUtils.getResId(loginActivity, "R.id.huo_iv_fastLoading"));

        // 切换账号: stop the pending login and show the account login
        changeAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPendingLogin();
                showAccountLogin();
            }
        });
    }

    /**
     * Also called from the View constructor and on attach; the null check skips the calls made
     * before initView, and the pending check keeps one login per showing.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes of ancestors also arrive here, so only this view's own changes start
        // or stop the login.
        if (changedView != this || handler == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            startFastLogin();
        } else {
            cancelPendingLogin();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelPendingLogin();
    }

    private void startFastLogin() {
        if (pendingLogin != null) {
            return;
        }
        List<String> accounts = AccountManager.getInstance(loginActivity).getAccounts();
        if (accounts.isEmpty()) {
            // Posted, so the view manager finishes showing this view before it moves on.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showAccountLogin();
                }
            });
            return;
        }
        // Takes the last entry of the cached list, the same end the success path below re-saves
        // accounts at.
        final String account = accounts.get(accounts.size() - 1);
        // The account and password are captured as final values by the Runnable and the callback,
        // so later changes to the cache do not alter this attempt.
        final String password = AccountManager.getInstance(loginActivity).getPassword(account);
        userNameText.setText(account);
        loadingImage.setVisibility(View.VISIBLE);
        pendingLogin = new Runnable() {
            @Override
            public void run() {
                // Cleared before the request, so a later showing can schedule a new login and
                // cancelPendingLogin does not try to remove a Runnable that has already run.
                pendingLogin = null;
                doLogin(account, password);
            }
        };
        handler.postDelayed(pendingLogin, LOGIN_DELAY_MS);
    }

    private void cancelPendingLogin() {
        if (pendingLogin != null) {
            // removeCallbacks drops the Runnable only if it has not run yet. Clearing the field
            // afterwards lets startFastLogin schedule again.
            handler.removeCallbacks(pendingLogin);
            pendingLogin = null;
        }
    }

    private void showAccountLogin() {
        // getView returns null when no HuoSuLoginView is registered with the manager, and in that
        // case the shown view does not change.
        View loginView = viewManager.getView(HuoSuLoginView.class);
        if (loginView != null) {
            viewManager.showView(loginView);
        }
    }

    private void doLogin(final String account, final String password) {
        LoginRequestBean loginRequestBean = new LoginRequestBean();
        loginRequestBean.setUsername(account);
        loginRequestBean.setPassword(password);
        HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonHelper.getGson().toJson(loginRequestBean));
        // The type argument must be written on this anonymous subclass, because the callback reads
        // LoginResultBean from it to parse the decoded data.
        HttpCallbackDecode<LoginResultBean> callback = new HttpCallbackDecode<LoginResultBean>(
                loginActivity, httpParamsBuild.getAuthkey()) {
            @Override
            public void onDataSuccess(LoginResultBean result) {
                // A null bean skips every step below: no token is saved, no listener is told and
                // this view stays shown.
                if (result != null) {
                    // 保存token
                    TokenStore.saveToken(result.getCp_user_token());
                    HuosdkManager.notice = result.getNotice();

                    HuosdkManager.getInstance().getLoginListener()
                            .loginSuccess(new LogincallBack(result.getCp_user_token(), result.getMem_id(), result.getMem_username()));

                    // 登录成功
                    loginActivity.finishLogin();
                    // 缓存账密, newest last
                    if (AccountManager.getInstance(loginActivity).hasAccount(account)) {
                        AccountManager.getInstance(loginActivity).deleteAccount(account);
                    }
                    AccountManager.getInstance(loginActivity).saveAccount(account, password);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                // Runs for error codes, unreadable answers and network failures alike. The loading
                // dialog is already dismissed, and the parent shows msg as a toast because showTs
                // is set to true below.
                showAccountLogin();
            }
        };
        callback.setShowTs(true);
        callback.setLoadingCancel(false);
        // The dialog is created in onPreStart, before the request starts, and the callback closes
        // it on either outcome.
        callback.setShowLoading(true);
        callback.setLoadMsg("正在登录...");
        RxVolley.post(ApiUrls.getLoginUrl(), httpParamsBuild.getHttpParams(), callback);
    }
}
