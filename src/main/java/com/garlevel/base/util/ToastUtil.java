/*
 * Shows a Toast with the given text and duration; like any Toast, it must be called on a thread
 * with a Looper.
 */
package com.garlevel.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * toast提示
 *
 */
public class ToastUtil {

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
