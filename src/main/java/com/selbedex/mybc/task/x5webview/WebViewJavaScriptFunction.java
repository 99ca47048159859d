/*
 * Receives JSON messages posted by the H5 page through the JavaScript bridge and moves each to the
 * UI thread. It dispatches each message by its method field to app version, update check,
 * clipboard copy, video recording or payment. Replies go back through
 * AndroidInterface.callBackJsByAndroid, to the function named in the message's callback field. The
 * video helper is kept in a field because its result arrives later, through onActivityResult,
 * which the host activity must forward.
 */
package com.selbedex.mybc.task.x5webview;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.selbedex.mybc.task.sys.ClipboardUtil;
import com.selbedex.mybc.task.update.UpdateTask;
import com.selbedex.mybc.task.video.VideoMessageHelper;
import com.xiaheng.sdk.api.XviewCallBackApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 注册为 AndroidInterface.sJavaScriptFunction 的JS对象。
 * H5调用 xview.postMessage('{"method":"xview...","callback":"JS函数名","params":{...}}')，
 * 结果以 callback(结果JSON) 的形式返回。
 */
public class WebViewJavaScriptFunction implements XviewCallBackApi.CallBackJSData {

    private static final String TAG = "WebViewJSFunction";
    public static final int REQUEST_CODE_LOCAL_VIDEO = 301;
    public static final int REQUEST_CODE_CAPTURE_VIDEO = 302;

    private final Activity mActivity;
    private final AndroidInterface mAndroidInterface;
    private VideoMessageHelper mVideoMessageHelper;

    public WebViewJavaScriptFunction(Activity activity, AndroidInterface androidInterface) {
        mActivity = activity;
        mAndroidInterface = androidInterface;
    }

    /**
     * 返回给H5的数据
     */
    public static String putReturnJsData(String code, String data, String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put(AndroidInterface.JSKEY_CODE, code);
        map.put(AndroidInterface.JSKEY_DATA, data);
        map.put(AndroidInterface.JSKEY_MESSAGE, msg);
        return new JSONObject(map).toString();
    }

    @JavascriptInterface
    public void postMessage(final String message) {
        // JavascriptInterface methods run on a WebView background thread, so the work is posted to
        // the UI thread for the activity, clipboard and WebView calls.
        mActivity.runOnUiThread(() -> handleMessage(message));
    }

    private void handleMessage(String message) {
        try {
            // Text that is not a JSON object throws JSONException, which is logged below, and no
            // callback is sent.
            JSONObject json = new JSONObject(message);
            // optString gives "" for a missing field, so a message without method falls to the
            // default branch and does nothing.
            String method = json.optString("method");
            final String callback = json.optString(AndroidInterface.JSKEY_CALLBACK);
            // A missing or non-object params becomes an empty object, so each branch falls back to
            // its defaults.
            JSONObject params = json.optJSONObject("params");
            if (params == null) {
                params = new JSONObject();
            }

            switch (method) {
                case AndroidInterface.XVIEW_APP_VERSION:
                    mAndroidInterface.callBackJsByAndroid(callback, UpdateTask.getAppInfo(mActivity));
                    break;
                case AndroidInterface.XVIEW_UPDATE_APP:
                    UpdateTask.check(mActivity, params.optString("url"));
                    break;
                case AndroidInterface.XVIEW_TEXT_TO_CLIPBOARD:
                    ClipboardUtil.clipboardCopyText(mActivity, params.optString("text"));
                    mAndroidInterface.callBackJsByAndroid(callback, putReturnJsData("0",
                            String.valueOf(ClipboardUtil.clipboardTextLength(mActivity)), "success"));
                    break;
                case AndroidInterface.XVIEW_RECORD_VIDEO:
                    // A new helper replaces any earlier one; the captured callback name receives
                    // the video path when the helper reports it.
                    mVideoMessageHelper = new VideoMessageHelper(mActivity, videoFilePath ->
                            mAndroidInterface.callBackJsByAndroid(callback, putReturnJsData("0", videoFilePath, "success")));
                    mVideoMessageHelper.showVideoSource(REQUEST_CODE_LOCAL_VIDEO, REQUEST_CODE_CAPTURE_VIDEO)
                            .chooseVideoFromCamera(params.optInt("maxTime", 10));
                    break;
                case AndroidInterface.XVIEW_PAYPAL:
                    Map<String, String> payMap = new HashMap<>();
                    // Each param is flattened to text by optString, so 5 becomes "5" and a nested
                    // object becomes its JSON text.
                    for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                        String key = it.next();
                        payMap.put(key, params.optString(key));
                    }
                    new GarleVelPay(this, callback, method).doPay(payMap, method, mActivity);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void callBackJSData(Map<String, String> jsName, Map<String, Object> data) {
        // The js_name entry names the JS function, and data becomes its JSON argument.
        mAndroidInterface.callBackJsByAndroid(jsName.get("js_name"), new JSONObject(data).toString());
    }

    /**
     * 由宿主Activity转交录制视频的结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only camera-capture results with RESULT_OK reach the helper, and only after a record
        // request has created it.
        if (requestCode == REQUEST_CODE_CAPTURE_VIDEO && resultCode == Activity.RESULT_OK && mVideoMessageHelper != null) {
            mVideoMessageHelper.onCaptureVideoResult(data);
        }
    }
}
