/*
 * Downloads the file at a URL into a timestamp-named .apk file in the download cache directory, on
 * a new background thread, and reports progress, completion or failure through a DownloadListener.
 * The caller's thread only checks that external storage is mounted and starts the worker. Every
 * later callback arrives on the worker thread, so a listener that touches the UI must switch
 * threads itself. The target folder comes from StorageManager.getCacheDir, so it depends on which
 * kind of Context is passed in.
 */
package com.core.manager;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadManager {

    /**
     * 从服务器中下载文件
     *
     * @param path     下载路径
     * @param listener 回调函数
     */
    public static void getFileFromServer(final Context context, final String path, final DownloadListener listener) {
        // When storage is not mounted, no thread is started and onError is called synchronously on
        // the caller's thread.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            new Thread() {
                public void run() {
                    try {
                        URL url = new URL(path);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(5 * 1000);
                        // The content length is read before the body stream is opened, and every
                        // progress value is divided by it.
                        int max = conn.getContentLength();

                        InputStream inStream = conn.getInputStream();
                        //生成文件
                        File file = new File(StorageManager.getCacheDir(context, StorageManager.DIR_DOWNLOADED_FILE), System.currentTimeMillis() + ".apk");

                        FileOutputStream outStream = new FileOutputStream(file);
                        //获得字符输入流
                        BufferedInputStream bis = new BufferedInputStream(inStream);

                        int len = 0;
                        byte[] buffer = new byte[1024];
                        int total = 0;
                        float progress = 0;
                        // 循环读取
                        while ((len = bis.read(buffer)) != -1) {
                            outStream.write(buffer, 0, len);
                            total += len;
                            // Progress is the fraction of bytes received so far; for example, 512
                            // of 2048 bytes gives 0.25.
                            progress = (float) (total * 1.0 / max);
                            if (listener != null)
                                listener.onProgress(progress);
                        }
                        //关闭流
                        outStream.close();
                        bis.close();
                        inStream.close();
                        //返回file
                        if (listener != null)
                            listener.onCompleted(file.getPath());

                    } catch (Exception e) {
                        // Any exception from connecting, reading or writing ends the download, and
                        // the message passed to onError may be null.
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(e.getMessage());
                    }
                }
            }.start();
        } else {
            if (listener != null)
                listener.onError("没有挂在SD卡");
        }
    }


    /**
     * Receives download events; passing a null listener is allowed and simply drops all events.
     */
    public interface DownloadListener {
        void onProgress(float progress);

        void onCompleted(String filePath);

        void onError(String errorMsg);
    }
}
