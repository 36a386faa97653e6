/*
 * Collects an account, a password and a confirmation, checks them locally, and registers the
 * account on the platform. The checks stop at the first failure with a toast, and only after all
 * three pass is the request built with a fresh authkey. A successful registration counts as a
 * login: the token and notice are stored, the game's login listener receives the typed account,
 * and the login activity finishes. The account and password then move to the end of the local
 * cache. The back link returns the shared ViewManager stack to the login view.
 */
package com.game.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.game.sdk.HuosdkManager;
import com.game.sdk.data.TokenStore;
import com.game.sdk.data.account.AccountManager;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.RegisterResultBean;
import com.game.sdk.domain.UserNameRegisterRequestBean;
import com.game.sdk.http.ApiUrls;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.log.T;
import com.game.sdk.ui.HuoLoginActivity;
import com.game.sdk.util.GsonHelper;
import com.game.sdk.util.ResUtils;
import com.game.sdk.util.StringValidator;
import com.kymjs.rxvolley.RxVolley;

/**
 * 用户名注册界面
 */

public class HuoSuUserNameRegisterView extends FrameLayout implements View.OnClickListener {

    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText confirmEdit;

    private Button submitButton;
    private View backLoginLayout;

    private HuoLoginActivity loginActivity;
    private ViewManager viewManager;

    public HuoSuUserNameRegisterView(Context context) {
        super(context);
        initView();
    }

    public HuoSuUserNameRegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HuoSuUserNameRegisterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The cast requires a HuoLoginActivity host; ids are resolved by name.
     */
    private void initView() {
        loginActivity = (HuoLoginActivity) getContext();
        viewManager = ViewManager.getInstance(loginActivity);

        LayoutInflater.from(getContext()).inflate(ResUtils.getResId(getContext(), "layout", "huo_su_include_user_register"), this);

        accountEdit = (EditText) findViewById(ResUtils.getResId(loginActivity, "R.id.huo_et_uRegisterAccount"));
        passwordEdit = (EditText) findViewById(ResUtils.getResId(loginActivity, "R.id.huo_et_uRegisterPwd"));
        confirmEdit = (EditText) findViewById(ResUtils.getResId(loginActivity, "R.id.huo_et_uRegisterPwd_confirm"));
        submitButton = (Button) findViewById(ResUtils.getResId(loginActivity, "R.id.huo_btn_uRegisterSubmit"));
        backLoginLayout = findViewById(ResUtils.getResId(loginActivity, "R.id.huo_rl_uRegisterBackLogin"));

        submitButton.setOnClickListener(this);
        backLoginLayout.setOnClickListener(this);
    }

    /**
     * Clears the three fields, so nothing typed before remains when the view is shown again.
     */
    public void resetForm() {
        accountEdit.setText("");
        passwordEdit.setText("");
        confirmEdit.setText("");
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, not by reference, so the two controls need distinct ids in the
        // inflated layout.
        if (v.getId() == backLoginLayout.getId()) {
            // If the login view is already on the stack, the views above it are popped; otherwise
            // it is pushed onto the stack.
            viewManager.goBackTo(viewManager.getView(HuoSuLoginView.class));
        } else if (v.getId() == submitButton.getId()) {
            registerUserName();
        }
    }

    private void registerUserName() {
        // trim removes surrounding spaces before validation, so " abc123 " passes as abc123, and
        // that trimmed value is what gets registered and cached.
        final String account = accountEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        String confirm = confirmEdit.getText().toString().trim();

        // Account first, then password, then the confirmation; only the first failure is shown.
        if (!StringValidator.isValidAccount(account)) { //账号验证
            // For example "abc12" has five characters and stops here, while "abc123" passes; any
            // character other than an ASCII letter or digit also fails.
            T.s(loginActivity, "账号只能由6至16位英文或数字组成");
            return;
        }

        if (!StringValidator.isValidPassword(password)) { //密码验证
            T.s(loginActivity, "密码只能由6至16位英文或数字组成");
            return;
        }

        // Both sides are trimmed, so a confirmation that differs only in surrounding spaces still
        // matches.
        if (!password.equals(confirm)) {
            T.s(loginActivity, "密码输入不一致!");
            return;
        }

        UserNameRegisterRequestBean bean = new UserNameRegisterRequestBean();
        bean.setUsername(account);
        bean.setPassword(password);

        HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonHelper.getGson().toJson(bean));

        // The anonymous subclass must keep the explicit RegisterResultBean argument, because the
        // callback reads it to parse the answer.
        HttpCallbackDecode<RegisterResultBean> registerResultCallback = new HttpCallbackDecode<RegisterResultBean>(loginActivity,
                httpParamsBuild.getAuthkey()) {

            @Override
            public void onDataSuccess(RegisterResultBean registerResult) {
                if (registerResult != null) {
                    TokenStore.saveToken(registerResult.getCp_user_token());
                    // 保存公告状态
                    HuosdkManager.notice = registerResult.getNotice();

                    // The listener receives the account as typed here, not a user name taken from
                    // the answer.
                    HuosdkManager.getInstance().getLoginListener().loginSuccess(new LogincallBack(registerResult.getCp_user_token(), registerResult.getMem_id(), account));

                    loginActivity.finishLogin();

                    //保存账号- 真正成功，才保存
                    if (AccountManager.getInstance(loginActivity).hasAccount(account) == false) {
                        //不存在当前账号，进行存储
                        AccountManager.getInstance(loginActivity).saveAccount(account, password);
                    } else {
                        //存在当前账号，进行删除。然后在进行刷新
                        AccountManager.getInstance(loginActivity).deleteAccount(account);
                        // Deleting first and then saving again moves an existing account to the
                        // end of the cache, which is the entry the fast login view picks.
                        AccountManager.getInstance(loginActivity).saveAccount(account, password);
                    }
                }
            }
        };

        // With no onFailure override here, this flag is what shows a failed registration's
        // message, and the form keeps what was typed.
        registerResultCallback.setShowTs(true);
        registerResultCallback.setLoadingCancel(false);
        registerResultCallback.setShowLoading(true);
        registerResultCallback.setLoadMsg("注册中...");
        RxVolley.post(ApiUrls.getUserNameRegisterUrl(), httpParamsBuild.getHttpParams(), registerResultCallback);
    }
}
