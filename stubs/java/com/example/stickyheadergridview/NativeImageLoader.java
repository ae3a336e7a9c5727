/*
 * Stand-in for the NativeImageLoader of the "stickyheadergridview" sample code (outside code, not
 * served by any registry): loads pictures from local files for the photo grids. loadNativeImage
 * returns the bitmap at once when it is in the memory cache; otherwise it returns null, decodes the
 * file on a background thread (scaled down by a power-of-two sample size so that it is still at
 * least as large as the given Point, when one is given), caches it, and calls the callback on the
 * main thread with the bitmap (null when the file could not be decoded) and the path.
 */
package com.example.stickyheadergridview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NativeImageLoader {

    public interface NativeImageCallBack {
        void onImageLoader(Bitmap bitmap, String path);
    }

    private static NativeImageLoader instance;

    private final LruCache<String, Bitmap> cache;
    private final ExecutorService pool = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "native-image-loader");
            t.setDaemon(true);
            return t;
        }
    });

    private NativeImageLoader() {
        int kb = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(Math.max(kb, 1024)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public static synchronized NativeImageLoader getInstance() {
        if (instance == null) {
            instance = new NativeImageLoader();
        }
        return instance;
    }

    public Bitmap loadNativeImage(final String path, final Point size, final NativeImageCallBack callBack) {
        if (path == null) {
            return null;
        }
        Bitmap cached = cache.get(path);
        if (cached != null) {
            return cached;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, size == null ? 0 : size.x, size == null ? 0 : size.y);
                if (bitmap != null) {
                    cache.put(path, bitmap);
                }
                if (callBack != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onImageLoader(bitmap, path);
                        }
                    });
                }
            }
        });
        return null;
    }

    private static Bitmap decode(String path, int width, int height) {
        if (!new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The largest power of two that keeps the picture at least width x height (1 when no size). */
    static int sampleSize(int outWidth, int outHeight, int width, int height) {
        int sample = 1;
        if (width <= 0 || height <= 0 || outWidth <= 0 || outHeight <= 0) {
            return sample;
        }
        while (outWidth / (sample * 2) >= width && outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}
