/*
 * Sends a JSON request to the gateway as an HTTP POST and turns the reply into a JSONObject.
 * sendRequest adds api_version and formats the input. Except for the two bill-creation sub-URLs,
 * it then encrypts the input with a server public key, taken from the "store" preferences or a
 * built-in fallback, and wraps it in a header envelope. postRequest performs the POST, substitutes
 * a CODE1007 error reply for any HTTP or I/O failure, optionally decrypts, and parseJson builds
 * the object. When ret_code is one of the key codes checked by isKeyExpired, sendRequest saves the
 * new key from the reply and re-sends, at most three times.
 */
package com.garlevel.base.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garlevel.base.ConfigConstants;
import com.garlevel.base.Constants;
import com.garlevel.base.GlobalInfo;
import com.garlevel.base.model.ReturnInfo;
import com.garlevel.base.util.BaseUtil;
import com.garlevel.base.util.ContextUtil;
import com.garlevel.base.util.CryptoUtil;
import com.garlevel.base.util.JsonUtil;
import com.garlevel.base.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务器发送请求
 *
 */
public class HttpRequest {

    private static final String TAG = "HttpRequest";

    /**
     * 发送请求
     *
     * @param input    待发送的交易数据
     * @param subUrl   特定的协議地址
     * @param priKey   私钥
     * @param isBase64 返回报文是否需要解密
     * @return 返回的json对象
     */
    public static JSONObject sendRequest(JSONObject input, String subUrl, String priKey, boolean isBase64) {

        // A null input sends nothing and returns null.
        if (input != null) {

            // 获取交易码，主要是为了输出日志到调试窗口中
            String transCode = input.optString("transcode", "");

            try {
                // 在原有基础上加上API版本
                input.put("api_version", "1.0");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            LogUtil.logd(TAG, "发起交易[" + transCode + "]加密前报文:" + input.toString());

            // 格式化交易数据
            input = JsonUtil.format(input);

            // 保存交易数据的变量
            String inputData = input.toString();

            // 判断交易是否是创单
            if (!isBillCreate(subUrl)) {

                String pubKey = loadPubKey(), verPubKey = loadVerPubKey();

                // 本地没有公钥或版本号时使用内置公钥
                if (pubKey == null || TextUtils.isEmpty(pubKey) || verPubKey == null || TextUtils.isEmpty(verPubKey)) {
                    verPubKey = "0.0.1";
                    pubKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4B4/Ux+0er5euGtRvcDo5mnCXy/7YwamF0dXODr0l0SpMEY7WdUxXhfayJt1pLY/qQbTZm+Lhh7SI72rm6YbEvXx8sCYzFs7Sf+rCvow9hgCPTdW2sSisi2ummW/cpVBAxCGx/St21GkMnEf87A5OUTFnX4w5wRWRio7XMh/pKpLbBCe7fFMl0MZjYD611rnYlbUPQ/cNQHRUYJrG/OjPlyb4WNT0NgZtE80o+vMKut3eEwoY0gk/qkNGRT4kNBCVEhn/XbIQ38g7ew7FHPawT320oOT9AvpiycgIUEQ+eFZ+RMPIZE8l0wiMYcmhgALDUdByuOrBh42tQTKA416EwIDAQAB";
                }

                // 进行UBER加密
                inputData = CryptoUtil.encrypt(inputData, pubKey, BaseUtil.getRandomString(16), BaseUtil.getRandomString(16), BaseUtil.getRandomString(8));

                // The envelope tells the server which key version was used, in ver_pub_key, and
                // carries the ciphertext in busi_encryption_area.
                JSONObject jsonHeader = new JSONObject();

                try {
                    jsonHeader.put("ver_sdk", Constants.VERSION_SDK);

                    jsonHeader.put("ver_pub_key", verPubKey);

                    jsonHeader.put("algorithm", "SHA256");

                    jsonHeader.put("busi_encryption_area", inputData);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                inputData = jsonHeader.toString();
            }

            LogUtil.logd(TAG, "发起交易[" + transCode + "]请求报文:" + inputData);

            // The URL is built once and reused for every re-send.
            String url = buildUrl(subUrl);

            LogUtil.logd(TAG, "请求URL [" + url + "]");

            // 获取请求结果
            JSONObject jsonObject = postRequest(url, inputData, isBase64);

            // 获取交易完成后，返回报文中的返回码
            String retCode = jsonObject.optString("ret_code");

            // 公钥失效时最多重新请求三次
            int count = 3;

            while (true) {

                if (count <= 0) {
                    break;
                }

                // The loop ends as soon as ret_code is not a key code, so an ordinary success or
                // error reply is returned unchanged.
                if (isBillCreate(subUrl) || !isKeyExpired(retCode)) {
                    break;
                }

                // 重新发起交易
                String pubKey = jsonObject.optString("pub_key");

                String verPubKey = jsonObject.optString("ver_pub_key");

                // A key-code reply without a new key pair still uses up an attempt; the reply does
                // not change, so after three such passes it is returned as is.
                if (verPubKey == null || TextUtils.isEmpty(verPubKey) || pubKey == null || TextUtils.isEmpty(pubKey)) {
                    count--;
                    continue;
                }

                try {
                    LogUtil.logd(TAG, "重新发起交易[]" + verPubKey);

                    JSONObject jsonPk = new JSONObject();
                    jsonPk.put("pub_key", pubKey);
                    jsonPk.put("ver_pub_key", verPubKey);

                    // Saving the new pair means later requests load it through loadPubKey and
                    // loadVerPubKey instead of the built-in key.
                    savePubKey(jsonPk);

                    // The formatted input is encrypted again, not inputData, which by now holds
                    // the previous envelope.
                    inputData = CryptoUtil.encrypt(input.toString(), pubKey, BaseUtil.getRandomString(16), BaseUtil.getRandomString(16), BaseUtil.getRandomString(8));

                    JSONObject jsonHeader = new JSONObject();

                    try {
                        jsonHeader.put("ver_sdk", Constants.VERSION_SDK);

                        jsonHeader.put("ver_pub_key", verPubKey);

                        jsonHeader.put("algorithm", "SHA256");

                        jsonHeader.put("busi_encryption_area", inputData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    inputData = jsonHeader.toString();


                    LogUtil.logd(TAG, "发起交易[" + transCode + "]请求报文:" + inputData);

                    LogUtil.logd(TAG, "请求URL [" + url + "]");

                    jsonObject = postRequest(url, inputData, isBase64);

                    retCode = jsonObject.optString("ret_code");

                    count--;

                } catch (JSONException e) {
                    LogUtil.loge(TAG, e.getMessage());

                    try {
                        // A failure while building the key object or envelope ends the call with a
                        // CODE1007 error reply instead of continuing to retry.
                        return new JSONObject("{\'ret_code\':\'" + ReturnInfo.CODE1007.retCode + "\',\'ret_msg\':\'" + ReturnInfo.CODE1007.retMsg + "\'}");
                    } catch (JSONException e2) {
                        LogUtil.loge(TAG, e2.getMessage());
                    }
                }
            }
            // After three attempts the last reply is returned even if it still carries a key code.
            return jsonObject;
        }
        return null;
    }

    /**
     * 使用post方式发送请求
     *
     * @param url      请求地址
     * @param input    请求数据
     * @param isBase64 返回报文是否需要解密
     * @return 返回信息
     */
    private static JSONObject postRequest(String url, String input, boolean isBase64) {

        HttpURLConnection connection = HttpConnector.openConnection(url);

        String responseText = "";

        try {
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Chunked streaming with 2048-byte chunks sends the body without first computing a
            // Content-Length.
            connection.setChunkedStreamingMode(2048);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("connection", "close");
            OutputStream out = connection.getOutputStream();
            // The body is written as UTF-8 bytes, matching the UTF-8 reader used for the reply.
            out.write(input.getBytes("UTF-8"));
            out.flush();
            out.close();

            // 读取返回结果
            int responseCode = connection.getResponseCode();
            // Only HTTP 200 reads the body; for example a 500 produces the CODE1007 reply with 500
            // appended to its ret_msg.
            if (responseCode == HttpURLConnection.HTTP_OK) {

                InputStream is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                // readLine drops line breaks, so a multi-line body is joined into one line before
                // parsing.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                is.close();
                reader.close();
                responseText = buffer.toString();

                LogUtil.logd(TAG, "完成交易[]返回报文:" + responseText);

            } else {
                // These fallback replies use single quotes, which org.json's lenient parser
                // accepts when parseJson reads them.
                responseText = "{\'ret_code\':\'" + ReturnInfo.CODE1007.retCode + "\',\'ret_msg\':\'" + ReturnInfo.CODE1007.retMsg + responseCode + "\'}";

                LogUtil.logd(TAG, "服务器返回码：" + connection.getResponseCode());
            }

        } catch (MalformedURLException e) {
            LogUtil.loge(TAG, e.getMessage());

            responseText = "{\'ret_code\':\'" + ReturnInfo.CODE1007.retCode + "\',\'ret_msg\':\'" + ReturnInfo.CODE1007.retMsg + "\'}";

        } catch (SocketTimeoutException e) {
            LogUtil.loge(TAG, e.getMessage());

            responseText = "{\'ret_code\':\'" + ReturnInfo.CODE1007.retCode + "\',\'ret_msg\':\'" + ReturnInfo.CODE1007.retMsg + "\'}";

        } catch (IOException e) {
            LogUtil.loge(TAG, e.getMessage());

            responseText = "{\'ret_code\':\'" + ReturnInfo.CODE1007.retCode + "\',\'ret_msg\':\'" + ReturnInfo.CODE1007.retMsg + "\'}";

        } finally {
            // The connection is disconnected on every path, including after a caught exception.
            connection.disconnect();
        }

        // 返回内容为空时使用默认错误报文
        if (TextUtils.isEmpty(responseText)) {
            responseText = "{\'ret_code\':\'" + ReturnInfo.CODE1007.retCode + "\',\'ret_msg\':\'" + ReturnInfo.CODE1007.retMsg + "\'}";
        }

        // 返回报文为UBER加密格式时进行解密
        if (isBase64 && responseText.startsWith(Constants.UBER_ENCRYPT_VERSION)) {

            responseText = CryptoUtil.decrypt(responseText, ConfigConstants.getTraderPriKey());
        }

        return parseJson(responseText);
    }

    /**
     * 把字符串强制转换成json对象
     *
     * @param response 需要转换的字符串
     * @return 类型为JSONObject的对象
     */
    private static JSONObject parseJson(String response) {

        // Empty text gives null; text that is not valid JSON gives the CODE1007 error object.
        if (!TextUtils.isEmpty(response)) {
            try {
                return new JSONObject(response);
            } catch (JSONException e) {
                LogUtil.loge(TAG, e.getMessage());

                try {
                    return new JSONObject("{\'ret_code\':\'" + ReturnInfo.CODE1007.retCode + "\',\'ret_msg\':\'" + ReturnInfo.CODE1007.retMsg + "\'}");
                } catch (JSONException e2) {
                    LogUtil.loge(TAG, e2.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * 构建URL地址
     *
     * @param subUrl 子URL地址
     * @return 需要请求的URL
     */
    private static String buildUrl(String subUrl) {

        // url stays "" when no branch assigns it, which happens for bill-creation sub-URLs when
        // both GlobalInfo.getType() and getSdkType() are 1.
        String url = "";

        // 正式版本 根据SDK类型判断是哪个域名
        if (GlobalInfo.getType() == 1) {

            // 判断SDK类型是否为1
            boolean isSAX = (1 == GlobalInfo.getSdkType());

            if (isSAX) {

                if (!isBillCreate(subUrl)) {
                    String path = ConfigConstants.getGatewayUrl();
                    url = path.substring(path.indexOf("://") + "://".length(), path.indexOf("?token="));
                    // A slash is inserted only when the host part does not already end with one,
                    // so the result never has a doubled slash there.
                    url = url.endsWith("/") ? "https://" + url + subUrl : "https://" + url + "/" + subUrl;
                }

            } else {
                String path = ConfigConstants.getGatewayUrl();
                url = path.substring(path.indexOf("://") + "://".length(), path.indexOf("?token="));
                url = url.endsWith("/") ? "https://" + url + subUrl : "https://" + url + "/" + subUrl;
            }

        } else {

            String path = ConfigConstants.getGatewayUrl();

            // For types other than 1, plain http is used unless the gateway URL contains the test
            // gateway host string, which keeps https.
            if (!path.contains("test.gateway.example")) {

                url = path.substring(path.indexOf("://") + "://".length(), path.indexOf("?token="));
                url = url.endsWith("/") ? "http://" + url + subUrl : "http://" + url + "/" + subUrl;

            } else {

                url = path.substring(path.indexOf("://") + "://".length(), path.indexOf("?token="));
                url = url.endsWith("/") ? "https://" + url + subUrl : "https://" + url + "/" + subUrl;
            }
        }

        return url;
    }

    /**
     * 将获得的公钥存储到配置文件中,该方法执行时,已经做了非空判断
     *
     * @param input 交易后返回的报文
     */
    private static void savePubKey(JSONObject input) {

        Context context = ContextUtil.getInstance().getContext();

        if (input != null && context != null) {
            // The "store" file is shared with loadPubKey and loadVerPubKey, so the keys written
            // here are what they read back.
            SharedPreferences preferences = context.getSharedPreferences("store", Context.MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    editor.putString("ver_pub_key", input.optString("ver_pub_key"));
                    editor.putString("pub_key", input.optString("pub_key"));
                    // commit writes synchronously, so the key is stored before the re-send that
                    // uses it.
                    editor.commit();
                }
            }
        }
    }

    /**
     * 加载存储在本地的公钥,该方法已经做了非空判断
     *
     * @return 公钥
     */
    private static String loadPubKey() {

        // Returns null without a context and "" when nothing is stored; sendRequest treats both as
        // missing.
        String pubKey = null;

        Context context = ContextUtil.getInstance().getContext();

        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("store", Context.MODE_PRIVATE);
            if (preferences != null) {
                pubKey = preferences.getString("pub_key", "");
            }
        }
        return pubKey;
    }

    /**
     * 获取本地存储的服务器公钥版本号,该方法已经做空判断
     *
     * @return 公钥版本号
     */
    private static String loadVerPubKey() {

        String verPub = null;

        Context context = ContextUtil.getInstance().getContext();

        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("store", Context.MODE_PRIVATE);
            if (preferences != null) {
                verPub = preferences.getString("ver_pub_key", "");
            }
        }
        return verPub;
    }

    /**
     * 判断公钥是否已经失效的标志
     *
     * @param code 交易后返回的retCode
     * @return true or false
     */
    private static boolean isKeyExpired(String code) {
        // Only the exact codes "444444" and "4444" trigger a key re-send; a null code never does.
        return code != null && ("444444".equals(code) || "4444".equals(code));
    }

    /**
     * 判断交易文件是否为创单
     *
     * @param subUrl 请求交易地址字符串
     * @return true or false
     */
    private static boolean isBillCreate(String subUrl) {
        // Matching is exact, so only these two spellings bypass encryption and the key re-send
        // loop.
        return "paycreatebill".equals(subUrl) || "signcreatebill.htm".equals(subUrl);
    }
}
