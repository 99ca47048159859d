/*
 * Serves two update needs: check runs an UpdateAppManager update check against the given URL,
 * using POST and UpdateAppHttpUtil for the HTTP work. getAppInfo reports the installed version
 * code and name as a JS result string built by WebViewJavaScriptFunction.putReturnJsData. The two
 * methods share no state, and getAppInfo always returns a string, with code "0" on success and
 * "-1" on every failure path.
 */
package com.selbedex.mybc.task.update;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vector.update_app.UpdateAppManager;
import com.selbedex.mybc.task.x5webview.WebViewJavaScriptFunction;
import com.selbedex.mybc.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTask {


    /**
     * 检查更新
     * @param context
     * @param checkUrl
     */
    public static void check(Context context, String checkUrl){
        // The context is cast to Activity, so passing any other Context throws ClassCastException
        // before the update request is built.
        new UpdateAppManager
                .Builder()
                //当前Activity
                .setActivity((Activity) context)
                //更新地址
                .setUpdateUrl(checkUrl)
                .setPost(true)
                //实现httpManager接口的对象
                .setHttpManager(new UpdateAppHttpUtil())
                .build()
                .update();
    }
    /**
     * 获取App信息
     * @param context
     * @return
     */
    public static String getAppInfo(Context context){
        String json;

        int versionCode = AppUtils.getAppVersionCode(context);
        String versionName = AppUtils.getAppVersionName(context);


        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("versionName", versionName);
            // A versionCode of -1 or an empty versionName counts as a failed read, so the "0"
            // result with the JSON text as data is built only when both are present.
            if (-1 != versionCode && !TextUtils.isEmpty(versionName)){
                try {
                    json = WebViewJavaScriptFunction.putReturnJsData("0", String.valueOf(jsonObject), "success");
                }catch (Exception e){
                    e.printStackTrace();
                    json = WebViewJavaScriptFunction.putReturnJsData("-1",
                            "", e.getMessage());
                }
            }else {
                json = WebViewJavaScriptFunction.putReturnJsData("-1",
                        "", "\u6ca1\u6709\u8bfb\u53d6\u624b\u673a\u4fe1\u606f\u6743\u9650");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            json = WebViewJavaScriptFunction.putReturnJsData("-1",
                    "", e.getMessage());
        }

        return json;
    }
}
