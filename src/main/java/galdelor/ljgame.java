/*
 * Bridges the game to a payment SDK reached through MainActivity.ysySDK, keeping the player's
 * session in static fields. LoginOK fills those fields. Charge later reads them to build an order
 * and role record, then opens the pay screen. Payment results only reach the private handlers,
 * which log them. LoadResOK sends an in-app broadcast, and Share opens the SDK's share dialog.
 */
package galdelor;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.game.sdk.domain.CustomPayParam;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.listener.OnPaymentListener;

import demo.App;
import demo.MainActivity;

import java.util.Date;

public class ljgame {
    private static final String TAG = ljgame.class.getSimpleName();
    /**
     * Incremented on every Charge and appended to the order id, so two orders made in the same
     * millisecond in one process still get different ids.
     */
    private static int mOrderIdx = 1;
    public static int       mUid = 0;
    /**
     * Prefix for generated order ids; it starts empty.
     */
    public static String    ptuid = "";
    public static int       mSvrID = 1;
    public static String    mSvrName = "ysy";
    public static String    mRoleName = "";
    public static int       mLv = 1;
    public static int       mVip = 0;

    public static void LoadResOK()
    {
        Log.e(TAG, "LoadResOK");
        // Sent through LocalBroadcastManager, so only receivers registered in this app for this
        // exact action string receive it.
        Intent intent = new Intent("laya.sdk.init.success");
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
    }

    public static void Log(String _log)
    {
        Log.e("galdelor",_log);
    }

    /**
     * Reads the static session fields, so LoginOK should run first or the defaults (uid 0, server
     * 1) go into the order. For example, a pricetax of 600 becomes "600" and then 600.0f in
     * InitTestParam.
     */
    public static void Charge(int sysid, String itemname, int pricetax) {
        String product_id = Integer.toString(sysid);
        String product_price = Integer.toString(pricetax);

        CustomPayParam customPayParam = new CustomPayParam();
        InitTestParam(customPayParam, product_id, itemname, product_price);
        customPayParam.setRoleinfo(InitTestRoleInfo());

        // The listener only forwards to the private handlers, which log and return nothing to the
        // game.
        MainActivity.ysySDK.showPay(customPayParam, new OnPaymentListener() {
            @Override
            public  void paymentSuccess(PaymentCallbackInfo callbackInfo)
            {
                ljgame.OnPaymentSuccess(callbackInfo);
            }
            @Override
            public void paymentError(PaymentErrorMsg errorMsg) {
                ljgame.OnPaymentError(errorMsg);
            }
        });
    }
    private static void OnPaymentSuccess(PaymentCallbackInfo callbackInfo)
    {
        Log.e(TAG, "OnPaymentSuccess");
        double 	money   = callbackInfo.money;
        String 	msg     = callbackInfo.msg;
    }
    private static void OnPaymentError(PaymentErrorMsg errorMsg)
    {
        Log.e(TAG, "OnPaymentError");
        int 	code    = errorMsg.code;
        double 	money   = errorMsg.money;
        String 	msg     = errorMsg.msg;
    }
    private static void InitTestParam(CustomPayParam customPayParam, String product_id, String product_name, String product_price)
    {
        long time = new Date().getTime();
        // Plain concatenation with no separator. With ptuid "", time 123456 and mOrderIdx 1, the
        // id is "1234561", and the counter moves to 2.
        String cporderid = ptuid + time + mOrderIdx++;
        customPayParam.setCp_order_id(cporderid);
        customPayParam.setProduct_id(product_id);
        customPayParam.setProduct_name(product_name);
        customPayParam.setProduct_price(Float.parseFloat(product_price));
        customPayParam.setProduct_count(1);
        customPayParam.setProduct_desc("ysy");
        customPayParam.setExchange_rate(1);
        customPayParam.setCurrency_name("金币");
        String _uid = Integer.toString(mUid);
        String _svrid = Integer.toString(mSvrID);
        // Player id and server id joined by a comma, e.g. uid 42 on server 3 gives "42,3".
        String ext = _uid + "," + _svrid;
        customPayParam.setExt(ext);
    }
    private static RoleInfo InitTestRoleInfo()
    {
        String _uid = Integer.toString(mUid);
        String _svrid = Integer.toString(mSvrID);
        String _lv = Integer.toString(mLv);
        String _vip = Integer.toString(mVip);

        RoleInfo roleInfo = new RoleInfo();
        // Timestamps are whole seconds since the epoch, taken by integer-dividing milliseconds by
        // 1000.
        roleInfo.setRolelevel_ctime(""+System.currentTimeMillis()/1000);
        roleInfo.setRolelevel_mtime(""+System.currentTimeMillis()/1000);
        roleInfo.setParty_name("未加入公会");
        roleInfo.setRole_balence(1.00f);
        roleInfo.setRole_id(_uid);
        roleInfo.setRole_level(_lv);
        roleInfo.setRole_name(mRoleName);
        roleInfo.setRole_vip(_vip);
        roleInfo.setServer_id(_svrid);
        roleInfo.setServer_name(mSvrName);
        return roleInfo;
    }

    /**
     * Overwrites the session values, including the default server name, that every later Charge
     * copies into its order and role info.
     */
    public static void LoginOK(int uid,String charName,int svrid,String svrName,int lv,int vip)
    {
        mUid = uid;
        mSvrID = svrid;
        mSvrName = svrName;
        mRoleName = charName;
        mLv = lv;
        mVip = vip;
    }
    public static void Share()
    {
        Log.e(TAG, "Share -------");

        // Only logs and delegates to the SDK; no result comes back to this class.
        MainActivity.ysySDK.showShareDialog();
    }
}
