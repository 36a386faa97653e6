/*
 * Shows an account-and-password login screen inside HuoLoginActivity and turns its taps into
 * login, one-key registration, password recovery, mobile login and social-login actions. Each
 * constructor inflates the layout and wires the buttons to onClick, which dispatches on view id.
 * Login and registration each serialize a request bean to JSON, post it with RxVolley, and on
 * success save the token, notify the SDK login listener, finish the activity and cache the
 * credentials. A static flag set by the nested Receiver makes the next successful password login
 * also open the floating web page.
 */
package com.game.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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

import com.game.sdk.HuosdkManager;
import com.game.sdk.data.account.AccountManager;
import com.game.sdk.data.TokenStore;
import com.game.sdk.domain.LoginRequestBean;
import com.game.sdk.domain.LoginResultBean;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.RegisterResultBean;
import com.game.sdk.domain.UserNameRegisterRequestBean;
import com.game.sdk.domain.WebRequestBean;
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

import java.security.SecureRandom;

/**
 * 火速登录
 * 
 */
public class HuoSuLoginView extends FrameLayout implements
		android.view.View.OnClickListener {
	private static final String TAG = HuoSuLoginView.class.getSimpleName();
	/**
	 * Shared by every instance; supplies the digits of one-key registration passwords.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	private HuoLoginActivity activity;
	private ViewManager viewManager;
	private boolean loginInProgress = false;
	private EditText accountEdit;
	private EditText passwordEdit;
	private Button loginButton;
	private Button registerButton;
	private Button oneKeyButton;
	private TextView forgetPwdText;

	private ImageView weixinImage;
	private ImageView qqImage;
	private ImageView weiboImage;
	/**
	 * Kept separately from getContext() so the local broadcasts in onClick use the context passed
	 * to the constructor.
	 */
	private Context context;

	public HuoSuLoginView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public HuoSuLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	    initViews();
	}

	public HuoSuLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}

	private TextView mobileLogoText;

	private void initViews() {
		// The view must be created with a HuoLoginActivity as its context; any other context makes
		// this cast throw ClassCastException.
		activity = (HuoLoginActivity) getContext();
		viewManager = ViewManager.getInstance(activity);

		// Inflating into this FrameLayout must come before the findViewById calls below, which
		// would otherwise return null.
		LayoutInflater.from(getContext()).inflate(
				ResUtils.getResId(getContext(), "layout", "huo_su_include_login"),
				this);
		accountEdit = (EditText) this
				.findViewById(ResUtils.getResId(getContext(), "R.id.huo_et_loginAccount"));

		passwordEdit = (EditText) this.findViewById(ResUtils.getResId(getContext(),
				"R.id.huo_et_loginPwd"));

		loginButton = (Button) this.findViewById(ResUtils.getResId(getContext(),
				"R.id.login"));
		registerButton = (Button) this.findViewById(ResUtils.getResId(getContext(),
				"R.id.register"));

		oneKeyButton = (Button) this.findViewById(ResUtils.getResId(getContext(),
				"R.id.one_complete"));
		forgetPwdText = (TextView) this.findViewById(ResUtils.getResId(getContext(),
				"R.id.huo_btn_loginSubmitForgetPwd"));

		weixinImage= (ImageView) this.findViewById(ResUtils.getResId(getContext(),
				"R.id.weixing_log_btn"));
		qqImage= (ImageView) this.findViewById(ResUtils.getResId(getContext(),
				"R.id.qq_log_btn"));
		weiboImage= (ImageView) this.findViewById(ResUtils.getResId(getContext(),
				"R.id.xl_log_btn"));

		mobileLogoText = (TextView) this.findViewById(ResUtils.getResId(getContext(),
				"R.id.huo_su_mobile_logo"));

		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		oneKeyButton.setOnClickListener(this);
		forgetPwdText.setOnClickListener(this);
		weixinImage.setOnClickListener(this);
		qqImage.setOnClickListener(this);
		weiboImage.setOnClickListener(this);
		mobileLogoText.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Each branch compares against the id of a field set in initViews, so a layout missing any
		// of those views fails earlier with a NullPointerException when the listeners are set.
		if (v.getId() == loginButton.getId()) {
			doLogin();
		} else if (v.getId() == registerButton.getId()) {
			viewManager.showView(activity.getRegisterView());
		} else if (v.getId() == oneKeyButton.getId()){
			// The account name is "kg" plus the millisecond clock from its seventh digit on; for a
			// clock value of 1234567890123 that gives "kg7890123", and the password is as many
			// random digits, here seven.
			long currentTime = System.currentTimeMillis();
			String timeStr = String.valueOf(currentTime);
			String name = "kg" + timeStr.substring(6);
			String password = randomDigits(timeStr.substring(6).length());
			register(name, password);
		} else if (v.getId() == forgetPwdText.getId()) {
			// An empty WebRequestBean is still serialized so HttpParamsBuild can produce the url
			// parameters and auth key the recovery page expects.
			WebRequestBean webRequestBean = new WebRequestBean();
			HttpParamsBuild httpParamsBuild = new HttpParamsBuild(
					GsonHelper.getGson().toJson(webRequestBean));
			FloatWebActivity.start(
					this.activity,
					ApiUrls.getForgetPwdUrl(), "忘记密码",
					httpParamsBuild.getHttpParams().getUrlParams().toString(),
					httpParamsBuild.getAuthkey());
		} else if(v.getId()==mobileLogoText.getId()){
			//登录页跳转到手机登录
			HuoSuMobileLoginView huoSuMobileLoginView=(HuoSuMobileLoginView)viewManager.getView(HuoSuMobileLoginView.class);
			// If the view manager holds no mobile login view, the tap does nothing.
			if (huoSuMobileLoginView != null) {
				huoSuMobileLoginView.clearInputs();
				viewManager.showView(huoSuMobileLoginView);
			}
		}else if (v.getId() == weixinImage.getId()){
			//发送一个本地广播
			Log.e("tx","onClick: ---账号登录----微信登录点击---------------");
            // Social login is not done here; the tap only sends a local broadcast with this action
            // to whatever is registered for it.
            Intent intent = new Intent("android.intent.action.weixing");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}else if (v.getId() == qqImage.getId()){
			//发送一个本地广播
			Log.e("tx","onClick: ---账号登录----QQ登录点击---------------");
			Intent intent = new Intent("android.intent.action.qq");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}else if (v.getId() == weiboImage.getId()){
			//发送一个本地广播
			Log.e("tx","onClick: ---账号登录----微博登录点击---------------");
			Intent intent = new Intent("android.intent.action.xinglang");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	//收到广播后，下次登录成功时打开浮动网页
	public static class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only sets the flag; doLogin's success path reads it and clears it after opening the
			// page.
			pendingFloatWeb = true;
		}
	}
	/**
	 * Static, so it outlives this view and is shared by every instance in the process.
	 */
	private static boolean pendingFloatWeb=false;

	/**
	 * Each character is drawn independently from 0 to 9, so leading zeros are possible; a length
	 * of zero returns an empty string.
	 */
	private static String randomDigits(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}

	/**
	 * Called when switching back to this view so old input is not shown.
	 */
	public void clearInputs() {
		accountEdit.setText("");
		passwordEdit.setText("");
	}

	private void doLogin() {
		// Both fields are trimmed, so leading or trailing spaces are neither validated nor sent
		// nor cached.
		final String account = accountEdit.getText().toString().trim();
		final String password = passwordEdit.getText().toString().trim();
		boolean goon = false;
		// The account is checked first; only one toast is shown per attempt, and nothing is sent
		// unless both checks pass.
		if (!StringValidator.isValidAccount(account)) {
			T.s(activity, "账号只能由6至16位英文或数字组成");
		} else if (!StringValidator.isValidPassword(password)) {
			T.s(activity, "密码只能由6至16位英文或数字组成");
		} else {
			goon = true;
		}
		if (!goon) {
			return;
		}

		LoginRequestBean loginRequestBean = new LoginRequestBean();
		loginRequestBean.setUsername(account);
		loginRequestBean.setPassword(password);
		HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonHelper
				.getGson().toJson(loginRequestBean));
		HttpCallbackDecode<LoginResultBean> callback = new HttpCallbackDecode<LoginResultBean>(
				activity, httpParamsBuild.getAuthkey()) {
			@Override
			public void onDataSuccess(LoginResultBean result) {
				// A null result is ignored: no token is saved and the activity stays open.
				if (result != null) {
					// 保存token
					TokenStore.saveToken(result.getCp_user_token());
					HuosdkManager.notice = result.getNotice();

					// The listener receives the token, member id and username from the server
					// result, not the typed account.
					HuosdkManager.getInstance().getLoginListener()
							.loginSuccess(new LogincallBack(result.getCp_user_token(),result.getMem_id(),result.getMem_username()));

					// 登录成功
					activity.finishLogin();
					// 缓存账密
					if (!AccountManager.getInstance(activity).hasAccount(account)) {
						// 没有缓存，则缓存
						AccountManager.getInstance(activity).saveAccount(
								account, password);
					} else {
						// 缓存过，更新密码
						AccountManager.getInstance(activity).deleteAccount(account);
						// Deleting first and saving again replaces the stored password for an
						// account already cached.
						AccountManager.getInstance(activity).saveAccount(
								account, password);
					}
					// The floating page opens at most once per received broadcast because the flag
					// is cleared right after.
					if (pendingFloatWeb) {
						FloatWebActivity.start(activity);
						HuosdkManager.getInstance().setFloatWebState(1);
						pendingFloatWeb = false;
					}
				}

			}
		};
		// The loading dialog cannot be cancelled, so the user waits for the response or failure
		// before trying again.
		callback.setShowTs(true);
		callback.setLoadingCancel(false);
		callback.setShowLoading(true);
		callback.setLoadMsg("正在登录...");
		RxVolley.post(ApiUrls.getLoginUrl(),
				httpParamsBuild.getHttpParams(), callback);
	}


	/**
	 * Applies the same validation as doLogin even to generated credentials, so a generated name or
	 * password that fails the validator stops registration with a toast.
	 */
	private void register(final String name, final String password) {

		boolean goon = false;
		if (!StringValidator.isValidAccount(name)) {
			T.s(activity, "账号只能由6至16位英文或数字组成");
		} else if (!StringValidator.isValidPassword(password)) {
			T.s(activity, "密码只能由6至16位英文或数字组成");
		} else {
			goon = true;
		}
		if (!goon) {
			return;
		}

		UserNameRegisterRequestBean userNameRegisterRequestBean = new UserNameRegisterRequestBean();
		userNameRegisterRequestBean.setUsername(name);
		userNameRegisterRequestBean.setPassword(password);

		HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonHelper
				.getGson().toJson(userNameRegisterRequestBean));
		HttpCallbackDecode<RegisterResultBean> callback = new HttpCallbackDecode<RegisterResultBean>(
				activity, httpParamsBuild.getAuthkey()) {
			@Override
			public void onDataSuccess(RegisterResultBean registerResultBean) {
				// A successful registration is treated as a login: token saved, listener told,
				// activity finished.
				if (registerResultBean != null) {
					// 保存token
					TokenStore.saveToken(registerResultBean.getCp_user_token());
					HuosdkManager.notice = registerResultBean.getNotice();

					HuosdkManager
							.getInstance()
							.getLoginListener()
							.loginSuccess(new LogincallBack(registerResultBean
									.getMem_id(), registerResultBean
									.getCp_user_token()));

					// 登录成功
					activity.finishLogin();
					// 缓存账密
					if (!AccountManager.getInstance(activity).hasAccount(name)) {
						// 没有缓存，则缓存
						AccountManager.getInstance(activity).saveAccount(name, password);
					} else {
						// 缓存过，更新密码
						AccountManager.getInstance(activity).deleteAccount(name);
						// The cache is updated the same way as after login, so the generated
						// password can be used again later.
						AccountManager.getInstance(activity).saveAccount(name, password);
					}
				}

			}
		};
		callback.setShowTs(true);
		callback.setLoadingCancel(false);
		callback.setShowLoading(true);
		callback.setLoadMsg("注册中...");
		RxVolley.post(ApiUrls.getUserNameRegisterUrl(),
				httpParamsBuild.getHttpParams(), callback);
	}

}
