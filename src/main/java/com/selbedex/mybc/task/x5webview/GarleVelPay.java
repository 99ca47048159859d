/*
 * Starts a payment through SecurePayService and reports the outcome to JavaScript through the
 * supplied CallBackJSData. The constructor stores the JS name and name type in a map that is sent
 * with every result. doPay starts the payment only when payMap holds a non-empty gatewayUrl.
 * mResultListener then turns the returned JSON into a code, message and data map built by
 * getResult.
 */
package com.selbedex.mybc.task.x5webview;

import android.app.Activity;
import android.text.TextUtils;

import com.garlevel.base.Constants;
import com.garlevel.base.OnResultListener;
import com.garlevel.securepay.token.SecurePayService;
import com.xiaheng.sdk.api.XviewCallBackApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GarleVelPay {
    public static final String LL_VERIFY_PAY = "garlevelVerifyPay";
    private XviewCallBackApi.CallBackJSData mCallBackJSData;
    private Map<String, String> mJsName;

    private OnResultListener mResultListener = new OnResultListener() {
        @Override
        public void onResult(JSONObject jsonObject) {
            if (mCallBackJSData != null){
                // A ret_code equal to Constants.RETCODE_SUCCESS yields code "0" with message
                // "success". Any other response yields "-1" with the whole response JSON as the
                // message, and data is null in both cases.
                if (Constants.RETCODE_SUCCESS.equals(jsonObject.optString("ret_code"))) {
                    mCallBackJSData.callBackJSData(mJsName, getResult("0", "success",null));
                }else{
                    mCallBackJSData.callBackJSData(mJsName, getResult("-1", jsonObject.toString(),null));

                }
            }
        }
    };

    /**
     * @param callBackJSData
     * @param jsName         JS名字
     * @param jsNameType    JS名字类型
     */
    public GarleVelPay(XviewCallBackApi.CallBackJSData callBackJSData, String jsName, String jsNameType) {
        mCallBackJSData = callBackJSData;
        mJsName = new HashMap<>();
        mJsName.put("js_name", jsName);
        mJsName.put("js_name_type", jsNameType);
    }

    /**
     * @param payMap         PayMap
     * @param jsNameType    JS名字类型
     * @param activity Activity
     */
    public void doPay(Map<String, String> payMap, String jsNameType, Activity activity) {
        String gatewayUrl = payMap.get("gatewayUrl");
        // With a missing or empty gatewayUrl, no payment starts and no callback is ever sent to
        // JavaScript.
        if (!TextUtils.isEmpty(gatewayUrl)) {
            SecurePayService.securePay(activity, gatewayUrl, 1,
                    mResultListener, false);

        }
    }

    private Map<String, Object> getResult(String code, String msg, JSONObject data) {
        Map<String, Object> result = new HashMap<>();
        result.put(AndroidInterface.JSKEY_CODE, code);
        result.put(AndroidInterface.JSKEY_DATA, data);
        result.put(AndroidInterface.JSKEY_MESSAGE, msg);
        return result;
    }

}
