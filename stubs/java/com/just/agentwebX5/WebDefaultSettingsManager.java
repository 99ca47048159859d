/*
 * Stand-in for the AgentWebX5 library, which no registry serves: the plain defaults an H5 page
 * with a JS bridge needs, applied to the given X5 WebView's settings.
 */
package com.just.agentwebX5;

import com.tencent.smtt.sdk.WebView;

public class WebDefaultSettingsManager implements WebSettings {

    private com.tencent.smtt.sdk.WebSettings mWebSettings;

    @Override
    public WebSettings toSetting(WebView webView) {
        mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        return this;
    }

    @Override
    public com.tencent.smtt.sdk.WebSettings getWebSettings() {
        return mWebSettings;
    }
}
