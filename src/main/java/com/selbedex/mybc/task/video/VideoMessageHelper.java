/*
 * Records a video and hands its file path to a listener. showVideoSource must run before
 * chooseVideoFromCamera, because the capture request code it stores is passed to
 * RecorderVideoActivity. chooseVideoFromCamera also picks a timestamped .mp4 path.
 * onCaptureVideoResult later checks that file, deleting it if it is empty and passing a non-empty
 * one to the listener.
 */
package com.selbedex.mybc.task.video;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.selbedex.mybc.R;
import com.selbedex.mybc.task.storage.StorageUtil;
import com.selbedex.mybc.ui.activity.RecorderVideoActivity;
import com.selbedex.mybc.util.FileUtils;

import java.io.File;

/**
 * 视频消息处理
 */

public class VideoMessageHelper {

    private Activity activity;
    public int localRequestCode;
    private int captureRequestCode;
    private File videoFile;
    private String videoFilePath;

    private VideoMessageHelperListener listener;

    public interface VideoMessageHelperListener {
        void onVideoPicked(String videoFilePath);
    }

    public VideoMessageHelper(Activity activity, VideoMessageHelperListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Returns this so it can be chained after the constructor; if it is never called, both request
     * codes stay 0.
     */
    public VideoMessageHelper showVideoSource(int localRequestCode, int captureRequestCode) {
        this.localRequestCode = localRequestCode;
        this.captureRequestCode = captureRequestCode;
        return this;
    }

    public void chooseVideoFromCamera(int maxTime) {
        // Naming the file by System.currentTimeMillis gives recordings started in different
        // milliseconds distinct files.
        videoFilePath = StorageUtil.getWritePath(System.currentTimeMillis() + ".mp4");
        videoFile = new File(videoFilePath);
        RecorderVideoActivity.start(activity, maxTime, videoFilePath, captureRequestCode);
    }

    public void onCaptureVideoResult(Intent data) {
        // The Intent is not read; the result is judged from the file alone, and nothing happens if
        // no capture was started.
        if (videoFile != null && videoFile.exists()) {
            if (videoFile.length() <= 0) {
                videoFile.delete();
            } else {
                if (listener != null)
                    listener.onVideoPicked(videoFilePath);
            }
        }
    }

    private boolean checkVideoFile(String filePath) {
        boolean isValid = false;
        if (FileUtils.isFile(filePath)) {
            // 20 MB limit
            if (new File(filePath).length() > 20971520L) {
                Toast.makeText(activity, R.string.im_choose_video_file_size_too_large, Toast.LENGTH_SHORT).show();
            } else if (StorageUtil.isInvalidVideoFile(filePath)) {
                isValid = true;
            } else {
                Toast.makeText(activity, R.string.im_choose_video, Toast.LENGTH_SHORT).show();
            }
        }
        return isValid;
    }
}
