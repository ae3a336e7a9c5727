/*
 * Runs a decode loop on the camera preview. onResume opens the camera on the preview SurfaceView
 * and asks CameraManager for a frame, and onPreviewFrame tries to read a QR code from it. On
 * failure, the nextFrame Runnable asks for another frame half a second later. The first successful
 * read goes back to the caller with RESULT_OK and ends the activity; onPause stops the loop and
 * closes the camera.
 */
package com.velderel.iwant.zxing.activty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.zxing.camera.CameraManager;

import java.io.IOException;

/**
 * 扫一扫: reads a QR code from the camera preview and returns its text as the Bundle "result".
 */
public class CaptureActivity extends BaseActivity implements CameraManager.PreviewCallback {
	private CameraManager cameraManager;
	private Handler handler = new Handler();
	private Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			cameraManager.requestPreviewFrame(CaptureActivity.this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		setTitle("扫一扫");
		cameraManager = new CameraManager(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			cameraManager.openDriver(((SurfaceView) findViewById(R.id.preview_view)).getHolder());
		} catch (IOException e) {
			ToastUtil.show("无法打开相机");
			finish();
			return;
		}
		cameraManager.startPreview();
		cameraManager.requestPreviewFrame(this);
	}

	@Override
	protected void onPause() {
		// The pending retry is removed before the driver closes, so nextFrame cannot ask a closed
		// camera for a frame.
		handler.removeCallbacks(nextFrame);
		cameraManager.closeDriver();
		super.onPause();
	}

	@Override
	public void onPreviewFrame(byte[] data, int width, int height) {
		try {
			// The whole frame, from (0,0) at full width and height and unmirrored, is the
			// luminance source; HybridBinarizer turns it into the black-and-white image that
			// QRCodeReader reads.
			String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)))).getText();
			Bundle bundle = new Bundle();
			bundle.putString("result", text);
			setResult(RESULT_OK, new Intent().putExtras(bundle));
			finish();
		} catch (ReaderException e) {
			// 没有找到二维码: 稍后再看下一帧
			handler.postDelayed(nextFrame, 500);
		}
	}
}
