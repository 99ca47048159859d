/*
 * Builds a new JSON object with keys inserted in TreeSet (natural string) order, string values
 * trimmed and empty entries dropped; the input is only read.
 */
package com.garlevel.base.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * 交易数据格式化
 *
 */
public class JsonUtil {

    /**
     * 按字段名排序，去掉字符串值首尾空白，空值字段不发送
     *
     * @param input 交易数据
     * @return 格式化后的交易数据
     */
    public static JSONObject format(JSONObject input) {

        TreeSet<String> keys = new TreeSet<String>();
        for (Iterator<String> it = input.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }

        JSONObject output = new JSONObject();
        for (String key : keys) {
            Object value = input.opt(key);
            if (value instanceof String) {
                value = ((String) value).trim();
            }
            // Example: {"b":" x ","a":" ","c":null} becomes {"b":"x"}, because "a" trims to "" and
            // "c" is JSONObject.NULL. Numbers and nested objects are kept, since their text is
            // never empty.
            if (value == null || value == JSONObject.NULL || TextUtils.isEmpty(value.toString())) {
                continue;
            }
            try {
                output.put(key, value);
            } catch (JSONException e) {
                LogUtil.loge("JsonUtil", e.getMessage());
            }
        }
        return output;
    }
}
