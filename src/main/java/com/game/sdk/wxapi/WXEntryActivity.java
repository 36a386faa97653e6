/*
 * Receives WeChat's answer to an authorization request and trades the returned code for an access
 * token and openid. It then fetches the user's nickname and avatar and sends them to the
 * platform's login endpoint as a third-party login. onCreate and onNewIntent both hand the intent
 * to the WeChat API, which calls back onReq or onResp. The HTTP lookups run on a new thread, and
 * the platform request is posted back to the UI thread. A success stores the token and notice,
 * tells the game's login listener and sends a local broadcast, and the activity finishes after the
 * answer.
 */
package com.game.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.HuosdkManager;
import com.game.sdk.SdkConfig;
import com.game.sdk.SdkConstant;
import com.game.sdk.data.TokenStore;
import com.game.sdk.domain.LoginResultBean;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.ThirdLoginRequestBean;
import com.game.sdk.http.ApiUrls;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.ui.HuoLoginActivity;
import com.game.sdk.util.DeviceUtil;
import com.game.sdk.util.GsonHelper;
import com.kymjs.rxvolley.RxVolley;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信回调: turns an auth code into the WeChat user and logs in to the platform as a third party.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = WXEntryActivity.class.getSimpleName();

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created before handleIntent and kept, because onNewIntent reuses it
        // when this activity receives another intent.
        wxApi = WXAPIFactory.createWXAPI(this, SdkConfig.wechatAppId, false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent from here on.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that come from WeChat are not handled here, so the activity just closes.
        finish();
    }

    /**
     * Only a granted auth answer goes on; a refused or cancelled one just closes the page.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The code is read on the calling thread and captured, so the worker thread never
            // touches resp.
            final String code = ((SendAuth.Resp) resp).code;
            // The token and user lookups are blocking HTTP calls, so they run off the UI thread.
            // The thread is neither kept nor cancelled.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchUserAndLogin(code);
                }
            }).start();
        } else {
            finish();
        }
    }

    /**
     * Runs on a worker thread: code -> access token and openid -> nickname and avatar, then the
     * platform login on the UI thread.
     */
    private void fetchUserAndLogin(String code) {
        // Placeholders in the configured template are replaced as plain text; for example, the
        // literal CODE becomes the auth code.
        String tokenUrl = SdkConfig.wechatAccessTokenUrl
                .replace("APPID", SdkConfig.wechatAppId)
                .replace("SECRET", SdkConfig.wechatAppSecret)
                .replace("CODE", code);
        String accessToken = null;
        String openid = null;
        String nickname = null;
        String headImg = null;
        try {
            // getString throws JSONException when access_token or openid is missing, as in an
            // error answer, and that lands in the catch below.
            JSONObject tokenJson = new JSONObject(HuoLoginActivity.httpGet(ApiUrls.getApiUrl(tokenUrl, "wechat.api.baseurl")));
            accessToken = tokenJson.getString("access_token");
            openid = tokenJson.getString("openid");

            String userInfoUrl = SdkConfig.wechatUserInfoUrl
                    .replace("ACCESS_TOKEN", accessToken)
                    .replace("OPENID", openid);
            JSONObject userJson = new JSONObject(HuoLoginActivity.httpGet(ApiUrls.getApiUrl(userInfoUrl, "wechat.api.baseurl")));
            nickname = userJson.getString("nickname");
            // The avatar is optional and defaults to an empty string, while a missing nickname
            // throws and fails the whole attempt.
            headImg = userJson.optString("headimgurl", "");
        } catch (JSONException e) {
            Log.e(TAG, "wechat auth failed", e);
            // Clearing the token makes the check below fail even if openid was already read.
            accessToken = null;
        }

        // This method is still on the worker thread, so the toast and finish are sent through
        // runOnUiThread.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openid) || nickname == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(WXEntryActivity.this, "微信授权失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
            return;
        }

        final String finalOpenid = openid;
        final String finalAccessToken = accessToken;
        final String finalNickname = nickname;
        final String finalHeadImg = headImg;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginThirdParty("weixin", finalOpenid, finalAccessToken, finalNickname, finalHeadImg);
            }
        });
    }

    /**
     * 第三方登录
     */
    private void loginThirdParty(String userfrom, String openid, String access_token, String nickname, String head_img) {
        ThirdLoginRequestBean thirdLoginRequestBean = new ThirdLoginRequestBean();
        thirdLoginRequestBean.setApp_id("YOUR_APP_ID");
        thirdLoginRequestBean.setClient_id("YOUR_CLIENT_ID");
        thirdLoginRequestBean.setFrom(SdkConstant.FROM);
        thirdLoginRequestBean.setUser_token(SdkConstant.userToken);
        // The device id and user agent travel in the same request as the WeChat identity.
        thirdLoginRequestBean.setDevice_id(DeviceUtil.getDeviceId(this));
        thirdLoginRequestBean.setUserua(DeviceUtil.getUserUa(this));
        // user userfrom
        thirdLoginRequestBean.setOpenid(openid);
        thirdLoginRequestBean.setAccess_token(access_token);
        thirdLoginRequestBean.setUserfrom(userfrom);
        // user info
        thirdLoginRequestBean.setNickname(nickname);
        thirdLoginRequestBean.setHead_img(head_img);

        HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonHelper.getGson().toJson(thirdLoginRequestBean));
        // As with the other callers, the explicit LoginResultBean argument on this anonymous
        // subclass is the type the callback parses the answer into.
        HttpCallbackDecode<LoginResultBean> httpCallbackDecode = new HttpCallbackDecode<LoginResultBean>(this, httpParamsBuild.getAuthkey()) {

            @Override
            public void onDataSuccess(LoginResultBean data) {
                // The token is saved, the listener told and the extra-less local broadcast sent
                // only when a bean is present; finish runs either way.
                if (data != null) {
                    TokenStore.saveToken(data.getCp_user_token());
                    HuosdkManager.notice = data.getNotice();
                    HuosdkManager.getInstance().getLoginListener().loginSuccess(new LogincallBack(data.getCp_user_token(), data.getMem_id(), data.getMem_username()));
                    // 登录完成，关闭登录页面
                    LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(new Intent("android.intent.action.wx"));
                }
                finish();
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Log.e(TAG, "onFailure: 登录失败 code:" + errorNo + "\tmsg:" + strMsg);
                // The parent runs first, so the failure toast uses this activity's context before
                // the activity finishes.
                finish();
            }
        };
        httpCallbackDecode.setShowTs(true);
        httpCallbackDecode.setLoadingCancel(false);
        // With showLoading false, onPreStart creates no dialog, so the message and cancel settings
        // take effect only if this flag is changed.
        httpCallbackDecode.setShowLoading(false);
        httpCallbackDecode.setLoadMsg("正在登录...");
        RxVolley.post(ApiUrls.getLoginUrl(), httpParamsBuild.getHttpParams(), httpCallbackDecode);
    }
}
