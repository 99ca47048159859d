/*
 * Process-wide environment and SDK type flags kept in static fields; only sType has a setter here,
 * so sSdkType reads 0.
 */
package com.garlevel.base;

/**
 * SDK运行时的全局信息
 *
 */
public class GlobalInfo {

    /**
     * 环境类型 1:正式环境(https) 其他:测试环境
     */
    private static int sType = 0;

    /**
     * SDK类型 1:该类型不经本SDK创单
     */
    private static int sSdkType = 0;

    public static int getType() {
        return sType;
    }

    public static void setType(int type) {
        sType = type;
    }

    public static int getSdkType() {
        return sSdkType;
    }
}
