/*
 * Stand-in for the camera (a device) in the place of the QR scanner's camera driver. It has no
 * lens: the preview frame it hands out is the picture in the file that the system property
 * camera.frame names (any image BitmapFactory reads), read at each request and turned into what a
 * camera preview gives, an NV21 frame (the luminance plane, then neutral chroma). Without the
 * property there is no camera: openDriver() throws IOException. Frames are delivered on the main
 * thread, one per requestPreviewFrame() while the preview runs.
 */
package com.velderel.iwant.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Arrays;

public final class CameraManager {

    /** Receives one preview frame: NV21 bytes of width x height pixels. */
    public interface PreviewCallback {
        void onPreviewFrame(byte[] data, int width, int height);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean open;
    private boolean previewing;

    public CameraManager(Context context) {
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (System.getProperty("camera.frame") == null) {
            throw new IOException("no camera");
        }
        open = true;
    }

    public void startPreview() {
        previewing = open;
    }

    public void stopPreview() {
        previewing = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void closeDriver() {
        stopPreview();
        open = false;
    }

    public void requestPreviewFrame(final PreviewCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!previewing) {
                    return;
                }
                String path = System.getProperty("camera.frame");
                Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
                if (picture == null) {
                    return;
                }
                int w = picture.getWidth();
                int h = picture.getHeight();
                int[] argb = new int[w * h];
                picture.getPixels(argb, 0, w, 0, 0, w, h);
                byte[] nv21 = new byte[w * h + 2 * ((w + 1) / 2) * ((h + 1) / 2)];
                for (int i = 0; i < argb.length; i++) {
                    int p = argb[i];
                    int y = (66 * ((p >> 16) & 0xff) + 129 * ((p >> 8) & 0xff) + 25 * (p & 0xff) + 128 >> 8) + 16;
                    nv21[i] = (byte) Math.max(16, Math.min(235, y));
                }
                Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
                callback.onPreviewFrame(nv21, w, h);
            }
        });
    }
}
