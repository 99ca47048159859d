package com.selbedex.mybc.task.sys;

import android.content.Context;
import android.text.ClipboardManager;

public class ClipboardUtil {

    /**
     * Copies a text into the Android clipboard.
     */
    public static final void clipboardCopyText(Context context, CharSequence text) {
        // Uses the legacy android.text.ClipboardManager; a null service is skipped so the copy
        // silently does nothing.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setText(text);
        }
    }

    /**
     * Returns the length of the text store in the Android Clipboard
     */
    public static final int clipboardTextLength(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing service and an empty or absent clip both yield 0.
        CharSequence text = clipboard != null ? clipboard.getText() : null;
        return text != null ? text.length() : 0;
    }

}
