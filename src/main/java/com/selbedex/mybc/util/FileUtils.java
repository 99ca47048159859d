/*
 * True only for a non-empty path naming an existing regular file, not a directory.
 */
package com.selbedex.mybc.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    public static boolean isFile(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).isFile();
    }
}
