/*
 * Records one video from the camera. onCreate builds a preview surface and a stop button, and
 * surfaceCreated opens the camera and starts the MediaRecorder once the surface exists. Recording
 * ends on a button press or on a delayed callback at the time limit. release frees recorder then
 * camera and nulls both fields, so a repeat call does nothing. The caller gets RESULT_OK with the
 * path extra, or RESULT_CANCELED when setup fails.
 */
package com.selbedex.mybc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.selbedex.mybc.R;

/**
 * 录制小视频：相机预览，录制到指定路径，到达最长时间或点击停止后返回 RESULT_OK
 */
public class RecorderVideoActivity extends Activity implements SurfaceHolder.Callback {

    private static final String TAG = "RecorderVideoActivity";
    private static final String EXTRA_MAX_TIME = "max_time";
    private static final String EXTRA_PATH = "path";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private String mPath;

    /**
     * @param maxTime 最长录制秒数
     * @param path    视频输出路径
     */
    public static void start(Activity activity, int maxTime, String path, int requestCode) {
        Intent intent = new Intent(activity, RecorderVideoActivity.class);
        intent.putExtra(EXTRA_MAX_TIME, maxTime);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPath = getIntent().getStringExtra(EXTRA_PATH);

        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        Button stop = new Button(this);
        stop.setText(R.string.video_stop);
        stop.setOnClickListener(v -> finishRecording());

        FrameLayout root = new FrameLayout(this);
        root.addView(preview);
        root.addView(stop, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Recording starts here because the recorder needs the preview surface; unlock hands
            // the camera to MediaRecorder.
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(holder);
            mCamera.unlock();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setCamera(mCamera);
            // MediaRecorder requires this order: sources, output format, encoders, output file,
            // prepare, then start. Any other order throws IllegalStateException.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(mPath);
            mMediaRecorder.setPreviewDisplay(holder.getSurface());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // The limit is in seconds, with a default of 10; 1000L makes the product a long, so 10
            // becomes 10000 ms.
            mHandler.postDelayed(this::finishRecording, getIntent().getIntExtra(EXTRA_MAX_TIME, 10) * 1000L);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // Frees a camera opened before the failure so a later attempt can open it.
            release();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    private void finishRecording() {
        // Stops the pending time-limit callback from running finishRecording again after a button
        // press.
        mHandler.removeCallbacksAndMessages(null);
        release();
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, mPath));
        finish();
    }

    private void release() {
        if (mMediaRecorder != null) {
            try {
                // stop throws when no valid data was recorded, for example when stopped right
                // after start. The exception is caught so cleanup still runs.
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mCamera != null) {
            mCamera.lock();
            mCamera.release();
            mCamera = null;
        }
    }
}
