package com.game.sdk.http;

import android.content.Context;
import android.util.Base64;

import com.game.sdk.dialog.LoadingDialog;
import com.game.sdk.util.GsonHelper;
import com.kymjs.rxvolley.client.HttpCallback;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decodes the platform's answer {code, msg, data}: data is AES/ECB/PKCS5Padding with the
 * request's authkey, then Base64. The bean type T is read from the anonymous subclass, so every
 * caller must give the type argument.
 */
public abstract class HttpCallbackDecode<T> extends HttpCallback {
    /**
     * Only 200 counts as success: any other code, even another 2xx, goes to onFailure with the
     * answer's code and msg.
     */
    private static final int CODE_SUCCESS = 200;

    private Context context;
    private String authkey;
    private boolean showTs = false;
    private boolean showLoading = false;
    private String loadMsg = "";
    private boolean loadingCancel = true;
    private LoadingDialog loadingDialog;

    public HttpCallbackDecode(Context context, String authkey) {
        this.context = context;
        this.authkey = authkey;
    }

    public abstract void onDataSuccess(T data);

    @Override
    public void onPreStart() {
        if (showLoading) {
            loadingDialog = new LoadingDialog();
            loadingDialog.show(context, loadingCancel, loadMsg, null);
        }
    }

    @Override
    public void onSuccess(String t) {
        dismissLoading();
        int code;
        String msg;
        T data = null;
        try {
            JSONObject json = new JSONObject(t);
            // getInt throws when "code" is missing or not a number, and that is reported as "-1".
            // A missing "msg" becomes "".
            code = json.getInt("code");
            msg = json.optString("msg");
            if (code == CODE_SUCCESS) {
                // This works only for a direct anonymous subclass with a concrete type, e.g. new
                // HttpCallbackDecode<LoginResultBean>(...) {}. In any other case the cast or index
                // throws, and the answer is reported as "-1".
                Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                // "data" is read only on 200. If it is missing or the key is wrong, this throws. A
                // JSON null gives a null bean, so onDataSuccess must allow null.
                data = GsonHelper.getGson().fromJson(decode(json.getString("data")), type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailure("-1", "数据解析失败");
            return;
        }
        // Called outside the try, so an exception in the caller's code is not taken for a bad
        // answer.
        if (code == CODE_SUCCESS) {
            onDataSuccess(data);
        } else {
            onFailure(String.valueOf(code), msg);
        }
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        // Only this overload closes the dialog. onSuccess closes it itself before it calls the
        // String overload. Overrides of that overload should call super to keep the toast.
        dismissLoading();
        onFailure(String.valueOf(errorNo), strMsg);
    }

    /**
     * An error answer (code other than 200) or a network failure.
     */
    public void onFailure(String code, String msg) {
        if (showTs) {
            // Qualified: inside this class T is the bean type.
            com.game.sdk.log.T.s(context, msg);
        }
    }

    private String decode(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // authkey is 16 ASCII characters, so 16 bytes and AES-128. A key of another length makes
        // init throw.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(authkey.getBytes("UTF-8"), "AES"));
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void setShowTs(boolean showTs) {
        this.showTs = showTs;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setLoadMsg(String loadMsg) {
        this.loadMsg = loadMsg;
    }

    public void setLoadingCancel(boolean loadingCancel) {
        this.loadingCancel = loadingCancel;
    }
}
