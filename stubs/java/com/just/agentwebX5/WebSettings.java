/*
 * Stand-in for the AgentWebX5 library, which no registry serves: the settings contract that
 * CustomSettings and H5ZoomSettings implement through WebDefaultSettingsManager.
 */
package com.just.agentwebX5;

import com.tencent.smtt.sdk.WebView;

public interface WebSettings {

    WebSettings toSetting(WebView webView);

    com.tencent.smtt.sdk.WebSettings getWebSettings();
}
