/*
 * Applies each AgentWebX5 settings class to an X5 WebView and reads the resulting android.webkit
 * settings. The shared helper asserts what both classes must give: JavaScript and file access on,
 * access from file URLs off, and images not blocked. The zoom test also expects pinch zoom without
 * on-screen zoom buttons.
 */
package com.selbedex.mybc.task.x5webview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebSettingsTest {

    private android.webkit.WebSettings apply(com.just.agentwebX5.WebSettings settings) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        settings.toSetting(webView);
        // The cast expects the X5 view's `getView` to return an android.webkit.WebView in this
        // run, which is what lets the Robolectric settings be read.
        android.webkit.WebSettings applied = ((android.webkit.WebView) webView.getView()).getSettings();
        assertTrue(applied.getJavaScriptEnabled());
        assertTrue(applied.getAllowFileAccess());
        assertFalse(applied.getAllowFileAccessFromFileURLs());
        assertFalse(applied.getAllowUniversalAccessFromFileURLs());
        assertFalse(applied.getBlockNetworkImage());
        return applied;
    }

    @Test
    public void customSettingsOpenFilesButNotFromFileUrls() {
        apply(new CustomSettings());
    }

    @Test
    public void zoomSettingsAllowPinchWithoutButtons() {
        android.webkit.WebSettings applied = apply(new H5ZoomSettings());
        assertTrue(applied.supportZoom());
        assertTrue(applied.getBuiltInZoomControls());
        assertFalse(applied.getDisplayZoomControls());
    }
}
