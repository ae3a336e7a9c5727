/*
 * Loads remote images into ImageViews or listener callbacks through three stages: a byte-bounded
 * memory map, an on-disk cache and a network download. It also offers standalone bitmap helpers
 * for sampled decoding, stretching, rounded corners, blurring, APK icons and saving. Each request
 * first runs a lookup task on a serial executor, which checks the memory map and then a file named
 * by the URL's MD5 in the image cache dir. Only on a miss does the lookup's callback start a
 * download task. Pending tasks sit in a URL-keyed map whose entries carry the views to fill, so
 * views asking for one URL share a load. The singleton instance, its memory cache and its task map
 * are shared by every caller of getInstance.
 */
package com.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.core.activity.BaseActivity;
import com.core.manager.MemoryManager;
import com.core.manager.StorageManager;
import com.core.net.HttpClientUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageUtils {
    /**
     * Names pool threads "AsyncTask #1", "AsyncTask #2" and so on; the counter is atomic because
     * the pool may create threads from several threads at once.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + threadNumber.getAndIncrement());
        }
    };
    /**
     * SerialExecutor
     */
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();
    /**
     * Holds at most 10 waiting tasks. The pool grows past its 5 core threads only once these slots
     * are full. With 128 threads busy and the queue full, a further execute is rejected by the
     * default policy with RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(10);
    /**
     * Idle threads above the 5 core ones end after 1 second; SERIAL_EXECUTOR hands its tasks to
     * this pool one at a time.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(5, 128, 1,
            TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);
    /**
     * Context from the first getInstance call; used for system services, storage paths, display
     * size and, through casts, BaseActivity settings.
     */
    Context context;
    private static ImageUtils instance;
    private MyLruCache cache;
    /**
     * Background resources for the placeholder and failure states. They stay 0 unless the first
     * context is a BaseActivity, and setBackgroundResource(0) simply clears the background.
     */
    private int loadingResId = 0, failedResId = 0;
    /**
     * Maps a URL to its pending ImageAsyncTask, so requests for one URL share a task and the task
     * knows which views to fill.
     */
    NoRepeatTaskHashMap taskMap = new NoRepeatTaskHashMap();
    private ImageUtils(Context context) {
        this.context = context;
        if (context instanceof com.core.activity.BaseActivity) {
            loadingResId = ((BaseActivity) context).getSettings().getLoadingBitmapResource();
            failedResId = ((BaseActivity) context).getSettings().getLoadingFialdBitmapResource();
        }
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Sets the memory budget to one eighth of the app's memory class: a class of 64 (MB) gives
        // 64*1024*1024/8 = 8,388,608 bytes of bitmaps.
        int cachesize = am.getMemoryClass() * 1024 * 1024 / 8;
        cache = new MyLruCache(cachesize);
    }

    /**
     * Lazy singleton without synchronization: only the first call's context is kept, so settings
     * and cache size come from whichever context arrived first.
     */
    public static ImageUtils getInstance(Context context) {
        if (instance == null)
            instance = new ImageUtils(context);
        return instance;
    }

/**
 * Fetches url as a Bitmap for a listener instead of a view, via the same cache, disk and network
 * path as setImage. rect caps the decoded size, and 0,0 means decode at full size. The two
 * argument checks report through onImageDownloadFaild and start no task.
 */
public void getImage(final String url, Rect rect, final OnImageDownloadOkListener listener) {
    if (url == null || "".equals(url)) {
        if (listener != null)
            listener.onImageDownloadFaild("url为空");
        return;
    }
    if (rect == null) {
        if (listener != null)
            listener.onImageDownloadFaild("请传入Rect：图片的最大长宽，传入长宽为0时不缩放图片。");
        return;
    }
    // view is null here, so the lookup task has no target views and its miss path calls
    // onLoadStart(url, null).
    loadImage(url, null, rect, new LocalImageLoadCallBack() {
        @Override
        final void onLoadSuccess(ImageAsyncTask myAsyncTask, Bitmap bitmap) {
            if (bitmap != null && listener != null) {
                listener.onImageDownloadOk(bitmap);
            }
        }

        @Override
        final void onLoadStart(final String url, final ImageView view) {
            // This download task is not registered in taskMap; its result goes only to this
            // listener.
            ImageAsyncTask task = new ImageAsyncTask() {
                @Override
                protected void onPreExecute() {
                }

                private Bitmap loadBitmap() {
                    // Checks memory again, since another request may have cached the URL after the
                    // lookup ran.
                    Bitmap bmp = getBitmapFromCache(url);
                    if (bmp == null) {
                        InputStream in = HttpClientUtil.getInstance(context).getImage(url, 0);
                        if (in == null)
                            return null;
                        else {
                            try {
                                bmp = BitmapFactory.decodeStream(in);
                                // An empty path means the bitmap could not be written. On success,
                                // saveToLocalCacheDir has already recycled bmp, so the image is
                                // read back through loadBitmapFromDisk, which samples it to rect
                                // and caches it.
                                if (TextUtils.isEmpty(saveToLocalCacheDir(bmp, url))) {
                                    //保存不成功,压缩后存入内存
                                    bmp = zoomBitmap(bmp, rect.maxWidth, rect.maxHeight);
                                    putBitmapToCache(url, bmp);
                                } else {
                                    // Covers the case where the file already existed:
                                    // saveToLocalCacheDir then returns its path without writing or
                                    // recycling bmp.
                                    bmp.recycle();
                                    bmp = loadBitmapFromDisk(url, rect.maxWidth,
                                            rect.maxHeight);
                                }
                            } catch (Throwable e) {
                                // Any failure, OutOfMemoryError included, is only logged, and bmp
                                // is returned as last assigned unless it was already recycled.
                                e.printStackTrace();
                                if (bmp != null && bmp.isRecycled())
                                    bmp = null;
                            }
                        }
                    }
                    return bmp;
                }

                @Override
                protected Bitmap doInBackground(Void... params) {
                    return loadBitmap();
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    if (result == null) {
                        if (listener != null)
                            listener.onImageDownloadFaild("未能成功下载图片,url:" + url);
                    } else {
                        if (listener != null)
                            listener.onImageDownloadOk(result);
                    }
                }
            };
            task.url = url;
            // execute() runs on AsyncTask's default executor, not on SERIAL_EXECUTOR or this
            // class's pool.
            task.execute();
        }
    });

}

    /**
     * Shows url in view, skipping the work when the view's tag already equals url; the tag is set
     * only after a successful fill. The lookup task from loadImage runs first. On a miss,
     * onLoadStart below starts the download that fills every view gathered in targetViews. rect
     * bounds the decoded size, and 0,0 keeps full size when reading from disk.
     */
    public void setImage(final ImageView view, final String url, final Animation animation,
                         final Rect rect) {
        if (url == null || "".equals(url))
            return;
        if (view.getTag() != null && url.equals(view.getTag().toString()))
            return;
        // The placeholder is shown first. The view is detached from pending tasks of other urls, so
        // an older load can't overwrite it. Then, if a task for this url is pending, the view joins it.
        setLoadingImage(view);
        taskMap.removeViewFromTasks(view);
        if (taskMap.addViewToTask(url, view)) return;
        loadImage(url, view, rect, new LocalImageLoadCallBack() {
            @Override
            final void onLoadSuccess(ImageAsyncTask myAsyncTask, Bitmap bitmap) {
                // On a cache or disk hit, every view that joined the lookup gets the bitmap, loses
                // the placeholder background and is tagged with url, so a repeat call returns
                // early.
                for (ImageView view : myAsyncTask.targetViews) {
                    view.setBackgroundResource(0);
                    view.setImageBitmap(bitmap);
                    view.setTag(url);
                    if (animation != null) {
                        view.startAnimation(animation);
                    }
                }
            }

            @Override
            final void onLoadStart(String url, ImageView view) {
                // Runs after the lookup removed its own entry, so normally no task is found and a
                // download starts. If another request registered a task for the URL in the
                // meantime, the view joins that task instead.
                taskMap.removeViewFromTasks(view);
                if (taskMap.addViewToTask(url, view)) return;
                ImageAsyncTask task = new ImageAsyncTask() {
                    @Override
                    protected void onPreExecute() {
                        // onPreExecute runs on the main thread before the background work, so the
                        // view that starts the download shows the placeholder again.
                        setLoadingImage(view);
                    }

                    private Bitmap loadBitmap() {
                        Bitmap bmp = getBitmapFromCache(url);
                        if (bmp == null) {
                            // A null stream ends the load as a failure, and every target view then
                            // gets the failure image.
                            InputStream in = HttpClientUtil.getInstance(context).getImage(url, 0);
                            if (in == null)
                                return null;
                            else {
                                try {
                                    bmp = BitmapFactory.decodeStream(in);
                                    if (TextUtils.isEmpty(saveToLocalCacheDir(bmp, url))) {
                                        //保存不成功,压缩后存入内存
                                        bmp = zoomBitmap(bmp, rect.maxWidth, rect.maxHeight);
                                        putBitmapToCache(url, bmp);
                                    } else {
                                        //recycle bmp, then reload it from the disk cache
                                        bmp.recycle();
                                        bmp = loadBitmapFromDisk(url, rect.maxWidth,
                                                rect.maxHeight);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    if (bmp != null && bmp.isRecycled())
                                        bmp = null;
                                }
                            }
                        }
                        return bmp;
                    }

                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        return loadBitmap();
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        // Both branches drop the URL from taskMap, so a later setImage for it
                        // starts fresh. The failure branch shows failedResId on every target but
                        // leaves their tags unchanged.
                        if (result == null) {
                            for (ImageView view : targetViews) {
                                setFaildLoadImage(view);
                            }
                            taskMap.remove(url);
                        } else {
                            for (ImageView view : targetViews) {
                                view.setBackgroundResource(0);
                                view.setImageBitmap(result);
                                view.setTag(url);
                                if (animation != null) {
                                    view.startAnimation(animation);
                                }
                            }
                            taskMap.remove(url);
                        }
                    }
                };
                task.url = url;
                task.targetViews.add(view);
                // Registered before execute, so views requested for this URL while it downloads
                // are added to targetViews by addViewToTask rather than starting a second
                // download.
                taskMap.putTaskIfAbsent(url, task);
                task.execute();
            }
        });
    }

    /**
     * Shows loadingResId as the background and clears the foreground drawable. An
     * AnimationDrawable background is started explicitly, because it does not start on its own.
     */
    final void setLoadingImage(ImageView view) {
        view.setBackgroundResource(loadingResId);
        view.setImageDrawable(null);
        if (view.getBackground() instanceof AnimationDrawable)
            ((AnimationDrawable) view.getBackground()).start();
    }

    /**
     * Same as setLoadingImage but with failedResId.
     */
    final void setFaildLoadImage(ImageView view) {
        view.setBackgroundResource(failedResId);
        view.setImageDrawable(null);
        if (view.getBackground() instanceof AnimationDrawable)
            ((AnimationDrawable) view.getBackground()).start();
    }

    /**
     * Lookup stage shared by getImage and setImage: a background check of the memory cache, then
     * the disk cache, run on SERIAL_EXECUTOR so lookups run one at a time in call order.
     * onPostExecute calls callBack.onLoadSuccess on a hit and callBack.onLoadStart on a miss, and
     * that callback must start the download.
     */
    private void loadImage(final String imageUrl, final ImageView view, final Rect rect,
                           final LocalImageLoadCallBack callBack) {
        ImageAsyncTask task = new ImageAsyncTask() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                if (getBitmapFromCache(imageUrl) != null)
                    bitmap = getBitmapFromCache(imageUrl);
                else {
                    File dir = StorageManager.getCacheDir(context, "/.cache/image");
                    // Disk cache files are named by the MD5 of the full URL, query included, the
                    // same naming used by saveToLocalCacheDir and loadBitmapFromDisk.
                    File file = new File(dir, Md5Utils.getMd5(imageUrl));
                    Bitmap bmp = null;
                    if (file.exists() && !file.isDirectory() && file.canRead()
                            && !TextUtils.isEmpty(imageUrl)) {
                        // Either bound above 0 selects the sampled decode. Example: rect 1000×0
                        // passes maxHeight 0 to compressImage; the height ratio then becomes
                        // Integer.MAX_VALUE, so only width decides the sample size.
                        if (rect.maxWidth > 0 || rect.maxHeight > 0)
                            bmp = compressImage(file.getAbsolutePath(), rect.maxWidth, rect.maxHeight);
                        else
                            bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                        // A file that exists but fails to decode counts as a miss.
                        if (bmp == null)
                            return null;
                        MemoryManager.showMem();
                    }
                    bitmap = bmp;
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // The lookup entry is dropped before the callbacks run, so the download started in
                // onLoadStart can register under the same URL. If every view was detached during
                // the lookup, no branch below starts a download.
                taskMap.remove(imageUrl);
                if (bitmap != null) {
                    putBitmapToCache(imageUrl, bitmap);
                    callBack.onLoadSuccess(this, bitmap);
                } else if (view == null) {
                    // Listener path: getImage's onLoadStart ignores the view and just downloads.
                    callBack.onLoadStart(imageUrl, null);
                } else if (!targetViews.isEmpty()) {
                    // Only the views still waiting on this lookup wait for the download.
                    ImageView first = targetViews.get(0);
                    callBack.onLoadStart(imageUrl, first);
                    // Runs after onLoadStart has registered the download task, so addViewToTask
                    // finds that task and moves the remaining waiting views onto it.
                    for (ImageView other : targetViews) {
                        if (other != first) taskMap.addViewToTask(imageUrl, other);
                    }
                }
            }
        };
        if (view != null)
            task.targetViews.add(view);
        task.url = imageUrl;
        // For setImage no entry exists at this point, because addViewToTask has just returned
        // false for this URL.
        taskMap.putTaskIfAbsent(imageUrl, task);
        task.executeOnExecutor(SERIAL_EXECUTOR);
    }

    /**
     * Returns the memory-cached bitmap for url if there is one. Otherwise it decodes the MD5-named
     * cache file, sampled when either bound is above 0, and caches the result. Returns null when
     * there is no file or decoding fails. Called from the download tasks' background threads after
     * the file was saved.
     */
    private Bitmap loadBitmapFromDisk(String url, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        if (getBitmapFromCache(url) != null)
            bitmap = getBitmapFromCache(url);
        else {
            File dir = StorageManager.getCacheDir(context, "/.cache/image");
            File file = new File(dir, Md5Utils.getMd5(url));
            Bitmap bmp = null;
            if (file.exists() && url != null && !"".equals(url) && !file.isDirectory()) {
                //从本地加载图片
                if (maxWidth > 0 || maxHeight > 0)
                    bmp = compressImage(file.getAbsolutePath(), maxWidth, maxHeight);
                else
                    bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                MemoryManager.showMem();
                if (bmp != null) {
                    putBitmapToCache(url, bmp);
                } else {
                    return null;
                }
            }
            bitmap = bmp;
        }
        return bitmap;
    }

    /**
     * save bitmap to the image cache dir
     *
     * @param bmp
     * @param uri
     * @return savefile's path or isNullOrEmpty
     */
    public String saveToLocalCacheDir(Bitmap bmp, String uri) {
        // Writes only when no file exists for the URL's MD5. For an existing file the path is
        // returned at once without touching bmp, so the caller still owns bmp.
        File dir = StorageManager.getCacheDir(context, "/.cache/image");
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dir, Md5Utils.getMd5(uri));
        if (!file.exists()) {
            //文件不存在
            FileOutputStream fos;
            // The format comes from the URL with its query cut at the last '?': "x/a.JPG?w=1"
            // becomes "x/a.JPG" and, through the lower-cased check, JPEG. Everything else, png
            // included, is written as PNG at quality 100, which PNG ignores.
            try {
                //去除图片ulr中的参数
                String temp = uri
                        .substring(0, uri.lastIndexOf("?") == -1 ? uri.length() : uri
                                .lastIndexOf("?"));
                // A null bmp returns the failure value before any file is created, so no empty
                // file is left behind.
                if (bmp == null)
                    return "";
                fos = new FileOutputStream(file);
                if (temp.toLowerCase().endsWith("jpg"))
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                else if (temp.endsWith("png"))
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                else
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                // On success bmp is recycled here, so the caller must not draw it afterwards.
                bmp.recycle();
                return file.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        } else {
            return file.getAbsolutePath();
        }
    }

    /**
     * Keeps the first bitmap stored for a URL and ignores later ones, which stops MyLruCache from
     * counting the same key's size twice. Synchronized on this instance together with
     * getBitmapFromCache, because both background and main-thread code use the cache.
     */
    private synchronized void putBitmapToCache(String url, Bitmap bitmap) {
        if (getBitmapFromCache(url) == null && bitmap != null)
            cache.putBitmap(url, bitmap);
    }

    private synchronized Bitmap getBitmapFromCache(String key) {
        // get does not reorder the map, so MyLruCache evicts in insertion order.
        return (Bitmap) cache.get(key);
    }

    /**
     * Guesses a decode bound for view, in this order: its measured size, positive layout params,
     * ImageView's max width and height read by reflection, then the display size. MATCH_PARENT
     * uses the current width or height, which is 0 before layout. Example: width 300px with height
     * WRAP_CONTENT and no max size gives maxHeight 0, so both bounds fall back to the display
     * size.
     */
    private Rect getViewRect(ImageView view) {
        Rect rect = new Rect(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so the result is the view's content size, such
        // as its current drawable plus padding, not its laid-out size.
        view.measure(0, 0);
        if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {//TODO 调用时可能还没有加入布局，应判断父布局长宽
            rect.maxWidth = view.getMeasuredWidth();
            rect.maxHeight = view.getMeasuredHeight();
        } else {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                if (params.width > 0)
                    rect.maxWidth = params.width;
                else if (params.width == ViewGroup.LayoutParams.MATCH_PARENT)
                    rect.maxWidth = view.getWidth();
                if (params.height > 0)
                    rect.maxHeight = params.height;
                else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT)
                    rect.maxHeight = view.getHeight();
            }
            if (rect.maxWidth <= 0 || rect.maxHeight <= 0) {
                rect.maxWidth = getViewFieldValue(view, "mMaxWidth");
                rect.maxHeight = getViewFieldValue(view, "mMaxHeight");
                if (rect.maxWidth <= 0 || rect.maxHeight <= 0) {
                    rect.maxWidth = DisplayUtils.getDisplayWidth(context);
                    rect.maxHeight = DisplayUtils.getDisplayHeight(context);
                }
            }
        }
        return rect;
    }

    /**
     * Reads an int field declared on ImageView by reflection. Returns 0 when the field is missing
     * or unreadable, or when its value is outside (0, Integer.MAX_VALUE), so an unlimited maximum
     * stored as Integer.MAX_VALUE reads as 0.
     */
    private static int getViewFieldValue(ImageView object, String fieldName) {
        int value = 0;
        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = (Integer) field.get(object);
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Throwable e) {
        }
        return value;
    }

    /**
     * Needs context to be a BaseActivity to get the default fill animation; otherwise the cast
     * throws ClassCastException. A null rect becomes 0,0, which means no size limit.
     */
    public void setImage(final ImageView view, final String url, Rect rect) {
        setImage(view, url, ((BaseActivity) context).getSettings().getFillImageAnimtion(), rect == null ? new Rect(0, 0) : rect);
    }

    public void setImage(ImageView view, final String url) {
        // Bounds the decode by getViewRect(view), computed on the calling thread at call time.
        setImage(view, url, ((BaseActivity) context).getSettings().getFillImageAnimtion(), getViewRect(view));
    }

    public void setImage(ImageView view, String url, Animation anim) {
        // Like the two-argument form but with the given animation, so no BaseActivity cast happens
        // here.
        setImage(view, url, anim, getViewRect(view));
    }

    /**
     * get zoom value for Options
     *
     * @param outWidth
     * @param outHeight
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public int calculateInSampleSize(int outWidth, int outHeight, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = outHeight;
        final int width = outWidth;
        int inSampleSize = 1;
        // Uses the smaller rounded ratio. Example: 4000×3000 to 1000×1000 gives widthRatio 4 and
        // heightRatio 3, so the result is 3. A ratio can round to 0 when one side is well under
        // its bound; BitmapFactory treats sample sizes below 1 as 1.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 加载图片，对图片进行压缩
     *
     * @param imageUrl  文件路径
     * @param maxWidth  允许的最大宽度
     * @param maxHeight 允许的最大高度
     * @return bitmap
     */
    public Bitmap compressImage(String imageUrl, int maxWidth, int maxHeight) {
        Bitmap bitmap;
        // Two-pass decode: the first pass reads bounds only, the second does a sampled decode in
        // RGB_565, which uses 2 bytes per pixel instead of 4 and drops alpha.
        if (maxWidth > 0 || maxHeight > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
            BitmapFactory.decodeFile(imageUrl, options);
            // When the width bound equals the display width, the height bound is derived from the
            // image's aspect ratio. Example: display width 1080 and image 2160×3840 give maxHeight
            // 1920 and inSampleSize 2.
            if (maxWidth == DisplayUtils.getDisplayWidth(context)) {
                maxHeight = (int) (1.0 * options.outHeight * maxWidth / options.outWidth);
            }
            // 计算压缩比率
            options.inSampleSize = calculateInSampleSize(options.outWidth,
                    options.outHeight, maxWidth, maxHeight);
            // 第二次解析将inJustDecodeBounds设置为false，返回图片
            options.inJustDecodeBounds = false;
            // A file that cannot be decoded leaves null here, which callers treat as a miss.
            bitmap = BitmapFactory.decodeFile(imageUrl, options);
        } else
            bitmap = BitmapFactory.decodeFile(imageUrl);

        return bitmap;
    }

    /**
     * return scale bitmap
     *
     * @param bitmap
     * @param width
     * @param height
     * @return
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        // Stretches to exactly width×height, ignoring aspect ratio: 400×200 to 100×100 scales x by
        // 0.25 and y by 0.5. The input bitmap is recycled, so callers keep only the returned one.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) width / w);
        float scaleHeight = ((float) height / h);
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        bitmap.recycle();
        return newbmp;
    }

    /**
     * 将bitmap写入SDcard
     *
     * @param path
     * @param bitmap
     */
    public static void saveBitmapToSDCard(String path, Bitmap bitmap) {
        // Parent directories are made before the mount check, but the file is written only when
        // external storage is mounted. The image is first compressed into memory and then written
        // in one call: JPEG for a path ending in jpg in any case, PNG otherwise, both at quality
        // 100.
        String state = Environment.getExternalStorageState();
        File file = new File(path);
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (path.toLowerCase().endsWith("jpg"))
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                else
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                fos.write(baos.toByteArray());
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {//因为可能open方法抛出异常，所以fos可能为null
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Renders at the drawable's intrinsic size into a new ARGB_8888 bitmap. A drawable without
        // an intrinsic size reports -1, which makes createBitmap throw IllegalArgumentException.
        // setBounds changes the bounds of the drawable passed in.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 获取APK文件的图标
     *
     * @param apkPath
     * @return 如果文件不存在或解析失败，则返回null
     */
    public static Drawable getAPKIcon(Context ctx, String apkPath) {
        try {
            // Reads the icon of an APK file through the framework's internal PackageParser, called
            // by reflection, to get its ApplicationInfo. It then builds a Resources over the APK's
            // assets, using the current display metrics and configuration, to resolve the icon id.
            // Any reflection or parse failure returns null, as does an icon id of 0.
            Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");
            Constructor<?> constructor = pkgParserCls.getConstructor(String.class);
            Object pkgParser = constructor.newInstance(apkPath);
            Log.d("ANDROID_LAB", "pkgParser:" + pkgParser.toString());
            // 这个是与显示有关的, 里面涉及到一些像素显示等等, 我们使用默认的情况
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            Method pkgParserPkg = pkgParserCls.getDeclaredMethod("parsePackage",
                    File.class, String.class, DisplayMetrics.class, int.class);
            Object pkg = pkgParserPkg.invoke(pkgParser, new File(apkPath),
                    apkPath,
                    metrics, 0);
            ApplicationInfo info = (ApplicationInfo) pkg.getClass().getDeclaredField(
                    "applicationInfo").get(pkg);
            Log.d("ANDROID_LAB", "pkg:" + info.packageName + " uid=" + info.uid);

            Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
            // AssetManager本应是hide的。。。
            Constructor<?> assetMagCt = assetMagCls.getConstructor((Class[]) null);
            Object assetMag = assetMagCt.newInstance((Object[]) null);
            Method assetMag_addAssetPath = assetMagCls.getDeclaredMethod("addAssetPath",
                    String.class);
            assetMag_addAssetPath.invoke(assetMag, apkPath);
            // 这里需要一个Resource对象, 用当前的Resource的参数来
            Class<Resources> resCls = Resources.class;
            Resources mRes = ctx.getResources();
            // The constructor is looked up by the runtime classes of the three arguments, so it
            // matches Resources(AssetManager, DisplayMetrics, Configuration).
            Constructor<Resources> resCt = resCls.getConstructor(assetMag.getClass(),
                    mRes.getDisplayMetrics().getClass(),
                    mRes.getConfiguration()
                            .getClass());
            Resources res = resCt.newInstance(assetMag, mRes.getDisplayMetrics(),
                    mRes.getConfiguration());
            if (info.icon != 0) {  // 有可能apk中无icon的...
                Drawable icon = res.getDrawable(info.icon);
                return icon;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }

    /**
     * @param bitmap
     * @param pixels 圆角半径
     * @return
     */
    public static Bitmap getRoundCornerBitmap(Bitmap bitmap, float pixels) {
        // Draws an opaque white rounded rectangle, then draws the bitmap with SRC_IN, which keeps
        // source pixels only where the rectangle has alpha. Corners outside the radius become
        // transparent. The output is a new ARGB_8888 bitmap of the same size, and the input is
        // left unchanged.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        android.graphics.Rect rect = new android.graphics.Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);
        float roundPx = pixels;

        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        //画一个圆角矩形
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 对图片进行模糊处理
     *
     * @param context
     * @param sentBitmap 原图
     * @param radius     模糊半径，小于等于0时返回null
     * @return 模糊后的新图片
     */
    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        // Works on a mutable copy in the source's config; a radius of 0 or less returns null and
        // drops the copy. Otherwise this is a stack blur, a weighted average with triangular
        // weights. It runs once along rows into reds, greens and blues, then once along columns
        // back into pixels.
        Bitmap bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        if (radius > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Uses four int arrays of width*height, so a 1000×1000 image needs about 16 MB of
            // scratch memory on top of the bitmaps.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int lastColumn = width - 1;
            int lastRow = height - 1;
            int pixelCount = width * height;
            int windowSize = radius + radius + 1;
            int[] reds = new int[pixelCount];
            int[] greens = new int[pixelCount];
            int[] blues = new int[pixelCount];
            int[] edges = new int[Math.max(width, height)];
            // half is radius+1, and divisor (radius+1)² equals the sum of the weights radius+1-|k|
            // over the window: radius 2 gives weights 1,2,3,2,1, which sum to 9. divideTable turns
            // a weighted sum of at most 255*divisor into its average by lookup instead of
            // division.
            int half = windowSize + 1 >> 1;
            int divisor = half * half;
            int tableSize = divisor * 256;
            int[] divideTable = new int[tableSize];
            for (int i = 0; i < tableSize; i++) {
                divideTable[i] = i / divisor;
            }
            // stack is a circular buffer of the windowSize RGB triples currently in the window;
            // stackPointer marks the centre.
            int[][] stack = new int[windowSize][3];
            int weightBase = radius + 1;
            int rowStart = 0;
            int pixelIndex = 0;
            // 横向模糊
            for (int y = 0; y < height; y++) {
                // The in sums hold the pixels right of centre, the out sums the centre and the
                // pixels left of it, and sum is the weighted total.
                int redIn = 0, greenIn = 0, blueIn = 0;
                int redOut = 0, greenOut = 0, blueOut = 0;
                int redSum = 0, greenSum = 0, blueSum = 0;
                // Fills the initial window for x = 0. Indices are clamped to the row, so for
                // radius 2 the first pixel is used three times and a row narrower than the window
                // repeats its last pixel.
                for (int k = -radius; k <= radius; k++) {
                    int color = pixels[Math.min(lastColumn, Math.max(k, 0)) + pixelIndex];
                    int[] entry = stack[k + radius];
                    entry[0] = (0xff0000 & color) >> 16;
                    entry[1] = (0xff00 & color) >> 8;
                    entry[2] = color & 0xff;
                    int weight = weightBase - Math.abs(k);
                    redSum += entry[0] * weight;
                    greenSum += entry[1] * weight;
                    blueSum += entry[2] * weight;
                    if (k > 0) {
                        redIn += entry[0];
                        greenIn += entry[1];
                        blueIn += entry[2];
                    } else {
                        redOut += entry[0];
                        greenOut += entry[1];
                        blueOut += entry[2];
                    }
                }
                int stackPointer = radius;
                for (int x = 0; x < width; x++) {
                    reds[pixelIndex] = divideTable[redSum];
                    greens[pixelIndex] = divideTable[greenSum];
                    blues[pixelIndex] = divideTable[blueSum];
                    // Rolling update per step: subtracting out removes one weight from each
                    // left-side pixel and drops the oldest. The entering pixel joins in, and sum
                    // += in adds one weight to each right-side pixel. Then the new centre moves
                    // from in to out.
                    redSum -= redOut;
                    greenSum -= greenOut;
                    blueSum -= blueOut;
                    int[] entry = stack[(stackPointer - radius + windowSize) % windowSize];
                    redOut -= entry[0];
                    greenOut -= entry[1];
                    blueOut -= entry[2];
                    // The entering column min(x+radius+1, lastColumn) is the same for every row,
                    // so it is cached in edges during row 0.
                    if (y == 0) {
                        edges[x] = Math.min(x + radius + 1, lastColumn);
                    }
                    // rowStart equals the index of the row's first pixel, so this reads the
                    // entering pixel of the current row.
                    int color = pixels[edges[x] + rowStart];
                    entry[0] = (0xff0000 & color) >> 16;
                    entry[1] = (0xff00 & color) >> 8;
                    entry[2] = color & 0xff;
                    redIn += entry[0];
                    greenIn += entry[1];
                    blueIn += entry[2];
                    redSum += redIn;
                    greenSum += greenIn;
                    blueSum += blueIn;
                    stackPointer = (stackPointer + 1) % windowSize;
                    entry = stack[stackPointer];
                    redOut += entry[0];
                    greenOut += entry[1];
                    blueOut += entry[2];
                    redIn -= entry[0];
                    greenIn -= entry[1];
                    blueIn -= entry[2];
                    pixelIndex++;
                }
                rowStart += width;
            }
            // 纵向模糊
            for (int x = 0; x < width; x++) {
                int redIn = 0, greenIn = 0, blueIn = 0;
                int redOut = 0, greenOut = 0, blueOut = 0;
                int redSum = 0, greenSum = 0, blueSum = 0;
                // The column pass reads the row-blurred channels. rowOffset starts radius rows
                // above row 0 and is clamped to row 0, so the top pixel is repeated.
                int rowOffset = -radius * width;
                for (int k = -radius; k <= radius; k++) {
                    int index = Math.max(0, rowOffset) + x;
                    int[] entry = stack[k + radius];
                    entry[0] = reds[index];
                    entry[1] = greens[index];
                    entry[2] = blues[index];
                    int weight = weightBase - Math.abs(k);
                    redSum += reds[index] * weight;
                    greenSum += greens[index] * weight;
                    blueSum += blues[index] * weight;
                    if (k > 0) {
                        redIn += entry[0];
                        greenIn += entry[1];
                        blueIn += entry[2];
                    } else {
                        redOut += entry[0];
                        greenOut += entry[1];
                        blueOut += entry[2];
                    }
                    // Stopping the advance once k reaches lastRow keeps rowOffset at most
                    // lastRow*width, so columns shorter than the window repeat their bottom pixel.
                    if (k < lastRow) {
                        rowOffset += width;
                    }
                }
                int stackPointer = radius;
                int index = x;
                for (int y = 0; y < height; y++) {
                    // 保留原有的透明度
                    pixels[index] = 0xff000000 & pixels[index] | divideTable[redSum] << 16
                            | divideTable[greenSum] << 8 | divideTable[blueSum];
                    redSum -= redOut;
                    greenSum -= greenOut;
                    blueSum -= blueOut;
                    int[] entry = stack[(stackPointer - radius + windowSize) % windowSize];
                    redOut -= entry[0];
                    greenOut -= entry[1];
                    blueOut -= entry[2];
                    if (x == 0) {
                        // Offset of the row entering the window, min(y+radius+1, lastRow)*width,
                        // cached while column 0 is processed.
                        edges[y] = Math.min(y + weightBase, lastRow) * width;
                    }
                    int source = edges[y] + x;
                    entry[0] = reds[source];
                    entry[1] = greens[source];
                    entry[2] = blues[source];
                    redIn += entry[0];
                    greenIn += entry[1];
                    blueIn += entry[2];
                    redSum += redIn;
                    greenSum += greenIn;
                    blueSum += blueIn;
                    stackPointer = (stackPointer + 1) % windowSize;
                    entry = stack[stackPointer];
                    redOut += entry[0];
                    greenOut += entry[1];
                    blueOut += entry[2];
                    redIn -= entry[0];
                    greenIn -= entry[1];
                    blueIn -= entry[2];
                    index += width;
                }
            }
            // Writes the result into the copy; sentBitmap itself is never changed.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }
        return null;
    }

    /**
     * Runs submitted tasks one at a time in submission order, each on THREAD_POOL_EXECUTOR. Each
     * task's wrapper schedules the next one from its finally block, so a throwing task does not
     * stall the queue. activeRunnable is null only while idle, which is when execute starts the
     * queue itself.
     */
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> taskQueue = new ArrayDeque<Runnable>();
        Runnable activeRunnable;

        @Override
        public synchronized void execute(final Runnable r) {
            taskQueue.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (activeRunnable == null)
                scheduleNext();
        }

        /**
         * Synchronized with execute so that a finishing task and a new submission cannot both
         * start a runnable.
         */
        protected final synchronized void scheduleNext() {
            if ((activeRunnable = taskQueue.poll()) != null)
                THREAD_POOL_EXECUTOR.execute(activeRunnable);
        }

    }

    public static class Rect {
        /**
         * Decode bounds in pixels; when both are 0, the disk and sampling paths decode at full
         * size.
         */
        public int maxWidth;
        public int maxHeight;

        public Rect(int w, int h) {
            this.maxWidth = w;
            this.maxHeight = h;
        }
    }

    /**
     * 处理图片类
     */
    abstract class ImageAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * url is the key this task is registered under in taskMap. targetViews are the views
         * filled when it finishes; addViewToTask appends to them while the task is pending.
         */
        public String url;
        public ArrayList<ImageView> targetViews = new ArrayList<ImageView>();
    }

    /**
     * 本地加载成功时回调，此回调运行在主线程
     */
    abstract class LocalImageLoadCallBack {
        /**
         * Receives the finished lookup task so that its targetViews can be filled.
         */
        abstract void onLoadSuccess(ImageAsyncTask myAsyncTask, android.graphics.Bitmap bitmap);

        /**
         * Called on a miss and must start the download. view is the first waiting view, or null
         * for getImage.
         */
        abstract void onLoadStart(String url, ImageView view);
    }

    /**
     * Results arrive from onPostExecute on the main thread. getImage's argument checks call
     * onImageDownloadFaild directly on the calling thread.
     */
    public interface OnImageDownloadOkListener {
        void onImageDownloadOk(Bitmap bmp);

        void onImageDownloadFaild(String errorDetail);
    }

    /**
     * Byte-bounded map from URL to Bitmap. It keeps LinkedHashMap's default insertion order, so
     * eviction drops the oldest-inserted entries, not the least recently read ones. currentSize is
     * the sum of getByteCount over the stored bitmaps.
     */
    class MyLruCache extends LinkedHashMap {
        long maxSize;
        long currentSize;

        public MyLruCache(long maxSize) {
            this.maxSize = maxSize;
        }

        @Override
        public Object put(Object key, Object value) {
            // Routed through putBitmap so that plain put calls get the same size accounting.
            return putBitmap((String) key, (Bitmap) value);
        }

        @Override
        public Object remove(Object key) {
            // Routed through removeBitmap so that currentSize stays in step with the map contents.
            return removeBitmap(key);
        }

        /**
         * Adds the entry, then evicts from the head until the total fits, so an entry larger than
         * maxSize evicts everything, itself included. Example: with maxSize 8,388,608, one
         * 1080×1920 ARGB_8888 bitmap of 8,294,400 bytes fits alone, and a second one evicts the
         * first.
         */
        public final Bitmap putBitmap(String key, Bitmap value) {
            int size = value.getByteCount();
            super.put(key, value);
            currentSize += size;
            if (currentSize > maxSize) {
                while (currentSize > maxSize) {
                    removeBitmap(keySet().toArray()[0]);
                }
            }
            return value;
        }

        private Bitmap removeBitmap(Object key) {
            // The key must be present: its size is read before removal. Evicted bitmaps are only
            // dropped from the map, not recycled.
            int size = ((Bitmap) get(key)).getByteCount();
            Bitmap bp = (Bitmap) super.remove(key);
            currentSize -= size;
            return bp;
        }
    }

    /**
     * 存放正在执行的线程task的集合
     */
    class NoRepeatTaskHashMap extends HashMap {
        @Override
        public Object put(Object key, Object value) {
            // Routed through putTaskIfAbsent, so even a plain put cannot replace a pending task
            // for a URL.
            return putTaskIfAbsent((String) key, (ImageAsyncTask) value);
        }

        public final ImageAsyncTask putTaskIfAbsent(String url, ImageAsyncTask task) {
            // Returns null in both cases, because super.put's previous value is null when get has
            // just found no entry.
            if (get(url) == null)
                return (ImageAsyncTask) super.put(url, task);
            return null;
        }

        public final boolean addViewToTask(String url, ImageView view) {
            // Returns true whenever the URL has an entry, so the caller starts no task of its own.
            // The view is added only if it is not already listed, compared by equals.
            if (containsKey(url)) {
                boolean isHasTarget = false;
                for (ImageView imageView : ((ImageAsyncTask) get(url)).targetViews) {
                    if (imageView.equals(view)) {
                        isHasTarget = true;
                        break;
                    }
                }
                if (!isHasTarget && get(url) != null)
                    ((ImageAsyncTask) get(url)).targetViews.add(view);
                return true;
            }
            return false;
        }

        public final void removeViewFromTasks(ImageView view) {
            // Detaches view from every pending task, compared by identity. The iterator's remove
            // avoids ConcurrentModificationException. The tasks keep running and their entries
            // stay in the map.
            for (Iterator iterator = entrySet().iterator(); iterator.hasNext(); ) {
                java.util.Map.Entry taskItem = (java.util.Map.Entry) iterator.next();
                ImageAsyncTask imageAsyncTask = (ImageAsyncTask) taskItem.getValue();
                for (Iterator iterator2 = imageAsyncTask.targetViews.iterator(); iterator2
                        .hasNext(); ) {
                    ImageView imageView = (ImageView) iterator2.next();
                    if (imageView == view) {
                        iterator2.remove();
                        MyLog.outLogDetail("TASK:" + "remove" + imageView);
                    }
                }

            }

        }

        @Override
        public String toString() {
            // Lists each task and its target views by identity hash, for logging.
            String string = "NoRepeatTaskHashMap[";
            for (Iterator iterator = entrySet().iterator(); iterator.hasNext(); ) {
                java.util.Map.Entry taskItem = (java.util.Map.Entry) iterator.next();
                ImageAsyncTask imageAsyncTask = (ImageAsyncTask) taskItem.getValue();
                string += "ImageAsyncTask-" + Integer.toHexString(System.identityHashCode(imageAsyncTask)) + "[targets[";
                for (Iterator iterator2 = imageAsyncTask.targetViews.iterator(); iterator2
                        .hasNext(); ) {
                    ImageView imageView = (ImageView) iterator2.next();
                    string += Integer.toHexString(System.identityHashCode(imageView)) + ",";
                }
                string += "]]";
            }
            string += "]";
            return string;
        }
    }
}
