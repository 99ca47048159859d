/*
 * Applies the library's default WebView settings, allows network images and file access but blocks
 * cross access from file URLs, and enables pinch zoom with built-in controls while hiding the
 * on-screen zoom buttons.
 */
package com.selbedex.mybc.task.x5webview;

import com.just.agentwebX5.WebDefaultSettingsManager;
import com.just.agentwebX5.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class H5ZoomSettings extends WebDefaultSettingsManager {
    @Override
    public WebSettings toSetting(WebView webView) {
        super.toSetting(webView);
        getWebSettings().setBlockNetworkImage(false);
        getWebSettings().setAllowFileAccess(true);
        getWebSettings().setAllowFileAccessFromFileURLs(false);
        getWebSettings().setAllowUniversalAccessFromFileURLs(false);
        getWebSettings().setSupportZoom(true);
        getWebSettings().setBuiltInZoomControls(true);
        getWebSettings().setDisplayZoomControls(false);
        return this;
    }
}
