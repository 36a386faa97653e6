/*
 * Registers a new account with a mobile number, password and SMS code, then logs the player
 * straight in. onClick sends the send-code button to sendSmsCode, which asks for a type 1 code and
 * starts a 60-second countdown kept in the button's tag. It sends the submit button to
 * registerMobile once the two password fields match. A successful registration saves the token,
 * tells the HuosdkManager login listener, finishes the login activity and stores the mobile and
 * password in AccountManager. Other controls switch views through ViewManager or toggle password
 * visibility, and detaching from the window cancels pending countdown ticks.
 */
package com.game.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.HuosdkManager;
import com.game.sdk.data.TokenStore;
import com.game.sdk.data.account.AccountManager;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.RegisterMobileRequestBean;
import com.game.sdk.domain.RegisterResultBean;
import com.game.sdk.domain.SmsSendRequestBean;
import com.game.sdk.domain.SmsSendResultBean;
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
 * 手机号注册界面
 */

public class HuoSuRegisterView extends FrameLayout implements View.OnClickListener {
    private Context context;

    EditText mobileEdit;
    private EditText passwordEdit;
    private EditText confirmEdit;
    private EditText codeEdit;

    private Button sendCodeButton;
    private Button submitButton;

    private TextView userNameRegisterText;
    private LinearLayout gotoLoginLayout;
    private ImageView showPwdButton;

    private HuoLoginActivity loginActivity;
    private ViewManager viewManager;

    /**
     * Tracks only passwordEdit. The toggle in onClick changes just that field, while resetForm
     * masks both password fields and clears this flag.
     */
    private boolean passwordVisible = false; //密码是否可见

    /**
     * Drives the countdown ticks; onDetachedFromWindow empties its queue.
     */
    Handler handler = new Handler();

    public HuoSuRegisterView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HuoSuRegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HuoSuRegisterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // The context must be a HuoLoginActivity, or this cast throws ClassCastException.
        loginActivity = (HuoLoginActivity) getContext();
        viewManager = ViewManager.getInstance(loginActivity);

        LayoutInflater.from(getContext()).inflate(ResUtils.getResId(getContext(), "layout", "huo_su_inlude_mobile_register"), this);

        mobileEdit = (EditText) findViewById(ResUtils.getResId(loginActivity, "R.id.huo_et_mRegisterAccount"));
        passwordEdit = (EditText) findViewById(ResUtils.getResId(loginActivity, "R.id.huo_et_mRegisterPwd"));
        confirmEdit = (EditText) findViewById(ResUtils.getResId(loginActivity, "R.id.huo_et_mRegisterPwd_confirm"));
        codeEdit = (EditText) findViewById(ResUtils.getResId(loginActivity, "R.id.huo_et_mRegisterCode"));

        sendCodeButton = (Button) findViewById(ResUtils.getResId(loginActivity, "R.id.huo_btn_mRegisterSendCode"));
        submitButton = (Button) findViewById(ResUtils.getResId(loginActivity, "R.id.huo_btn_mRegisterSubmit"));
        userNameRegisterText = (TextView) findViewById(ResUtils.getResId(loginActivity, "R.id.huo_ll_mRegisterUserNameRegister"));
        gotoLoginLayout = (LinearLayout) findViewById(ResUtils.getResId(loginActivity, "R.id.huo_ll_mRegisterGotoLogin"));
        showPwdButton = (ImageView) findViewById(ResUtils.getResId(getContext(), "R.id.huo_img_show_pwd"));

        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        showPwdButton.setOnClickListener(this);
        userNameRegisterText.setOnClickListener(this);
        gotoLoginLayout.setOnClickListener(this);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every pending countdown tick, so no runnable touches sendCodeButton after the view
        // leaves the window. The button keeps the label and clickability it had at that moment.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //对Button 等控件的 LayoutParams 进行处理
        if (getChildCount() > 0){
            // After each configuration change, the first child's left and right margins are set
            // again to the activity_horizontal_margin dimension. The cast works because the layout
            // root was inflated into this FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getChildAt(0).getLayoutParams();
            layoutParams.leftMargin = (int)getResources().getDimension
                    (ResUtils.getResId(loginActivity, "R.dimen.activity_horizontal_margin"));
            layoutParams.rightMargin = layoutParams.leftMargin;
        }
    }

    public void resetForm() {

        // Enables the mobile field again and clears the mobile and both password fields, masking
        // both. The code field keeps its text.
        mobileEdit.setEnabled(true);
        mobileEdit.setBackgroundColor(loginActivity.getResources().getColor(android.R.color.transparent));
        mobileEdit.setText("");
        passwordEdit.setText("");
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        confirmEdit.setText("");
        confirmEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordVisible = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == gotoLoginLayout.getId()) {
            // Goes back to the account-login view that ViewManager holds.
            viewManager.goBackTo(viewManager.getView(HuoSuLoginView.class));
        } else if (v.getId() == sendCodeButton.getId()) {
            sendSmsCode();
        } else if (v.getId() == submitButton.getId()) {
            // Both values are trimmed before they are compared, so spaces at the ends don't count.
            // Only a match reaches registerMobile, which then runs its own checks.
            if (passwordEdit.getText().toString().trim().equals(confirmEdit.getText().toString().trim())){
                registerMobile();
            }else {
                Toast.makeText(context, "密码输入不一致!", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == userNameRegisterText.getId()) {
            // Shows the user-name register view with a reset form. If ViewManager has none, the
            // click does nothing.
            HuoSuUserNameRegisterView view = (HuoSuUserNameRegisterView) viewManager.getView(HuoSuUserNameRegisterView.class);
            if (view != null){
                view.resetForm();
                viewManager.showView(view);
            }
        } else if (v.getId() == showPwdButton.getId()) {
            if (passwordVisible) {
                // Switches passwordEdit between masked and visible. Both settings keep
                // TYPE_CLASS_TEXT, so the field stays plain text either way.
                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                passwordVisible = false;
            } else {
                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                passwordVisible = true;
            }
        }
    }

    private void registerMobile() {//注册验证
        // Checks the mobile, the password and a non-empty code, in that order. The first failure
        // shows a toast and nothing is sent.
        final String account = mobileEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        final String smsCode = codeEdit.getText().toString().trim();

        if (StringValidator.isValidMobile(account) == false) { //手机号验证
            T.s(loginActivity, "请输入正确的手机号");
            return;
        }

        if (StringValidator.isValidPassword(password) == false) { //密码验证
            T.s(loginActivity, "密码只能由6至16位英文或数字组成");
            return;
        }

        if (TextUtils.isEmpty(smsCode)) {
            T.s(loginActivity, "请先输入验证码");
            return;
        }

        RegisterMobileRequestBean bean = new RegisterMobileRequestBean();
        bean.setMobile(account);
        bean.setPassword(password);
        bean.setSmscode(smsCode);
        // Type 1 matches the type sendSmsCode asks for, so the code sent for registration is the
        // one checked here.
        bean.setSmstype("1");

        HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonHelper.getGson().toJson(bean));

        HttpCallbackDecode<RegisterResultBean> registerResultCallback = new HttpCallbackDecode<RegisterResultBean>(loginActivity,
                httpParamsBuild.getAuthkey()) {

            @Override
            public void onDataSuccess(RegisterResultBean data) {
                onRegisterResult(data);
            }

            public void onRegisterResult(RegisterResultBean registerResult){
                // A null result does nothing: no token, no listener call and no stored account.
                if (registerResult != null) {
                    TokenStore.saveToken(registerResult.getCp_user_token());
                    // 保存公告状态
                    HuosdkManager.notice = registerResult.getNotice();

                    // Token and member id are passed with an empty user name.
                    HuosdkManager.getInstance().getLoginListener().loginSuccess(new LogincallBack(registerResult.getCp_user_token(), registerResult.getMem_id(), ""));

                    loginActivity.finishLogin();

                    //保存账号- 真正成功，才保存
                    if (AccountManager.getInstance(loginActivity).hasAccount(account) == false) {
                        //不存在当前账号，进行存储。存在，不需要在进行刷新
                        AccountManager.getInstance(loginActivity).saveAccount(account, password);
                    } else {
                        //存在当前账号，进行删除。然后在进行刷新
                        AccountManager.getInstance(loginActivity).deleteAccount(account);
                        // An existing entry is deleted and saved again, so it now holds the
                        // password just registered.
                        AccountManager.getInstance(loginActivity).saveAccount(account, password);
                    }
                }
            }
        };

        registerResultCallback.setShowTs(true);
        registerResultCallback.setLoadingCancel(false);
        registerResultCallback.setShowLoading(true);
        registerResultCallback.setLoadMsg("注册中...");
        RxVolley.post(ApiUrls.getMobileRegisterUrl(), httpParamsBuild.getHttpParams(), registerResultCallback);
    }

    private void sendSmsCode() {
        // Asks for a type 1 SMS code for the typed number. An invalid number gets a toast and no
        // request, and a non-null result locks the button for 60 seconds.
        final String mobile = mobileEdit.getText().toString().trim();

        if (StringValidator.isValidMobile(mobile) == false) { //手机号验证
            T.s(loginActivity, "请输入正确的手机号");
            return;
        }

        SmsSendRequestBean bean = new SmsSendRequestBean();
        bean.setMobile(mobile);
        bean.setSmstype("1");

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
     * The same countdown runs here: the tag holds the seconds left, and at 0 the label returns and
     * the button is clickable again. 60 ticks of one second each, unless onDetachedFromWindow
     * cancels them first.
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
                    // Rereads the tag, so the count always comes from the button and not from the
                    // runnable.
                    int seconds = (int) sendCodeButton.getTag();
                    startCountdown(seconds - 1);
                }
            }, 1000);
        }
    }
}
