/*
 * Holds the single game activity and login listener that the SDK's pay and share flows run
 * against, so setActivity has to come before either flow. showPay turns the order into JSON
 * request params with Gson and posts them to the pay URL through RxVolley. An HttpCallbackDecode
 * subclass, given the same params' auth key, hands a decoded answer to the game's payment
 * listener. showShareDialog opens ShareActivity and maps each choice to a WeChat chat or timeline
 * share, a QQ or QZone share, or a plain-text send intent aimed at the configured Weibo package;
 * every choice shares ApiUrls.getShareUrl().
 */
package com.game.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.game.sdk.domain.CustomPayParam;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.http.ApiUrls;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.listener.OnLoginListener;
import com.game.sdk.listener.OnPaymentListener;
import com.game.sdk.ui.ShareActivity;
import com.game.sdk.util.GsonHelper;
import com.kymjs.rxvolley.RxVolley;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * SDK entry for the game: keeps the game activity and the login listener, and runs pay and share
 * over that activity.
 */
public class HuosdkManager {
    private static final String SHARE_TITLE = "游戏分享";
    private static final String SHARE_DESC = "快来和我一起玩吧!";

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still end up with
     * one shared manager.
     */
    private static HuosdkManager instance;

    /**
     * Notice text of the last login or register answer.
     */
    public static String notice;

    private Activity activity;
    private OnLoginListener loginListener;
    private int floatWebState;

    private HuosdkManager() {
    }

    public static synchronized HuosdkManager getInstance() {
        if (instance == null) {
            instance = new HuosdkManager();
        }
        return instance;
    }

    /**
     * The game activity that pay and share are shown over.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    public void setFloatWebState(int floatWebState) {
        this.floatWebState = floatWebState;
    }

    /**
     * Sends the order to the pay URL; a paid answer goes to paymentSuccess, any error code to
     * paymentError with the order's money.
     */
    public void showPay(final CustomPayParam payParam, final OnPaymentListener paymentListener) {
        // The whole order goes out as one JSON string, with Gson using the field names of
        // CustomPayParam as keys. The callback below gets the auth key of these same params, so
        // both must come from one HttpParamsBuild.
        HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonHelper.getGson().toJson(payParam));
        HttpCallbackDecode<PaymentCallbackInfo> callback = new HttpCallbackDecode<PaymentCallbackInfo>(
                activity, httpParamsBuild.getAuthkey()) {
            @Override
            public void onDataSuccess(PaymentCallbackInfo data) {
                paymentListener.paymentSuccess(data);
            }

            @Override
            public void onFailure(String code, String msg) {
                // The base class's failure handling runs first, then the game's listener is told.
                super.onFailure(code, msg);
                PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                // Codes arrive as strings; one that is not numeric, such as "abc", becomes -1 so
                // the listener still gets an int.
                try {
                    errorMsg.code = Integer.parseInt(code);
                } catch (NumberFormatException e) {
                    errorMsg.code = -1;
                }
                // Reports the order's full value, not the unit price: a price of 6.0 with a count
                // of 3 gives 18.0, widened from float to the double field.
                errorMsg.money = payParam.getProduct_price() * payParam.getProduct_count();
                errorMsg.msg = msg;
                paymentListener.paymentError(errorMsg);
            }
        };
        callback.setShowTs(true);
        // The loading view cannot be cancelled by the user while the order is in flight.
        callback.setLoadingCancel(false);
        callback.setShowLoading(true);
        callback.setLoadMsg("正在支付...");
        // Asynchronous: this returns at once, and the result arrives later in onDataSuccess or
        // onFailure above.
        RxVolley.post(ApiUrls.getPayUrl(), httpParamsBuild.getHttpParams(), callback);
    }

    /**
     * Opens the share page; each choice shares the platform's share URL.
     */
    public void showShareDialog() {
        ShareActivity.start(activity, ShareActivity.class, new ShareActivity.ShareListener() {
            @Override
            public void onWeixinShare() {
                // WXSceneSession sends to a chat, while onFriendShare below uses WXSceneTimeline
                // for the timeline; both go through the same shareToWeixin path.
                shareToWeixin(SendMessageToWX.Req.WXSceneSession);
            }

            @Override
            public void onFriendShare() {
                shareToWeixin(SendMessageToWX.Req.WXSceneTimeline);
            }

            @Override
            public void onQqShare() {
                // A new Tencent instance is made on every tap with the application context; the
                // answer goes to QqShareListener, which reacts only to errors.
                Tencent tencent = Tencent.createInstance(SdkConfig.qqAppId, activity.getApplicationContext());
                tencent.shareToQQ(activity, buildQqShareBundle(), new QqShareListener());
            }

            @Override
            public void onRoomShare() {
                Tencent tencent = Tencent.createInstance(SdkConfig.qqAppId, activity.getApplicationContext());
                tencent.shareToQzone(activity, buildQqShareBundle(), new QqShareListener());
            }

            @Override
            public void onXinglangShare() {
                // Only the share URL is sent, as plain text. setPackage limits the intent to the
                // configured Weibo package, so if that app is not installed startActivity throws
                // ActivityNotFoundException, which is caught and shown as a toast.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setPackage(SdkConfig.weiboPackageName);
                intent.putExtra(Intent.EXTRA_TEXT, ApiUrls.getShareUrl());
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "用户未安装微博", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void shareToWeixin(int scene) {
        // The WeChat API is created and registered again on each share, before the install check.
        // If WeChat is missing, a toast is shown and no request is sent.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, SdkConfig.wechatAppId, true);
        wxApi.registerApp(SdkConfig.wechatAppId);
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, "用户未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = ApiUrls.getShareUrl();
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = SHARE_TITLE;
        message.description = SHARE_DESC;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current millisecond count makes each transaction string distinct, so a reply can be
        // matched to its request.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    /**
     * One bundle serves both shareToQQ and shareToQzone, built fresh so each share reads the
     * current share URL.
     */
    private Bundle buildQqShareBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("title", SHARE_TITLE);
        bundle.putString("summary", SHARE_DESC);
        bundle.putString("targetUrl", ApiUrls.getShareUrl());
        return bundle;
    }

    /**
     * QQ and QZone share answers; only an error is shown.
     */
    private class QqShareListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
            // Reads the manager's activity when the error arrives, so it uses whatever setActivity
            // last stored, which may differ from the activity the share started from.
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
        }
    }
}
