/*
 * Loads a web page by POSTing a parameter body to a URL, with a title bar whose back text closes
 * the activity. The start methods pass URL, title, parameter text and authkey through intent
 * extras, and onCreate reads them back. The one-argument start builds a fresh request from an
 * empty WebRequestBean and targets the user centre URL. Links open in the same WebView, and the
 * back key steps back through the WebView's history before it closes the activity.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.game.sdk.domain.WebRequestBean;
import com.game.sdk.http.ApiUrls;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.util.GsonHelper;
import com.game.sdk.util.ResUtils;

/**
 * 浮动网页: posts the request parameters to a platform page and shows it.
 */
public class FloatWebActivity extends Activity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_PARAMS = "params";
    private static final String EXTRA_AUTHKEY = "authkey";

    private WebView webView;
    private TextView titleText;
    private TextView backText;

    /**
     * Extras are the only way values reach onCreate, so each key written here must match the key
     * read there.
     */
    public static void start(Context context, String url, String title, String params, String authkey) {
        Intent intent = new Intent(context, FloatWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_PARAMS, params);
        intent.putExtra(EXTRA_AUTHKEY, authkey);
        context.startActivity(intent);
    }

    /**
     * 打开用户中心
     */
    public static void start(Context context) {
        // Each call creates a new random authkey. The parameter text sent as the body carries the
        // request JSON under data and that key under authkey.
        HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonHelper.getGson().toJson(new WebRequestBean()));
        start(context, ApiUrls.getUserCenterUrl(), "用户中心", httpParamsBuild.getHttpParams().getUrlParams().toString(), httpParamsBuild.getAuthkey());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getResId(this, "layout", "sdk_float_web"));

        // The single-string lookup splits "R.id.wv_content" into type id and name wv_content
        // before resolving it.
        webView = (WebView) findViewById(ResUtils.getResId(this, "R.id.wv_content"));
        titleText = (TextView) findViewById(ResUtils.getResId(this, "R.id.title_text"));
        backText = (TextView) findViewById(ResUtils.getResId(this, "R.id.tv_back"));

        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        String title = intent.getStringExtra(EXTRA_TITLE);
        String params = intent.getStringExtra(EXTRA_PARAMS);

        titleText.setText(title);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links stay inside this page.
                view.loadUrl(url);
                // Returning true tells the WebView the load was handled here, so each followed
                // link adds to this WebView's history, which onBackPressed walks.
                return true;
            }
        });
        // postUrl sends a POST. A missing params extra gives an empty body instead of a null one.
        webView.postUrl(url, params == null ? new byte[0] : params.getBytes());
    }

    /**
     * Back walks the page history first, then closes.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
