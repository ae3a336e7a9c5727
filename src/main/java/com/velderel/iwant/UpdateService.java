/*
 * Background service that downloads an APK from the UPDATE_URL extra, shows progress in an ongoing
 * notification, and starts the package installer when done. onStart checks the extras and calls
 * doDownload. doDownload checks external storage, builds the notification, then runs
 * UpdateUtil.getFileFromServer on a worker thread. The worker reports only through mHandler
 * messages. handleMessage runs on the main thread and does all notification, toast and stopSelf
 * work. isRunning is volatile because both threads read and write it.
 */
package com.velderel.iwant;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.velderel.iwant.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {

	static final String UPDATE_URL = "UPDATE_URL";
	static final String IMAGE_RESOURSEID = "IMAGE_RESOURSEID";
	static final String TAG = UpdateService.class.getName();
	/**
	 * One shared id, so progress updates replace a single notification and cancel removes it.
	 */
	static final int UPDATE_NOTIFICATION_ID = 1001;
	private String mDownloadPath;

	/**
	 * Codes the worker sends to mHandler. obj is an Integer percentage for progress and the
	 * save-folder String for finish.
	 */
	public static final int MSG_REFRESH_UPDATE_PROGRESS = 0;
	public static final int MSG_DOWNLOAD_FAILED = 1;
	public static final int MSG_DOWNLOAD_FINISH = 2;
	public static final int MSG_SDCARD_DISABLE = 3;

	private Context mContext;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private volatile boolean isRunning;

	private int image_resourseId;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_UPDATE_PROGRESS:
				// Drops queued older progress messages, so stale values are not drawn after a
				// newer one.
				removeMessages(MSG_REFRESH_UPDATE_PROGRESS);
				// Bar maximum 100 matches the 0–100 percentage computed in getFileFromServer.
				mNotification.contentView.setProgressBar(R.id.progressBar, 100,
						(Integer) msg.obj, false);
				mNotification.contentView.setTextViewText(
						R.id.progressText,
						new StringBuilder(getString(
								R.string.update_downloading_hint,
								String.valueOf((Integer) msg.obj))).append("%")
								.toString());
				mNotificationManager.notify(UPDATE_NOTIFICATION_ID,
						mNotification);
				break;
			case MSG_DOWNLOAD_FAILED:
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				mNotificationManager.cancel(UPDATE_NOTIFICATION_ID);
				stopSelf();
				break;
			case MSG_DOWNLOAD_FINISH:
				String downloadPath = (String) msg.obj;
				isRunning = false;
				Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();
				mNotificationManager.cancel(UPDATE_NOTIFICATION_ID);
				// The file name must match the one getFileFromServer writes into that folder.
				UpdateUtil
						.installApk(mContext, new File(downloadPath, "CampusApp.apk"));
				stopSelf();
				break;
			case MSG_SDCARD_DISABLE:
				Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
				stopSelf();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate() {
		mContext = this;
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent == null)
			return;
		String url = intent.getStringExtra(UPDATE_URL);
		String image_resourse = intent.getStringExtra(IMAGE_RESOURSEID);
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(mContext, "下载链接错误", Toast.LENGTH_SHORT).show();
		} else {
			if (TextUtils.isEmpty(image_resourse)) {
				image_resourseId = R.drawable.ic_launcher;
			} else {
				// The extra must be a decimal integer string, or parseInt throws
				// NumberFormatException. An unset or empty extra falls back to the launcher icon.
				image_resourseId = Integer.parseInt(image_resourse);
			}
			doDownload(url);
		}
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void doDownload(final String url) {
		// Without mounted external storage no thread starts; the handler shows the SD-card toast
		// and stops the service.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			isRunning = true;
			// 文件保存路径
			mDownloadPath = FileUtils.getWorkPath() + "filepath";
			initNotification();
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Normally runs once. A completed download clears isRunning, and any exception
					// clears it and posts MSG_DOWNLOAD_FAILED.
					while (Thread.currentThread() != null && isRunning) {
						try {
							// 下载文件
							UpdateUtil.getFileFromServer(url, mDownloadPath,
									mHandler);
							isRunning = false;
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
							isRunning = false;
							mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
						}
					}
				}
			}).start();
		} else {
			mHandler.sendEmptyMessage(MSG_SDCARD_DISABLE);
		}
	}

	private void initNotification() {
		String notificationTitle = getString(R.string.update_downloading);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification(image_resourseId, notificationTitle,
				System.currentTimeMillis());
		// FLAG_NO_CLEAR keeps the progress notification from being swiped away; the handler
		// cancels it on finish or failure.
		mNotification.flags = Notification.FLAG_NO_CLEAR;

		Intent intent = new Intent();
		PendingIntent.getActivity(mContext, 0, intent, 0);
		mNotification.contentView = new RemoteViews(
				"com.velderel.iwant", R.layout.layout_download_notification);
		mNotification.contentView.setProgressBar(R.id.progressBar, 100, 0,
				false);
		mNotification.contentView.setImageViewResource(R.id.notificationImage,
				image_resourseId);
		mNotification.contentView.setTextViewText(
				R.id.progressText,
				new StringBuilder(mContext.getString(R.string.update_downloading_hint, "0"))
						.append("%").toString());
		mNotificationManager.notify(UPDATE_NOTIFICATION_ID, mNotification);
	}

	private static class UpdateUtil {
		private static final String TAG = "UpdateUtil";

		private static File getFileFromServer(String path, String savePath,
				Handler handler) throws Exception {
			File folder = new File(savePath);
			if (!folder.exists())
				folder.mkdirs();
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			// This is -1 when the server sends no length. The max > 0 check then suppresses
			// progress, and finish is posted only after the stream ends.
			int max = conn.getContentLength();
			InputStream is = conn.getInputStream();

			File file = new File(savePath, "CampusApp.apk");
			if (!file.exists())
				file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// Example: max 200000 and total 10240 gives 5.12, rounded to 5, a multiple of 5,
				// so progress is sent. Several reads can round to the same value and repeat it.
				int percentage = Math.round(total / (float) max * 100);
				if (max > 0 && percentage % 5 == 0) {
					handler.obtainMessage(MSG_REFRESH_UPDATE_PROGRESS,
							Integer.valueOf(percentage)).sendToTarget();
				}
				// With a known length, finish is posted once total reaches max.
				if (total == max) {
					handler.obtainMessage(MSG_DOWNLOAD_FINISH, savePath)
							.sendToTarget();
				}
			}
			fos.close();
			bis.close();
			is.close();
			if (max <= 0) {
				handler.obtainMessage(MSG_DOWNLOAD_FINISH, savePath)
						.sendToTarget();
			}
			return file;
		}

		// install apk
		private static void installApk(Context context, File file) {
			Intent intent = new Intent();
			// 执行动作
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);

			String type = getMIMEType(file);
			// 执行的数据类型
			intent.setDataAndType(Uri.fromFile(file), type);
			context.startActivity(intent);
		}

		private static String getMIMEType(File f) {
			String type = "";
			String fName = f.getName();
			/* 取得扩展名 */
			String end = fName
					.substring(fName.lastIndexOf(".") + 1, fName.length())
					.toLowerCase();

			/* 依扩展名的类型决定MimeType */
			if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
					|| end.equals("xmf") || end.equals("ogg")
					|| end.equals("wav")) {
				type = "audio";
			} else if (end.equals("3gp") || end.equals("mp4")) {
				type = "video";
			} else if (end.equals("jpg") || end.equals("gif")
					|| end.equals("png") || end.equals("jpeg")
					|| end.equals("bmp")) {
				type = "image";
			} else if (end.equals("apk")) {
				type = "application/vnd.android.package-archive";
			} else {
				type = "*";
			}
			/* 非apk类型补上通配子类型 */
			if (end.equals("apk")) {
			} else {
				type += "/*";
			}
			return type;
		}

	}
}
