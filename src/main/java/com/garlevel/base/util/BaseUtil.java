/*
 * Keeps the merchant result listener in a static field and generates random strings.
 * returnMerchant forwards to whichever listener was set last, and drops the result when none is
 * set.
 */
package com.garlevel.base.util;

import com.garlevel.base.OnResultListener;

import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * SDK通用方法
 *
 */
public class BaseUtil {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static OnResultListener sResultListener;

    public static void setResultListener(OnResultListener listener) {
        sResultListener = listener;
    }

    /**
     * 生成指定长度的随机字符串
     */
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn on its own from the 62 ASCII letters and digits, so length
            // 16 gives 16 characters and 16 UTF-8 bytes. Length 0 gives an empty string.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 把结果返回给商户
     */
    public static void returnMerchant(JSONObject jsonObject) {
        if (sResultListener != null) {
            sResultListener.onResult(jsonObject);
        }
    }
}
