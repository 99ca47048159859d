/*
 * Keeps one root directory, chosen by init, resolves file names under it, and checks candidate
 * video files by extension and size.
 */
package com.selbedex.mybc.task.storage;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class StorageUtil {

    private static File sRoot;

    /**
     * 设置应用存储目录：外部存储的应用目录，不可用时为内部存储
     */
    public static void init(Context context) {
        File dir = context.getExternalFilesDir(null);
        sRoot = dir != null ? dir : context.getFilesDir();
    }

    /**
     * Before init, sRoot is null and the name resolves against the working directory.
     */
    public static String getWritePath(String fileName) {
        return new File(sRoot, fileName).getAbsolutePath();
    }

    /**
     * @return true 表示可用的视频文件：视频扩展名且非空
     */
    public static boolean isInvalidVideoFile(String filePath) {
        // "A.MP4" holding 10 bytes gives true; a missing file has length 0 and gives false.
        return filePath.toLowerCase(Locale.ROOT).matches(".+\\.(mp4|3gp|mkv|webm)")
                && new File(filePath).length() > 0;
    }
}
