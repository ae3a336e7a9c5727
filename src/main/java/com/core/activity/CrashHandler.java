/*
 * Installs itself as the process-wide default handler for uncaught exceptions. When a thread dies,
 * it logs the exception and writes the full stack trace chain to a timestamped file under the
 * activity's cache "/error" directory. It then waits three seconds and kills the process. init
 * must run with an activity before any crash, because the report location is resolved through that
 * activity.
 */
package com.core.activity;

import android.text.format.DateFormat;
import android.util.Log;

import com.core.manager.StorageManager;
import com.core.utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Properties;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public final static boolean DEBUG = true;
	public final static String TAG = "CrashHandler";

	// CrashHandler实例
	private static CrashHandler instance;
	// 程序的Context对象
	BaseActivity activity;
	// 用来存储异常信息
	private Properties crashProperties = new Properties();

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultHandler;

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		// Created lazily on the first call, and every later call returns that same object.
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 初始化
	 * 
	 * @param activity
	 */
	public void init(BaseActivity activity) {
		this.activity = activity;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// From here on, an uncaught exception on any thread of the process reaches
		// uncaughtException below.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		MyLog.outLogDetail("123");
		if (ex != null) {
			ex.printStackTrace();
			MyLog.outInnerLogDetail("程序出错:" + ex.getLocalizedMessage());
			new Thread() {
				public void run() {
				}
			}.start();
			// The report is written on the crashing thread itself, before the pause, so it is
			// complete before the process is killed.
			saveCrashReport(ex);
		}

		// This runs whether or not ex was null, and the process is always killed afterwards, so
		// this method never returns to the dying thread.
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			Log.e(TAG, "Error : ", e);
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);

	}

	/** 保存错误信息到文件中 */
	private String saveCrashReport(Throwable ex) {

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		// Each throwable in the cause chain is printed in full, and printStackTrace already adds
		// "Caused by" sections, so a cause's frames appear both there and again on their own.
		do {
			ex.printStackTrace(pw); // print the exception
			ex = ex.getCause(); // get the cause of the exception
		} while (ex != null); // iterate through all causes

		String crashInfo = sw.toString();
		pw.close();

		// 保存异常堆栈信息
		crashProperties.put("STACK_TRACE", crashInfo);
		long timestamp = System.currentTimeMillis();
		new DateFormat();

		// 以当前时间创建log文件
		String fileName = "crash-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(timestamp) + ".txt";
		try {

			FileOutputStream trace = new FileOutputStream(new File(StorageManager.getCacheDir(activity, "/error"),
					fileName));
			// The trace is stored in Properties format, so its line breaks are escaped into a
			// single STACK_TRACE entry.
			crashProperties.store(trace, "");
			trace.flush();
			trace.close();
		} catch (Exception e) {
			MyLog.outInnerLogDetail("an error occured while writing report file..." + e.getMessage());
			e.printStackTrace();
			// A null return marks a failed write.
			fileName = null;
		}

		return fileName;
	}

}
