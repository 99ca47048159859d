/*
 * Singleton that keeps the application context rather than the Activity passed in, so an Activity
 * is not held. getContext returns null until setContext has run.
 */
package com.garlevel.base.util;

import android.content.Context;

/**
 * 保存SDK使用的应用上下文
 *
 */
public class ContextUtil {

    private static final ContextUtil INSTANCE = new ContextUtil();

    private Context mContext;

    public static ContextUtil getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context.getApplicationContext();
    }
}
