/*
 * Runs one server call as an AsyncTask. A concrete subclass supplies the background work, which
 * can add device fields with getBaseItem and send the request with request. The JSON result then
 * arrives on the UI thread in onPostExecute. A progress dialog is shown before execution when a
 * message was given and is dismissed when the result arrives. onPostExecute routes the reply by
 * ret_code to onSuccess, onSendSms or onFail. onFail either hands the reply back to the merchant
 * through returnMerchantPayNotify, recording that in mReturnMerchant, or shows ret_msg as a toast.
 */
package com.garlevel.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.garlevel.base.http.HttpRequest;
import com.garlevel.base.model.DeviceInfo;
import com.garlevel.base.util.BaseUtil;
import com.garlevel.base.util.LogUtil;
import com.garlevel.base.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本动作。包括：以异步方式发起请求、解析返回数据、收集设备基本数据等
 *
 */
public abstract class BaseTask extends AsyncTask<JSONObject, Void, JSONObject> {

    private static final String TAG = "BaseTask";
    private Dialog dialog;
    protected Context mContext;
    /**
     * An empty message means onPreExecute shows no progress dialog, which is what the context-only
     * constructor produces.
     */
    private String mMsg = "";   // 启动进度框时要显示的信息
    /**
     * Holds the sub-URL given to the most recent request call.
     */
    private String mSubUrl = "";
    /**
     * Set by onFail: true when the error reply was passed back to the merchant, false when it was
     * shown as a toast; subclasses can read it after the callback.
     */
    protected boolean mReturnMerchant = false;
    private static final int TYPE_REQUEST_NORMAL = 1;   // 通用请求方式
    private static final int TYPE_IDENTIFY_PHOTO = 2;   // 身份证识别请求方式



    /**
     * The message is resolved from a string resource here, at construction, so msgId must name an
     * existing string resource or getString throws before the task ever runs.
     */
    public BaseTask(Context context, int msgId) {

        this.mContext = context;

        this.mMsg = mContext.getResources().getString(msgId);
    }

    public BaseTask(Context context, String msg){

        this.mContext = context;
        this.mMsg = msg;
    }

    /**
     * With no message, no progress dialog is shown for this task.
     */
    public BaseTask(Context context){
        this.mContext = context;
        this.mMsg = "";
    }

    /**
     * 收集设备基本数据
     *
     * @param jsonObject
     */
    public void getBaseItem(JSONObject jsonObject) {

        // A null argument is replaced by a fresh local object that the caller never gets back, so
        // callers must pass their own request object to receive the device fields.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        // Device fields are collected in this separate object and later stored in the request as a
        // single JSON string, not as a nested object.
        JSONObject jsonTmp = new JSONObject();

        try {

            DeviceInfo di = DeviceInfo.getInstance();

            // 序列号
            jsonTmp.put("imei_request", di.getImei());

            // IMSI
            String imsi = di.getImsi();
            // Optional string fields are put only when non-empty, so a missing value drops the key
            // instead of sending an empty string; imei, ver_sdk, os_sdk, net_type and machine_id
            // are put without this check.
            if (!TextUtils.isEmpty(imsi)) {
                jsonTmp.put("imsi_request", imsi);
            }

            // mac
            String mac = di.getMac();
            if (!TextUtils.isEmpty(mac)) {
                jsonTmp.put("mac_request", mac);
            }

            String appVersion = di.getAppVersion();
            if (!TextUtils.isEmpty(appVersion)) {
                jsonTmp.put("ver_app", appVersion);
            }

            jsonTmp.put("ver_sdk", Constants.VERSION_SDK);

            // 纬度
            String latitude = di.getLatitude();
            if (!TextUtils.isEmpty(latitude)) {
                jsonTmp.put("latitude", latitude);
            }

            // 经度
            String longitude = di.getLongitude();
            if (!TextUtils.isEmpty(longitude)) {
                jsonTmp.put("longitude", longitude);
            }

            // 基站信息
            String stationInfo = di.getStationInfo();
            if (!TextUtils.isEmpty(stationInfo)) {
                jsonTmp.put("station_info", stationInfo);
            }

            // app_id
            String appId = di.getAppId();
            if (!TextUtils.isEmpty(appId)) {
                jsonTmp.put("app_id", appId);
            }

            // app_name
            String appName = di.getAppName();
            if (!TextUtils.isEmpty(appName)) {
                jsonTmp.put("app_name", appName);
            }

            // 屏幕分辨率
            String screen = di.getScreen();
            if (!TextUtils.isEmpty(screen)) {
                jsonTmp.put("screen", screen);
            }

            // 系统制造商
            String manufacturer = di.getManufacturer();
            if (!TextUtils.isEmpty(manufacturer)) {
                jsonTmp.put("manufacturer", manufacturer);
            }

            // 操作系统型号
            String osModel = di.getOsModel();
            if (!TextUtils.isEmpty(osModel)) {
                jsonTmp.put("os_model", osModel);
            }

            // 操作系统SDK版本
            int osSdk = di.getOsSdk();
            // Numeric values are sent as strings, for example an SDK level of 28 becomes "28".
            jsonTmp.put("os_sdk", String.valueOf(osSdk));

            // 操作系统版本
            String osRelease = di.getOsRelease();
            if (!TextUtils.isEmpty(osRelease)) {
                jsonTmp.put("os_release", osRelease);
            }

            // 移动网网络运营商
            String netWork = di.getNetWork();
            if (!TextUtils.isEmpty(netWork)) {
                jsonTmp.put("net_work", netWork);
            }

            // 网络类型
            int netType = di.getNetType();
            jsonTmp.put("net_type", String.valueOf(netType));

            // 机器ID
            jsonTmp.put("machine_id", di.getMachineId());

            // These debug lines go through LogUtil.logd, one per collected value, including values
            // that were skipped as empty.
            LogUtil.logd(TAG, "imei: " + di.getImei());
            LogUtil.logd(TAG, "machineID: " + di.getMachineId());
            LogUtil.logd(TAG, "imsi: " + imsi);
            LogUtil.logd(TAG, "mac: " + mac);
            LogUtil.logd(TAG, "latitude: " + latitude);
            LogUtil.logd(TAG, "longitude: " + longitude);
            LogUtil.logd(TAG, "stationInfo: " + stationInfo);
            LogUtil.logd(TAG, "osRelease: " + osRelease);
            LogUtil.logd(TAG, "netWork: " + netWork);
            LogUtil.logd(TAG, "netType: " + netType);
            LogUtil.logd(TAG, "appName: " + appName);
            LogUtil.logd(TAG, "packageName: " + appId);
            LogUtil.logd(TAG, "osModel: " + osModel);
            LogUtil.logd(TAG, "osSDK: " + osSdk);
            LogUtil.logd(TAG, "manufacture: " + manufacturer);
            LogUtil.logd(TAG, "screenPx: " + screen);

            // The two outer keys are written only after every device field succeeded, because any
            // JSONException jumps past them.
            jsonObject.put("flag_chnl", "0");

            // toString serialises the collected fields, so the server receives basicSettingDomain
            // as a JSON-encoded string value.
            jsonObject.put("basicSettingDomain", jsonTmp.toString());

        } catch (JSONException e) {
            // A failure part-way leaves the caller's object without flag_chnl and
            // basicSettingDomain; the error is only printed.
            e.printStackTrace();
        }
    }

    /**
     * 发送请求
     *
     * @param inputStr 待发送数据
     * @param subUrl   传递特定URL来获取发送地址
     * @return 返回的JSONObject对象
     */
    protected JSONObject request(JSONObject inputStr, String subUrl) {

        mSubUrl = subUrl;

        // The signing key is chosen by GlobalInfo.getType(): type 1 uses RSA_PRIVATE_KEY, any
        // other uses the test key; false means the reply is not decrypted.
        return HttpRequest.sendRequest(inputStr, subUrl, GlobalInfo.getType() == 1 ? ConfigConstants.RSA_PRIVATE_KEY : ConfigConstants.RSA_PRIVATE_KEY_TEST, false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Runs on the UI thread before the background work, so the dialog is visible for the whole
        // request.
        if (!TextUtils.isEmpty(mMsg)) {
            dialog = ProgressDialog.show(mContext, "", mMsg);
        }
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {

        super.onPostExecute(jsonObject);
        // dialog stays null when no message was set, so this check keeps a message-less task from
        // failing here.
        if (dialog != null) {
            dialog.dismiss();
        }

        // A null result calls none of onSuccess, onSendSms or onFail; only the dialog is closed.
        if (jsonObject != null) {

            // A reply without ret_code yields "" and therefore falls through to onFail.
            final String retCode = jsonObject.optString("ret_code", "");

            // For example "0000" goes to onSuccess, "8888" to onSendSms, and any other code,
            // including a missing one, to onFail.
            if (retCode.equals(Constants.RETCODE_SUCCESS)) {
                onSuccess(jsonObject);
            } else if (retCode.equals(Constants.RETCODE_NEED_SMS)) {
                onSendSms(jsonObject);
            } else {
                onFail(jsonObject);
            }
        }
    }

    /**
     * 通信成功
     *
     */
    public abstract void onSuccess(JSONObject jsonObject);

    /**
     * 通信成功。同时返回码是8888
     *
     */
    public void onSendSms(JSONObject jsonObject){}

    /**
     * 如果出错的处理
     *
     */
    public void onFail(JSONObject jsonObject) {

        // optString returns "" for a missing key, so a reply without error_show_mode takes the
        // toast branch below.
        String errorShowMode = jsonObject.optString("error_show_mode");
        String retCode = jsonObject.optString("ret_code");

        // Code "1144" is left entirely to the subclass: no toast, no merchant return, and
        // mReturnMerchant keeps its earlier value.
        if (Constants.RETCODE_NEED_MODIFY_PHONE.equals(retCode)) {
            return;
        }

        // Only mode "1" hands the reply back to the merchant; "0", an empty value or any other
        // mode shows a toast.
        if (Constants.ERROR_SHOW_MODE_TO_MERCHANT.equals(errorShowMode)) {

            mReturnMerchant = true;

            returnMerchantPayNotify(jsonObject);
        } else {
            mReturnMerchant = false;

            toastMsg(jsonObject);
        }
    }

    /**
     * 对商户返回异步通知
     *
     * @param jsonObject 异步通知参数
     */
    public void returnMerchantPayNotify(JSONObject jsonObject) {

        // 返回报文中可能带有的通知参数
        String paymentNotify = jsonObject.optString("pay_notify");
        // Either notify field may be absent; optString gives "" for it.
        String signNotify = jsonObject.optString("sign_notify");

        // When at least one notify string exists, that string rather than the whole reply is what
        // the merchant receives.
        if (!TextUtils.isEmpty(paymentNotify) || !TextUtils.isEmpty(signNotify)) {
            try {

                // pay_notify wins when both are present; sign_notify is used only when pay_notify
                // is empty.
                String notify = TextUtils.isEmpty(paymentNotify) ? signNotify : paymentNotify;

                // The notify value must itself be JSON text; if it cannot be parsed, the catch
                // below sends the full reply instead.
                BaseUtil.returnMerchant(new JSONObject(notify));
            } catch (JSONException e) {

                // 去掉标识，原报文返回给商户
                if (jsonObject.has("error_show_mode")) {
                    // Removing the display flag mutates the reply object passed in, so callers see
                    // it without error_show_mode afterwards.
                    jsonObject.remove("error_show_mode");
                }
                BaseUtil.returnMerchant(jsonObject);
            }
        } else {

            // 去掉标识，原报文返回给商户
            if (jsonObject.has("error_show_mode")) {
                jsonObject.remove("error_show_mode");
            }
            // With no notify fields the full reply, minus error_show_mode, is returned to the
            // merchant.
            BaseUtil.returnMerchant(jsonObject);
        }
    }

    /**
     * 以toast方式显示错误信息
     * @param jsonObject
     */
    public void toastMsg(JSONObject jsonObject) {

        // A missing ret_msg gives "", which is passed to ToastUtil as is.
        String retMsg = jsonObject.optString("ret_msg");

        ToastUtil.showToast(mContext, retMsg, Toast.LENGTH_SHORT);
    }

}
