/*
 * Starts a payment. securePay writes the application context, environment type, gateway URL and
 * result listener into shared static holders. It then builds a request with the transcode and the
 * token taken from the gateway URL, and runs PayTask on it. On success, PayTask passes the
 * server's answer to the merchant listener through BaseUtil.
 */
package com.garlevel.securepay.token;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.garlevel.base.BaseTask;
import com.garlevel.base.ConfigConstants;
import com.garlevel.base.GlobalInfo;
import com.garlevel.base.OnResultListener;
import com.garlevel.base.util.BaseUtil;
import com.garlevel.base.util.ContextUtil;
import com.garlevel.base.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付入口
 *
 */
public class SecurePayService {

    private static final String SUB_URL_PAY = "paycreatebill";

    /**
     * 发起支付，结果通过listener返回商户
     *
     * @param activity    商户页面
     * @param gatewayUrl  网关地址，带有 ?token= 支付令牌
     * @param type        环境类型，1为正式环境
     * @param listener    支付结果回调
     * @param showLoading 请求时是否显示进度框
     */
    public static void securePay(Activity activity, String gatewayUrl, int type, OnResultListener listener, boolean showLoading) {

        // These writes come first because later steps read them; for example, getTraderPriKey
        // picks the decryption key by GlobalInfo type. A second call overwrites the state of the
        // first.
        ContextUtil.getInstance().setContext(activity);
        GlobalInfo.setType(type);
        ConfigConstants.setGatewayUrl(gatewayUrl);
        BaseUtil.setResultListener(listener);

        JSONObject input = new JSONObject();
        try {
            input.put("transcode", SUB_URL_PAY);
            input.put("token", Uri.parse(gatewayUrl).getQueryParameter("token"));
        } catch (JSONException e) {
            LogUtil.loge("SecurePayService", e.getMessage());
        }

        new PayTask(activity, showLoading ? "正在支付，请稍候..." : "").execute(input);
    }

    /**
     * 创单请求，成功时把结果返回商户；失败时由BaseTask.onFail处理
     */
    private static class PayTask extends BaseTask {

        PayTask(Context context, String msg) {
            super(context, msg);
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            // getBaseItem adds the common fields to the same object that request then sends to the
            // paycreatebill path.
            getBaseItem(params[0]);
            return request(params[0], SUB_URL_PAY);
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
            BaseUtil.returnMerchant(jsonObject);
        }
    }
}
