/*
 * Result codes the SDK produces itself; CODE1007 is the answer when the gateway cannot be reached.
 */
package com.garlevel.base.model;

/**
 * SDK本地生成的返回码
 *
 */
public enum ReturnInfo {

    CODE1007("1007", "网络链接异常，请检查网络");

    public final String retCode;
    public final String retMsg;

    ReturnInfo(String retCode, String retMsg) {
        this.retCode = retCode;
        this.retMsg = retMsg;
    }
}
