/*
 * Holds the fixed values shared by the request classes: the SDK version sent with requests, the
 * ret_code values and error_show_mode values that BaseTask compares against, request URL type
 * numbers, and the prefix HttpRequest uses to detect an encrypted reply.
 */
package com.garlevel.base;

/**
 * SDK请求必备数据
 *
 */
public class Constants {

    /**
     * SDK版本号
     */
    public static final String VERSION_SDK = "4.0.1";

    /**
     * 标记服务器返回的错误信息 0:toast提示 1:返回商户
     */
    public static final String ERROR_SHOW_MODE_TOAST = "0";
    /**
     * With this mode BaseTask.onFail returns the reply to the merchant instead of showing a toast.
     */
    public static final String ERROR_SHOW_MODE_TO_MERCHANT = "1";

    /**
     * 需要发送短信验证码的标志
     */
    public static final String RETCODE_NEED_SMS = "8888";
    /**
     * BaseTask.onFail returns at once for this code, with no toast and no merchant return.
     */
    public static final String RETCODE_NEED_MODIFY_PHONE = "1144";

    /**
     * 交易完成 标志
     */
    public static final String RETCODE_SUCCESS = "0000";

    /**
     * 请求地址的类型
     */
    public static final int URL_NORMAL = 0;
    /**
     * These URL type values are plain numbers; URL_TYPE starts at URL_NORMAL.
     */
    public static final int URL_FOUR_ELEMENT = 9;
    public static final int URL_FOUR_ELEMENT_REPAY = 10;

    /**
     * UBER加密版本号
     */
    public static final String UBER_ENCRYPT_VERSION = "ue1_0_1";

    /**
     * 判断请求报文类型
     */
    public static int URL_TYPE = URL_NORMAL;
}
