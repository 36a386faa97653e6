/*
 * Shows the SDK login screen, with one of several login or register views picked by the "type"
 * extra, and runs WeChat, QQ and Weibo logins when matching local broadcasts arrive. QQ and Weibo
 * authorization results come back through onActivityResult to their SDK handlers. The user's
 * profile is then fetched, and loginThirdParty posts everything to the SDK login URL. A successful
 * reply stores the token, notifies HuosdkManager's login listener and calls finishLogin. The
 * loginSuccess flag links finishLogin and onDestroy: unless it was set, closing the page reports a
 * cancel to the same listener.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.HuosdkManager;
import com.game.sdk.R;
import com.game.sdk.SdkConfig;
import com.game.sdk.SdkConstant;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LoginResultBean;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.ThirdLoginRequestBean;
import com.game.sdk.http.ApiUrls;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.data.TokenStore;
import com.game.sdk.util.DeviceUtil;
import com.game.sdk.util.GsonHelper;
import com.game.sdk.util.ResUtils;
import com.game.sdk.view.HuoFastLoginView;
import com.game.sdk.view.HuoSuLoginView;
import com.game.sdk.view.HuoSuMobileLoginView;
import com.game.sdk.view.HuoSuRegisterView;
import com.game.sdk.view.HuoSuUserNameRegisterView;
import com.game.sdk.view.ViewManager;
import com.kymjs.rxvolley.RxVolley;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于弹出登录框 的Activity
 */
public class HuoLoginActivity extends Activity {
    /**
     * Values for the "type" extra that showLoginView reads: 0 shows the fast view, 1 the login
     * view plus the mobile view, 2 the login view alone, and any other value the register view.
     */
    public static final int VIEW_FAST_LOGIN = 0;
    public static final int VIEW_MOBILE_LOGIN = 1;
    public static final int VIEW_USER_LOGIN = 2;
    private static final int RESULT_FAILURE = -1;
    private static final int RESULT_CANCEL = -2;

    //handler 来处理消息
    private Handler messageHandler = new Handler() {
        // Gets what 0 (QQ nickname in obj) and what 1 (QQ avatar URL in obj) from getQqUserInfo,
        // and neither branch acts on them. The same handler also runs the delayed login-result
        // runnable, and onDestroy clears everything queued on it.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 昵称与头像消息暂不处理
            if (msg.what == 0) {
            } else if (msg.what == 1) {
            }
        }
    };
    //boolean for login success
    private boolean loginSuccess;

    /**
     * Singleton set in initView. Every login and register view is registered with it, and back
     * navigation and release both go through it.
     */
    private ViewManager viewManager;

    HuoSuLoginView loginView;
    private HuoSuMobileLoginView mobileLoginView;
    private HuoFastLoginView fastLoginView;
    HuoSuRegisterView registerView;
    private HuoSuUserNameRegisterView userNameRegisterView;

    /**
     * Set in registerBroadcastReceivers; onDestroy checks it for null before unregistering all
     * four receivers.
     */
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver weixinReceiver;
    private BroadcastReceiver qqReceiver;
    private BroadcastReceiver sinaReceiver;
    private BroadcastReceiver wxReceiver;

    /**
     * initView has to run before registerBroadcastReceivers because the QQ and Weibo receivers use
     * tencentApi, qqAuthListener and ssoHandler, which initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set contentView
        setContentView(ResUtils.getResId(this, "R.layout.activity_huo_login"));
        //init view
        initView();   
        //register BroadcastReceiver
        registerBroadcastReceivers();
    } 

    /**
     * 注册 BroadcastReceivers
     */
    private void registerBroadcastReceivers() {
        // weixin login receiver
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // All four actions go through LocalBroadcastManager, so only broadcasts sent through this
        // app's local manager reach these receivers.
        IntentFilter weixinFilter = new IntentFilter();
        weixinFilter.addAction("android.intent.action.weixing");
        // Starts the WeChat authorization request. Its outcome is not handled here; it ends with
        // the "android.intent.action.wx" broadcast below.
        weixinReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("tx", "onReceive: -------微信 授权登录---------------");
                loginWeixin();

            }
        };
        localBroadcastManager.registerReceiver(weixinReceiver, weixinFilter);

        // qq login
        IntentFilter qqFilter = new IntentFilter();
        qqFilter.addAction("android.intent.action.qq");
        qqReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("tx", "onReceive: -------QQ 授权登录---------------");
                // A valid QQ session skips a second QQ auth and logs in with that session.
                if (!tencentApi.isSessionValid()) {
                    tencentApi.login(HuoLoginActivity.this, "all", qqAuthListener);
                } else {
                    Toast.makeText(HuoLoginActivity.this, "你已登录QQ,无需再登录!", Toast.LENGTH_SHORT).show();
                    getQqUserInfo();
                }

            }
        };
        localBroadcastManager.registerReceiver(qqReceiver, qqFilter);

        // weibo login
        IntentFilter sinaFilter = new IntentFilter();
        sinaFilter.addAction("android.intent.action.xinglang");
        // The Weibo result comes back later through onActivityResult, which passes it to
        // ssoHandler.authorizeCallBack and then to WeiboAuthListener.
        sinaReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("tx", "onReceive: -------微博 授权登录---------------");

                ssoHandler.authorize(new WeiboAuthListener());
            }
        };
        localBroadcastManager.registerReceiver(sinaReceiver, sinaFilter);

        // 登录完成，关闭页面
        IntentFilter wxFilter = new IntentFilter();
        wxFilter.addAction("android.intent.action.wx");
        // Sent when a login completes outside this activity. Calling finishLogin sets
        // loginSuccess, so onDestroy does not also report a cancel.
        wxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finishLogin();
            }
        };
        localBroadcastManager.registerReceiver(wxReceiver, wxFilter);

    }

    /**
     * 初始化View
     */
    private void initView() {
        // Reset on each creation so that only a later finishLogin can keep onDestroy from
        // reporting a cancel.
        loginSuccess = false;
        viewManager = ViewManager.getInstance(this);
        // With no "type" extra, the mobile login layout is used (login view plus mobile view).
        int  type = getIntent().getIntExtra("type", VIEW_MOBILE_LOGIN);
        //login view
        loginView = (HuoSuLoginView) findViewById(ResUtils.getResId(this, "R.id.huoSuLoginView"));
        //login view
        mobileLoginView = (HuoSuMobileLoginView) findViewById(ResUtils.getResId(this, "R.id.huoSuMobileLoginView"));
        //login view
        fastLoginView = (HuoFastLoginView) findViewById(ResUtils.getResId(this, "R.id.huoFastLoginView"));
        //register view
        registerView = (HuoSuRegisterView) findViewById(ResUtils.getResId(this, "R.id.huoSuRegisterView"));

        userNameRegisterView = (HuoSuUserNameRegisterView) findViewById(ResUtils.getResId(this, "R.id.huoSuUserNameRegisterView"));

        // Each view has to be registered before showLoginView asks the manager to show it.
        viewManager.register(loginView);
        viewManager.register(mobileLoginView);
        viewManager.register(fastLoginView);
        viewManager.register(registerView);
        viewManager.register(userNameRegisterView);


        showLoginView(type);

        // 创建微博实例
        WbSdk.install(this, new AuthInfo(this, SdkConfig.weiboAppKey, SdkConfig.weiboRedirectUrl, SdkConfig.weiboScope));

        //qq login
        tencentApi = Tencent.createInstance(SdkConfig.qqAppId, getApplicationContext());
        // Kept in a field because onActivityResult must pass this same listener to
        // Tencent.onActivityResultData for the QQ login result to reach it.
        qqAuthListener = new QqAuthListener();

        // 创建SsoHandler  
        ssoHandler = new SsoHandler(HuoLoginActivity.this);
    }

    /**
     * QQ 与新浪微博 登录
     * 接受授权之行结果
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to both the QQ and the Weibo handler; requestCode is not checked here.
        super.onActivityResult(requestCode, resultCode, data);
        // QQ登录
        Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener);
        // SSO 授权回调
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    /**
     * Example: type 1 shows loginView and then mobileLoginView, so the mobile view is the last one
     * shown. Type 7 falls through to the register view.
     */
    public void showLoginView(int type) {
        if (type==VIEW_FAST_LOGIN){
            viewManager.showView(fastLoginView);
        }else if (type == VIEW_MOBILE_LOGIN){
            viewManager.showView(loginView);
            viewManager.showView(mobileLoginView);
        }else if (type == VIEW_USER_LOGIN) {
            viewManager.showView(loginView);
        }else {
            viewManager.showView(registerView);
        }

    }


    /**
     * 保存qq认证信息
     */

    private void saveQqAuthInfo(JSONObject object) {
        // getString throws JSONException if any of the three fields is missing. The exception is
        // only printed, the token and openid stay unset, and QqAuthListener still calls
        // getQqUserInfo afterwards.
        try {
            String openid = object.getString("openid");
            String token = object.getString("access_token");
            String expires = object.getString("expires_in");
            Log.e("tx", "initOpenidAndToken: --------openid---------" + openid);
            Log.e("tx", "initOpenidAndToken: --------token---------");
            Log.e("tx", "initOpenidAndToken: --------expires---------" + expires);
            // The token and openid have to be set here before getQqUserInfo reads them back
            // through getQQToken.
            tencentApi.setAccessToken(token, expires);
            tencentApi.setOpenId(openid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取QQ用户信息
     */
    private void getQqUserInfo() {
        // Stored in a field because the asynchronous onComplete reads the openid and access token
        // from it.
        qqToken = tencentApi.getQQToken();
        UserInfo userInfo = new UserInfo(HuoLoginActivity.this, qqToken);
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // Both start empty, so if the JSON is missing a field, loginThirdParty still runs,
                // with empty strings. In that case message.obj stays null.
                String name = "";
                String headImg = "";
                JSONObject jsonObject = (JSONObject) response;
                Message message = new Message();
                message.what = 0;
                try {
                    name = jsonObject.getString("nickname");
                    headImg = jsonObject.getString("figureurl_qq_1");
                    message.obj = name;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The server login is sent before the nickname message is posted, whether or not
                // the profile parsed.
                loginThirdParty("qq", qqToken.getOpenId(), qqToken.getAccessToken(), name, headImg);
                messageHandler.sendMessage(message);
                // 请求图像信息
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (jsonObject.has("figureurl")) {
                            String imgUrl = null;
                            try {
                                imgUrl = jsonObject.getString("figureurl_qq_1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Message message = new Message();
                            message.what = 1;
                            message.obj = imgUrl;
                            messageHandler.sendMessage(message);
                        }
                    }
                }).start();
            }

            @Override
            public void onError(UiError e) {
                Toast.makeText(HuoLoginActivity.this, "获取qq用户信息错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(HuoLoginActivity.this, "获取qq用户信息取消", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 第三方登录
     */
    private void loginThirdParty(String userfrom, String openid, String access_token, String nickname, String head_img) {
        // Combines app and client ids, SdkConstant's source tag and user token, and the device id
        // and user agent from DeviceUtil with the provider's openid, token, source name and
        // profile.
        ThirdLoginRequestBean thirdLoginRequestBean = new ThirdLoginRequestBean();
        thirdLoginRequestBean.setApp_id("YOUR_APP_ID");
        thirdLoginRequestBean.setClient_id("YOUR_CLIENT_ID");
        thirdLoginRequestBean.setFrom(SdkConstant.FROM);
        thirdLoginRequestBean.setUser_token(SdkConstant.userToken);
        thirdLoginRequestBean.setDevice_id(DeviceUtil.getDeviceId(this));
        thirdLoginRequestBean.setUserua(DeviceUtil.getUserUa(this));
        // user userfrom
        thirdLoginRequestBean.setOpenid(openid);
        thirdLoginRequestBean.setAccess_token(access_token);
        thirdLoginRequestBean.setUserfrom(userfrom);
        // user info
        thirdLoginRequestBean.setNickname(nickname);
        thirdLoginRequestBean.setHead_img(head_img);

        // The bean is serialized to JSON with Gson and wrapped by HttpParamsBuild. The callback is
        // built with that builder's auth key and hands a LoginResultBean to onDataSuccess.
        HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonHelper.getGson().toJson(thirdLoginRequestBean));
        HttpCallbackDecode<LoginResultBean> httpCallbackDecode = new HttpCallbackDecode<LoginResultBean>(this, httpParamsBuild.getAuthkey()) {

            @Override
            public void onDataSuccess(LoginResultBean data) {
                handleLoginResult(data);
            }

            public void handleLoginResult(final LoginResultBean data) {
                Log.e("login", "onDataSuccess: ----------------------" + data.toString());
                // The login result is delivered 3000 ms after the response arrives, unless the page
                // is closed before then; a null result never notifies the listener or closes the
                // page.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null) {
                            // Order: save the token, keep the notice on HuosdkManager, give the
                            // game's listener the token, member id and username, then finishLogin.
                            // finishLogin sets loginSuccess so onDestroy does not also send a
                            // cancel.
                            TokenStore.saveToken(data.getCp_user_token());
                            HuosdkManager.notice = data.getNotice();
                            HuosdkManager.getInstance().getLoginListener().loginSuccess(new LogincallBack(data.getCp_user_token(), data.getMem_id(), data.getMem_username()));

                            Log.e("jsondata", "data.getNotice() = " + data.getNotice() + ",data.getMem_id() = " + data.getMem_id() + "\n getMem_username " + data.getMem_username());

                            finishLogin();


                        }
                    }
                }, 3000);
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Log.e("tx", "onFailure: ---------------------登录失败  code:" + errorNo + "\tmsg:" + strMsg);
                Toast.makeText(HuoLoginActivity.this, "登录错误,请重新登录!" + errorNo, Toast.LENGTH_SHORT).show();

            }
        };

        // Sets no cancel on the loading indicator and no loading display; the "正在登录..." message is
        // stored all the same.
        httpCallbackDecode.setShowTs(true);
        httpCallbackDecode.setLoadingCancel(false);
        httpCallbackDecode.setShowLoading(false);
        httpCallbackDecode.setLoadMsg("正在登录...");
        RxVolley.post(ApiUrls.getLoginUrl(), httpParamsBuild.getHttpParams(), httpCallbackDecode);


    }

    /**
     * Builds a new WeChat API object with wxAppId on each call, then asks for the snsapi_userinfo
     * scope only if WeChat is installed. Otherwise it shows a toast and does nothing else.
     */
    private void loginWeixin() {
        // 用户界面 的微信 登录接口
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
        wxApi.registerApp(wxAppId);
        if (wxApi != null && wxApi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "sample_sdk";
            wxApi.sendReq(req);
            Log.e("tx", "WXLogin: -------------------------发送登录");
        } else {
            Toast.makeText(this, "用户未安装微信", Toast.LENGTH_SHORT).show();
        }

    }

    private void setLoadingState(boolean loading) {
    }

    /**
     * 验证微博
     */
    private class WeiboAuthListener implements WbAuthListener {
        /**
         * Runs on the UI thread. If the session is invalid, nothing happens. A valid token is
         * saved through AccessTokenKeeper, and the profile is fetched only when both the access
         * token and the uid are non-empty.
         */
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            HuoLoginActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    weiboToken = token;
                    if (weiboToken.isSessionValid()) {
                        setLoadingState(false);
                        AccessTokenKeeper.writeAccessToken(HuoLoginActivity.this, weiboToken);
                        Toast.makeText(HuoLoginActivity.this, R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();

                        String accessToken = weiboToken.getToken();
                        String uid = weiboToken.getUid();
                        Log.e("tx", "run: -----------access_token------------");
                        Log.e("tx", "run: -----------uid------------" + uid);
                        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(uid)) {
                            fetchWeiboUserInfo(accessToken, uid);
                        } else {
                            Toast.makeText(HuoLoginActivity.this, "认证失败，请更换登录方式", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });
        }

        @Override
        public void cancel() {
            Toast.makeText(HuoLoginActivity.this, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            Toast.makeText(HuoLoginActivity.this, errorMessage.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Read from SdkConfig when the activity object is constructed, before onCreate.
     */
    private String wxAppId = SdkConfig.wechatAppId;

    private Oauth2AccessToken weiboToken;
    private Tencent tencentApi;
    private QqAuthListener qqAuthListener;
    private SsoHandler ssoHandler;
    private QQToken qqToken;
    private IWXAPI wxApi;
    private TextView titleText;

    /**
     * 处理qq登录
     */
    private class QqAuthListener implements IUiListener {

        /**
         * Casts the response to JSONObject, stores the openid and token on tencentApi, and then
         * fetches the profile, which in turn triggers the server login.
         */
        @Override
        public void onComplete(Object response) {
            // 登录
            Toast.makeText(HuoLoginActivity.this, "授权成功!", Toast.LENGTH_SHORT).show();
            JSONObject jsonResponse = (JSONObject) response;
            saveQqAuthInfo(jsonResponse);
            getQqUserInfo();
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(HuoLoginActivity.this, "授权出错!", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel() {
            Toast.makeText(HuoLoginActivity.this, "授权取消!", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Runs the blocking httpGet on a new thread and returns to the UI thread to send the login. An
     * empty or unparsable reply still leads to loginThirdParty, with an empty name and avatar.
     */
    private void fetchWeiboUserInfo(final String accessToken, final String uid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The user-info URL is SdkConfig.weiboUserInfoUrl followed by the uid, then
                // "&access_token=" and the token, passed through ApiUrls.getApiUrl with the
                // "weibo.api.baseurl" key.
                String userInfoUrl = ApiUrls.getApiUrl(SdkConfig.weiboUserInfoUrl + uid + "&access_token=" + accessToken, "weibo.api.baseurl");
                String userInfo = httpGet(userInfoUrl);
                String name = "";
                String face_im_url = "";
                if (!TextUtils.isEmpty(userInfo)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(userInfo);
                        name = jsonObject.getString("name");
                        face_im_url = jsonObject.getString("profile_image_url");
                        Log.e("tx", "run: ------------sina info --------" + userInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                final String finalName = name;
                final String finalFace_im_url = face_im_url;

                HuoLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginThirdParty("sina", uid, accessToken, finalName, finalFace_im_url);


                    }
                });
            }
        }).start();

    }

    /**
     * 简单网络请求
     */
    public static String httpGet(String url) {
        // Blocking GET with 5000 ms connect and read timeouts. Only an HTTP 200 returns a body;
        // any other status or any exception returns "". For example, a 404 gives "".
        HttpURLConnection conn = null;
        try {
            URL requestUrl = new URL(url);
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                is.close();
                bos.close();
                // The bytes are decoded with the platform's default charset.
                return new String(bos.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return "";
    }


    /**
     * 返回键拦截处理
     */
    @Override
    public void onBackPressed() {
        // At the root, back closes the page only while the fast login view is hidden, so that view
        // keeps the page open. Away from the root, back returns to the previous registered view.
        if (ViewManager.isAtRoot()) {
            if (fastLoginView.getVisibility() != View.VISIBLE) {
                super.onBackPressed();
            }
        } else {
            viewManager.goBack();
        }

    }

    /**
     * These return the views found in initView, so they are null until onCreate has run.
     */
    public HuoSuUserNameRegisterView getUserNameRegisterView() {
        return userNameRegisterView;
    }


    public HuoFastLoginView getFastLoginView() {
        return fastLoginView;
    }

    public HuoSuRegisterView getRegisterView() {
        return registerView;
    }

    public HuoSuLoginView getLoginView() {
        return loginView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all queued callbacks drops a delayed login-result runnable that has not yet
        // run, before loginSuccess is checked.
        messageHandler.removeCallbacksAndMessages(null);
        viewManager.release();
        if (!loginSuccess) {
            LoginErrorMsg loginErrorMsg = new LoginErrorMsg(RESULT_CANCEL, "用户取消登录");
            // Reports RESULT_CANCEL with a message when the page closes without finishLogin,
            // including through back navigation.
            HuosdkManager.getInstance().getLoginListener().loginError(loginErrorMsg);
        }
        // reverse register receivers
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(weixinReceiver);
            localBroadcastManager.unregisterReceiver(qqReceiver);
            localBroadcastManager.unregisterReceiver(sinaReceiver);
            localBroadcastManager.unregisterReceiver(wxReceiver);
        }
    }

    /**
     * 登录结束
     */
    public void finishLogin() {
        // The flag has to be set before finish so that onDestroy sees the login as completed.
        loginSuccess = true;
        finish();
    }

    @Override
    protected void onPause() {
        // Turns off the transition animation each time the page pauses, including when it closes.
        super.onPause();
        //disable the animation
        overridePendingTransition(0, 0);
    }

    /**
     * The type is read back in initView. The caller's transition is disabled only when the context
     * is an Activity; the intent's no-animation flag covers the other cases.
     */
    public static void start(Context context, int type) {

        Intent intent = new Intent(context, HuoLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // disable the launch animation

        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
        intent.putExtra("type", type);
        context.startActivity(intent);


    }


}
