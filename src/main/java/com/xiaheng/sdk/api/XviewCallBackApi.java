package com.xiaheng.sdk.api;

import java.util.Map;

/**
 * 原生向H5回传数据
 */
public interface XviewCallBackApi {

    /**
     * Implemented by WebViewJavaScriptFunction, which reads only js_name.
     */
    interface CallBackJSData {

        /**
         * @param jsName 含 js_name(回调的JS函数名) 与 js_name_type(调用的xview方法名)
         * @param data   回传给JS的结果
         */
        void callBackJSData(Map<String, String> jsName, Map<String, Object> data);
    }
}
