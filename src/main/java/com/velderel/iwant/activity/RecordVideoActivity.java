/*
 * Opens the camera when the preview surface appears and closes it when the surface goes. mRecorder
 * also serves as state: null means idle, so a button tap starts recording, and otherwise the tap
 * stops and returns. Recording borrows the camera through unlock and setCamera; release gives it
 * back with lock, and the Camera object is kept until the surface is destroyed.
 */
package com.velderel.iwant.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.velderel.iwant.R;
import com.velderel.iwant.util.FileUtils;
import com.velderel.iwant.util.ToastUtil;

import java.io.File;
import java.io.IOException;

/**
 * 拍摄视频: the camera preview; the button starts recording, and again stops it and returns the
 * file to the caller (result 713, extra "path").
 */
public class RecordVideoActivity extends Activity implements SurfaceHolder.Callback {

	private SurfaceView mSurfaceView;
	private Button mShootButton;
	private Camera mCamera;
	private MediaRecorder mRecorder;
	private String mPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_video);
		mSurfaceView = (SurfaceView) findViewById(R.id.movieRecorderView);
		mShootButton = (Button) findViewById(R.id.shoot_button);
		mSurfaceView.getHolder().addCallback(this);
		mShootButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRecorder == null) {
					start();
				} else {
					stop();
					setResult(713, new Intent().putExtra("path", mPath));
					finish();
				}
			}
		});
	}

	private void start() {
		if (mCamera == null) {
			ToastUtil.show("无法打开相机");
			return;
		}
		// Each recording gets a new millisecond-stamped name, so earlier files are not
		// overwritten; mkdirs ensures the folder exists.
		mPath = FileUtils.getPicPath() + "/" + System.currentTimeMillis() + ".mp4";
		new File(mPath).getParentFile().mkdirs();
		// MediaRecorder can use the camera only after it is unlocked here; release() locks it
		// again.
		mCamera.unlock();
		mRecorder = new MediaRecorder();
		mRecorder.setCamera(mCamera);
		// The sources must be set before setProfile, and the output file and preview after it;
		// MediaRecorder throws IllegalStateException if the order is wrong.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
		mRecorder.setOutputFile(mPath);
		mRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
		try {
			mRecorder.prepare();
			mRecorder.start();
			mShootButton.setText("停止");
		} catch (Exception e) {
			// On failure the recorder is released and the camera locked, so mRecorder is null
			// again and the next tap retries.
			release();
			ToastUtil.show("录制失败");
		}
	}

	private void stop() {
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// stopped before any frame was written
		}
		release();
	}

	private void release() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		if (mCamera != null) {
			mCamera.lock();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			// If the camera cannot be opened, mCamera stays null and start() shows a toast instead
			// of recording.
			mCamera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The recorder is released first, so the camera is locked back before its preview stops
		// and it is released.
		release();
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
