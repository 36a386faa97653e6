/*
 * Supplies the four float-menu actions that BaseWebActivity leaves abstract, and inflates this
 * screen's layout. Each action serializes an empty WebRequestBean to JSON and wraps it in an
 * HttpParamsBuild. It then starts FloatWebActivity with a URL from ApiUrls, a title, the encoded
 * URL parameters and the authkey that the builder produced. The menu items and show/hide receivers
 * come from the base onCreate, so super.onCreate must run before the layout is set.
 */
package com.game.sdk.ui;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.game.sdk.R;
import com.game.sdk.domain.WebRequestBean;
import com.game.sdk.http.ApiUrls;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.util.GsonHelper;

public class BaseFloatActivity extends BaseWebActivity {

    private LinearLayout floatLayout;
    private boolean visible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate builds the menu item list and registers the show/hide receivers. The
        // floating menu itself is only created later, in onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_float);
        // Must run after setContentView, or findViewById returns null.
        initView();
    }

    private void initView() {

        floatLayout = (LinearLayout) findViewById(R.id.base_float_linear);

    }

    @Override
    protected void openUserCenter() {

        // HttpParamsBuild turns the JSON body into two values. The URL parameter string and the
        // authkey are both handed to FloatWebActivity.
        HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonHelper.getGson().toJson(new WebRequestBean()));
        FloatWebActivity.start(this, ApiUrls.getUserCenterUrl(), "用户中心", httpParamsBuild.getHttpParams().getUrlParams().toString(), httpParamsBuild.getAuthkey());
    }

    @Override
    protected void openGiftWeb() {
        // Builds the request the same way as openUserCenter. Only the target URL and the title
        // differ.
        HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonHelper.getGson().toJson(new WebRequestBean()));
        FloatWebActivity.start(this, ApiUrls.getGiftUrl(), "礼包", httpParamsBuild.getHttpParams().getUrlParams().toString(), httpParamsBuild.getAuthkey());
    }

    @Override
    protected void openGiftList() {
        HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonHelper.getGson().toJson(new WebRequestBean()));
        // Uses the same title as openGiftWeb but opens the gift list URL.
        FloatWebActivity.start(this, ApiUrls.getGiftListUrl(), "礼包", httpParamsBuild.getHttpParams().getUrlParams().toString(), httpParamsBuild.getAuthkey());
    }

    @Override
    protected void openShare() {
        HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonHelper.getGson().toJson(new WebRequestBean()));
        FloatWebActivity.start(this, ApiUrls.getShareUrl(), "分享", httpParamsBuild.getHttpParams().getUrlParams().toString(), httpParamsBuild.getAuthkey());
    }
}
