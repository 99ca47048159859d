/*
 * Callback through which BaseUtil.returnMerchant hands a result object to the merchant.
 */
package com.garlevel.base;

import org.json.JSONObject;

/**
 * 向商户返回交易结果
 *
 */
public interface OnResultListener {

    void onResult(JSONObject jsonObject);
}
