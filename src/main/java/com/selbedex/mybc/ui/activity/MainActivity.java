/*
 * Hosts the H5 page in an X5 WebView and, as the AndroidInterface, sends results back into the
 * page. onCreate initializes storage first and registers the bridge under sJavaScriptFunction
 * before loading the page. onActivityResult forwards results to the bridge for video recording.
 */
package com.selbedex.mybc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selbedex.mybc.R;
import com.selbedex.mybc.task.storage.StorageUtil;
import com.selbedex.mybc.task.x5webview.AndroidInterface;
import com.selbedex.mybc.task.x5webview.CustomSettings;
import com.selbedex.mybc.task.x5webview.WebViewJavaScriptFunction;
import com.tencent.smtt.sdk.WebView;

/**
 * 启动页：承载H5的X5 WebView与xview桥
 */
public class MainActivity extends Activity implements AndroidInterface {

    private WebView mWebView;
    private WebViewJavaScriptFunction mJavaScriptFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StorageUtil.init(this);

        mWebView = new WebView(this);
        new CustomSettings().toSetting(mWebView);
        mJavaScriptFunction = new WebViewJavaScriptFunction(this, this);
        mWebView.addJavascriptInterface(mJavaScriptFunction, sJavaScriptFunction);
        setContentView(mWebView);

        mWebView.loadUrl(getString(R.string.h5_url));
    }

    @Override
    public void callBackJsByAndroid(String jsMethod, String value) {
        // The value is pasted in as a literal argument: "cb" with {"code":"0"} runs
        // javascript:cb({"code":"0"}), so the value must already be valid JavaScript, such as JSON
        // text.
        mWebView.loadUrl("javascript:" + jsMethod + "(" + value + ")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mJavaScriptFunction.onActivityResult(requestCode, resultCode, data);
    }
}
