/*
 * Lets a player sign in with a mobile number and SMS code, create a throwaway account in one tap,
 * switch to other login views, or hand third-party sign-in off through local broadcasts. Clicks go
 * through onClick to sendSmsCode, login or registerUserName. Each of these checks its input, posts
 * a JSON-built request with RxVolley and, on a non-null result, saves the token, reports success
 * to the HuosdkManager login listener, finishes the login activity and stores the account in
 * AccountManager. The send-code button is locked by a one-second countdown kept in its tag. A
 * static flag raised by the nested Receiver makes the next successful SMS login open
 * FloatWebActivity.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.HuosdkManager;
import com.game.sdk.R;
import com.game.sdk.SdkConfig;
import com.game.sdk.data.TokenStore;
import com.game.sdk.data.account.AccountManager;
import com.game.sdk.domain.LoginMobileCodeBean;
import com.game.sdk.domain.LoginResultBean;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.RegisterResultBean;
import com.game.sdk.domain.SmsSendRequestBean;
import com.game.sdk.domain.SmsSendResultBean;
import com.game.sdk.domain.UserNameRegisterRequestBean;
import com.game.sdk.http.ApiUrls;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.log.T;
import com.game.sdk.ui.FloatWebActivity;
import com.game.sdk.ui.HuoLoginActivity;
import com.game.sdk.util.GsonHelper;
import com.game.sdk.util.ResUtils;
import com.game.sdk.util.StringValidator;
import com.kymjs.rxvolley.RxVolley;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;

/**
 * 快速登录界面
 */

public class HuoSuMobileLoginView extends FrameLayout implements View.OnClickListener{
    private static final String TAG = HuoSuMobileLoginView.class.getSimpleName();
    private Context context;

    private EditText accountEdit;
    private EditText passwordEdit;

    private Button loginButton;
    private Button registerButton;
    private Button oneKeyButton;


    private Button sendCodeButton; //验证码
    private HuoLoginActivity loginActivity;
    private ViewManager viewManager;
    private TextView mobileLoginLabel;

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * view; the countdown ticks run there.
     */
    Handler handler = new Handler();
    private IWXAPI wxApi;
    /**
     * Static, so every instance and the Receiver share it; a broadcast sets it, and the next
     * successful SMS login consumes it and clears it.
     */
    private static boolean needFloatWeb = false;

    /**
     * 62 letters and digits; generatePassword picks each character from this string with RANDOM.
     */
    private static final String PASSWORD_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();


    //===============三方登录===================================
    private ImageView wechatButton; //微信
    private ImageView qqButton;//qq
    private ImageView weiboButton; //微博
    private boolean isFlagSet = false;
    private TextView titleText;
    /**
     * Holds the last token passed to WeiboAuthCallback.onSuccess.
     */
    private Oauth2AccessToken accessToken;
    private SsoHandler ssoHandler;

    // 微信应用的appid
    private String wxAppId = SdkConfig.wechatAppId;

    public HuoSuMobileLoginView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public HuoSuMobileLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    public HuoSuMobileLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
    }

    private void initView() {
        // The context must be a HuoLoginActivity; building this view inside any other context
        // throws ClassCastException here.
        loginActivity = (HuoLoginActivity) getContext();
        viewManager = ViewManager.getInstance(loginActivity);
        // The layout is found by name through ResUtils and inflated into this FrameLayout; every
        // findViewById below depends on this step running first.
        LayoutInflater.from(getContext()).inflate(ResUtils.getResId(getContext(), "layout", "huo_su_dynamic_include_login"), this);
        accountEdit = (EditText)findViewById(ResUtils.getResId(getContext(), "R.id.huo_et_loginAccount"));
        passwordEdit = (EditText)findViewById(ResUtils.getResId(getContext(), "R.id.huo_et_loginPwd"));

        loginButton = (Button)findViewById(ResUtils.getResId(getContext(), "R.id.login"));
        registerButton = (Button)findViewById(ResUtils.getResId(getContext(), "R.id.register"));
        oneKeyButton = (Button)findViewById(ResUtils.getResId(getContext(), "R.id.one_complete"));

        //==================三方登录=================================
        wechatButton = (ImageView)findViewById(ResUtils.getResId(getContext(),"R.id.weixing_log_btn"));
        sendCodeButton = (Button)findViewById(ResUtils.getResId(getContext(), "R.id.huo_btn_mRegisterSendCode"));
        qqButton = (ImageView)findViewById(ResUtils.getResId(getContext(),"R.id.qq_log_btn"));
        weiboButton = (ImageView)findViewById(ResUtils.getResId(getContext(),"R.id.xl_log_btn"));

        mobileLoginLabel = (TextView)findViewById(ResUtils.getResId(getContext(), "R.id.huo_su_mobile_login"));

        // Every clickable control shares this view as its listener, and onClick tells them apart
        // by id.
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        oneKeyButton.setOnClickListener(this);


        //========================三方登录=====================================================
        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);

        mobileLoginLabel.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
    }


    /**
     * Empties the mobile and code fields so the view can be shown fresh.
     */
    public void clearInputs() {
        accountEdit.setText("");
        passwordEdit.setText("");
    }

    /**
     * The body is empty, so a configuration change does no work here, not even the superclass's.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onClick(View v) {
        // Dispatch compares view ids, so each control needs its own id in the layout or a click
        // would reach the wrong branch.
        if (v.getId() == loginButton.getId()) {
            login();
        } else if (v.getId() == registerButton.getId()) {
            viewManager.showView(loginActivity.getRegisterView());
        } else if (v.getId() == oneKeyButton.getId()) {
            // 快速注册登录
            String timeSuffix = String.valueOf(System.currentTimeMillis()).substring(6); //截取时间戳第6位之后的部分
            registerUserName("kg" + timeSuffix, generatePassword(10));
        } else if (v.getId() == sendCodeButton.getId()) {
            sendSmsCode();
        }else if (v.getId() == mobileLoginLabel.getId()) { // 账号登录
            // Takes the account-login view from ViewManager. If none is registered, the click does
            // nothing.
            HuoSuLoginView view = (HuoSuLoginView) viewManager.getView(HuoSuLoginView.class);
            if (view != null){
                view.clearInputs();
                viewManager.showView(view);
            }
        }else if(v.getId()== wechatButton.getId()){ //微信

            Log.e("tx", "onClick: ---快速登录----微信登录点击---------------" );

            // The third-party buttons only send an action through LocalBroadcastManager inside
            // this process. Whatever registered for that action does the sign-in.
            Intent intent = new Intent("android.intent.action.weixing");

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);




        }else if(v.getId()== qqButton.getId()){ // QQ

            Log.e("tx", "onClick: ---快速登录----QQ登录点击---------------" );

            Intent intent = new Intent("android.intent.action.qq");

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }else if(v.getId()== weiboButton.getId()){ //新浪

            Log.e("tx", "onClick: ---快速登录----新浪登录点击---------------" );

            Intent intent = new Intent("android.intent.action.xinglang");

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }
    }
    /**
     * Asks for an SMS code for the number in the account field. Sms type 2 is the same type that
     * login sends. An invalid number gets a toast and no request. A non-null result locks the
     * button for 60 seconds.
     */
    private void sendSmsCode() {
        final String mobile = accountEdit.getText().toString().trim();

        if (StringValidator.isValidMobile(mobile) == false) { //手机号验证
            T.s(loginActivity, "请输入正确的手机号");
            return;
        }



        SmsSendRequestBean bean = new SmsSendRequestBean();
        bean.setMobile(mobile);
        bean.setSmstype("2");

        // The bean is turned into JSON and wrapped by HttpParamsBuild. The callback gets the auth
        // key of this same build, so the request and its callback share one key.
        HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonHelper.getGson().toJson(bean));

        HttpCallbackDecode<SmsSendResultBean> smsSendResultCallback = new HttpCallbackDecode<SmsSendResultBean>(loginActivity,
                httpParamsBuild.getAuthkey()) {

            @Override
            public void onDataSuccess(SmsSendResultBean data) {
                onSmsSent(data);
            }

            public void onSmsSent(SmsSendResultBean result){
                if (result != null) {
                    startCountdown(60);
                }
            }
        };
        smsSendResultCallback.setShowTs(true);
        smsSendResultCallback.setLoadingCancel(false);
        smsSendResultCallback.setShowLoading(true);
        smsSendResultCallback.setLoadMsg("发送中...");

        RxVolley.post(ApiUrls.getSmsSendUrl(), httpParamsBuild.getHttpParams(), smsSendResultCallback);
    }



    /**
     * Each of the length characters is drawn on its own with SecureRandom. For length 10 there are
     * 62^10 possible passwords, and length 0 gives an empty string.
     */
    private static String generatePassword(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(PASSWORD_CHARS.charAt(RANDOM.nextInt(PASSWORD_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Counts down by calling itself. The remaining seconds live in the button's tag, and each tick
     * rereads the tag, subtracts one and reposts itself one second later. Starting at 60, the
     * button shows 60秒 down to 1秒. At 0 it gets back its label and becomes clickable again.
     */
    private void startCountdown(int seconds){
        sendCodeButton.setTag(seconds);

        if (seconds <= 0) {
            sendCodeButton.setText("获取验证码");
            sendCodeButton.setClickable(true);
        } else {
            sendCodeButton.setClickable(false);
            sendCodeButton.setText(seconds + "秒");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads the tag instead of a captured value, so the tag is the one place the
                    // remaining count is kept.
                    int seconds = (int) sendCodeButton.getTag();
                    startCountdown(seconds - 1);
                }
            }, 1000);
        }
    }


    /**
     * 微信登录
     */
    private void loginWithWechat() {
        // Registers the WeChat app id and sends an auth request with the snsapi_userinfo scope.
        wxApi = WXAPIFactory.createWXAPI(context,wxAppId,true);
        wxApi.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        wxApi.sendReq(req);
    }
    private void login() {
        // Signs in with the mobile typed in the account field and the SMS code typed in the
        // password field. The account is checked with isValidAccount, whose failure message states
        // the 6 to 16 letters-or-digits rule, not with isValidMobile.
        final String account = accountEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();

        if (StringValidator.isValidAccount(account) == false) { //账号验证
            T.s(loginActivity, "账号只能由6至16位英文或数字组成");
            return;
        }

        // 手机号登录
        LoginMobileCodeBean mobileCodeBean = new LoginMobileCodeBean();
        mobileCodeBean.setMobile(account);
        // The password field carries the SMS code in this flow. The account's password is the one
        // cached for this mobile, else a new random one for an account this login creates; it is
        // the one cached below.
        String cachedPassword = AccountManager.getInstance(loginActivity).getPassword(account);
        // For a number with no cached password, a new 10-character one is made. The same value is
        // saved on success, so the next login for this number sends it again.
        final String accountPassword = cachedPassword != null ? cachedPassword : generatePassword(10);
        mobileCodeBean.setSmscode(password);
        mobileCodeBean.setPassword(accountPassword);
        // Type 2 matches the type sendSmsCode asks for, so the code sent from this view is the one
        // checked here.
        mobileCodeBean.setSmstype("2");
        HttpParamsBuild loginWithMobileBuild = new HttpParamsBuild(GsonHelper.getGson().toJson(mobileCodeBean));

        HttpCallbackDecode<LoginResultBean> loginResultCallback = new HttpCallbackDecode<LoginResultBean>(loginActivity, loginWithMobileBuild.getAuthkey()) {

            @Override
            public void onDataSuccess(LoginResultBean data) {
                onLoginResult(data);
            }

            public void onLoginResult(LoginResultBean loginResult) {
                // A null result does nothing: no token is saved, the listener is not called and no
                // account is stored.
                if (loginResult != null) {
                    Log.e(TAG, "onDataSuccess:-------------------- "+loginResult.getMem_id() );
                    TokenStore.saveToken(loginResult.getCp_user_token());
                    // 保存公告状态
                    HuosdkManager.notice = loginResult.getNotice();

                    // This LogincallBack gets the token, member id and user name, in that order.
                    HuosdkManager.getInstance().getLoginListener().loginSuccess(new LogincallBack(loginResult.getCp_user_token(), loginResult.getMem_id(), loginResult.getMem_username()));

                    // Finishes the login activity before storing the account. The AccountManager
                    // calls below still pass loginActivity as their context.
                    loginActivity.finishLogin();

                    //保存账号- 真正成功，才保存
                    if (AccountManager.getInstance(loginActivity).hasAccount(account) == false) {
                        //不存在当前账号，进行存储。存在，不需要在进行刷新
                        AccountManager.getInstance(loginActivity).saveAccount(account, accountPassword);
                    } else {
                        //存在当前账号，进行删除。然后在进行刷新
                        AccountManager.getInstance(loginActivity).deleteAccount(account);
                        // An existing entry is deleted and then saved again, so it now holds
                        // accountPassword.
                        AccountManager.getInstance(loginActivity).saveAccount(account, accountPassword);
                    }

                    //收到过广播时，登录成功后显示悬浮窗
                    if (needFloatWeb) {
                        // Opens the float web page, sets the float web state to 1 in HuosdkManager
                        // and clears the flag, so later logins skip it.
                        FloatWebActivity.start(loginActivity);
                        HuosdkManager.getInstance().setFloatWebState(1);
                        needFloatWeb = false;
                    }
                }
            }
        };
        loginResultCallback.setShowTs(true);
        loginResultCallback.setLoadingCancel(false);
        loginResultCallback.setShowLoading(true);
        loginResultCallback.setLoadMsg("正在登录...");

        RxVolley.post(ApiUrls.getMobileLoginUrl(), loginWithMobileBuild.getHttpParams(), loginResultCallback);
    }



    /**
     * Static and holds no view reference. It only raises the shared needFloatWeb flag, whatever
     * the intent carries, so it works even when no login view exists yet.
     */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            needFloatWeb = true;
        }
    }

    /**
     * On success it switches to the UI thread by casting context to Activity. It keeps the token
     * and saves it with AccessTokenKeeper only if the session is valid. Cancel and failure only
     * show a toast.
     */
    private class WeiboAuthCallback implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            ((Activity) context).runOnUiThread(new  Runnable() {
                @Override
                public void run() {
                    accessToken = token;
                    if (accessToken.isSessionValid()) {
                        handleWeiboState(false);
                        AccessTokenKeeper.writeAccessToken(context, accessToken);
                        Toast.makeText(context, R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public void cancel() {
            Toast.makeText(
                    context,
                    R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG)
                    .show();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            Toast.makeText(
                    context,
                    errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }
    private void handleWeiboState(boolean login){
    }
    // 注册用户名
    private void registerUserName(final String account, final String password) {
        // Registers a user-name account and logs in with it. Both inputs are checked locally, and
        // the first failing check shows its message and stops. On success it runs the same token,
        // listener, finish and store steps as login, storing the given password.
        if (!StringValidator.isValidAccount(account)) { //账号验证
            T.s(loginActivity, "账号只能由6至16位英文或数字组成");
            return;
        }

        if (!StringValidator.isValidPassword(password)) { //密码验证
            T.s(loginActivity, "密码只能由6至16位英文或数字组成");
            return;
        }

        UserNameRegisterRequestBean bean = new UserNameRegisterRequestBean();
        bean.setUsername(account);
        bean.setPassword(password);

        HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonHelper.getGson().toJson(bean));

        HttpCallbackDecode<RegisterResultBean> registerResultCallback = new HttpCallbackDecode<RegisterResultBean>(loginActivity,
                httpParamsBuild.getAuthkey()) {

            @Override
            public void onDataSuccess(RegisterResultBean data) {
                onRegisterResult(data);
            }

            public void onRegisterResult(RegisterResultBean registerResult){
                if (registerResult != null) {
                    TokenStore.saveToken(registerResult.getCp_user_token());
                    // 保存公告状态
                    HuosdkManager.notice = registerResult.getNotice();

                    // Here LogincallBack gets two arguments: member id first, then the token.
                    HuosdkManager.getInstance().getLoginListener().loginSuccess(new LogincallBack(registerResult.getMem_id(), registerResult.getCp_user_token()));

                    loginActivity.finishLogin();

                    //保存账号- 真正成功，才保存
                    if (AccountManager.getInstance(loginActivity).hasAccount(account) == false) {
                        //不存在当前账号，进行存储。存在，不需要在进行刷新
                        AccountManager.getInstance(loginActivity).saveAccount(account, password);
                    } else {
                        //存在当前账号，进行删除。然后在进行刷新
                        AccountManager.getInstance(loginActivity).deleteAccount(account);
                        // Delete then save, so the stored entry for this name holds the new
                        // password.
                        AccountManager.getInstance(loginActivity).saveAccount(account, password);
                    }
                }
            }
        };

        registerResultCallback.setShowTs(true);
        registerResultCallback.setLoadingCancel(false);
        registerResultCallback.setShowLoading(true);
        registerResultCallback.setLoadMsg("注册中...");
        RxVolley.post(ApiUrls.getUserNameRegisterUrl(), httpParamsBuild.getHttpParams(), registerResultCallback);
    }
}
