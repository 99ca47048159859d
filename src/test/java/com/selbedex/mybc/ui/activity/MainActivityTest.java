/*
 * Drives MainActivity through its H5 bridge. `setUp` builds the activity, takes the X5 WebView as
 * the first child of the content view, and fetches the object registered as "xview". `send` posts
 * an H5-style message naming callback "cb" and parses the JSON that the activity loads back as
 * "javascript:cb(...)". The tests cover the start URL, the app version, clipboard copy, a full
 * video recording round trip, and rejection of missing or empty videos.
 */
package com.selbedex.mybc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.selbedex.mybc.R;
import com.selbedex.mybc.task.video.VideoMessageHelper;
import com.selbedex.mybc.task.x5webview.WebViewJavaScriptFunction;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private ShadowWebView webView;
    private WebViewJavaScriptFunction xview;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView x5 = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        webView = shadowOf((android.webkit.WebView) x5.getView());
        xview = (WebViewJavaScriptFunction) webView.getJavascriptInterface("xview");
    }

    /** Sends H5's message and returns the JSON handed to the callback named "cb". */
    private JSONObject send(String method, String params) throws Exception {
        // `params` is inserted as raw text, so it must already be valid JSON.
        xview.postMessage("{\"method\":\"" + method + "\",\"callback\":\"cb\",\"params\":" + params + "}");
        // The reply is loaded from a task posted to the main looper, so idling must run it before
        // the URL is read.
        ShadowLooper.idleMainLooper();
        String url = webView.getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:cb("));
        // For "javascript:cb({\"code\":\"0\"})" this strips the prefix and the final ")" to leave
        // "{\"code\":\"0\"}".
        return new JSONObject(url.substring("javascript:cb(".length(), url.length() - 1));
    }

    @Test
    public void startLoadsH5AndAnswersAppVersion() throws Exception {
        assertEquals(activity.getString(R.string.h5_url), webView.getLastLoadedUrl());
        JSONObject answer = send("xviewAppVersion", "{}");
        assertEquals("0", answer.getString("code"));
        // `data` is a string holding JSON, not a nested object, and the expected values are
        // version code 1 and name "1.0".
        assertEquals("{\"versionCode\":1,\"versionName\":\"1.0\"}", answer.getString("data"));
    }

    @Test
    public void textIsCopiedAndItsLengthReturned() throws Exception {
        // The answer is the copied text's length: "hello" gives "5".
        assertEquals("5", send("xviewTextToClipboard", "{\"text\":\"hello\"}").getString("data"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void recordedVideoPathGoesBackToH5() throws Exception {
        xview.postMessage("{\"method\":\"xviewRecordVideo\",\"callback\":\"cb\",\"params\":{\"maxTime\":3}}");
        // The recorder is started for a result, and its intent carries the output path ending in
        // ".mp4".
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecorderVideoActivity.class.getName(), started.intent.getComponent().getClassName());
        String path = started.intent.getStringExtra("path");
        assertTrue(path.endsWith(".mp4"));

        RecorderVideoActivity recorder = Robolectric.buildActivity(RecorderVideoActivity.class, started.intent).setup().get();
        // The preview SurfaceView is expected as the first child of the recorder layout's root.
        SurfaceView preview = (SurfaceView) ((ViewGroup) ((ViewGroup) recorder.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        recorder.surfaceCreated(preview.getHolder());
        // A non-empty file stands where the camera output would be, so the result is not treated
        // as an empty video.
        Files.write(new File(path).toPath(), new byte[]{1, 2, 3});
        // With maxTime 3, the recorder must still be open after 2 seconds and finish with
        // RESULT_OK after 3, so recording ends at the time limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(recorder.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());

        // Hands the recorder's result intent back to MainActivity, as the system would on return.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        ShadowLooper.idleMainLooper();
        // `substring(14)` drops "javascript:cb(", and the regex drops the final ")". The callback
        // data must be the recorded path.
        assertEquals(path, new JSONObject(webView.getLastLoadedUrl().substring(14).replaceAll("\\)$", "")).getString("data"));
    }

    @Test
    public void emptyOrMissingVideoIsNotPicked() throws Exception {
        List<String> picked = new ArrayList<>();
        VideoMessageHelper helper = new VideoMessageHelper(activity, picked::add).showVideoSource(1, 2);
        // Starts the recorder for a result. The path extra is where the helper will look for the
        // video.
        helper.chooseVideoFromCamera(5);
        File video = new File(shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("path"));

        // The first call finds no file and the second an empty one. Neither may reach `picked`,
        // and the empty file must be deleted.
        helper.onCaptureVideoResult(null);
        assertTrue(video.createNewFile());
        helper.onCaptureVideoResult(null);
        assertFalse(video.exists());
        assertTrue(picked.isEmpty());
    }
}
