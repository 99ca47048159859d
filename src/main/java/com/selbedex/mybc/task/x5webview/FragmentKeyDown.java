/*
 * Key-down callback taking a key code and event, returning a boolean.
 */
package com.selbedex.mybc.task.x5webview;

import android.view.KeyEvent;

public interface FragmentKeyDown {
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
