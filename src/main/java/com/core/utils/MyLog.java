/*
 * Writes debug messages tagged with the caller's file name and line number, but only after
 * openInnerLog has switched logging on. The output methods differ only in log level and separator
 * text.
 */
package com.core.utils;

import android.util.Log;

/**
 * 日志工具类，输出调用处的文件名与行号
 */
public class MyLog {

	public static final String TAG="----FrameWork----";
	/**
	 * False by default, so every output method does nothing until openInnerLog is called. The flag
	 * is tested before any stack trace is built.
	 */
	public static boolean hasLog=false;

	public static void openInnerLog(){
		hasLog=true;
	}

	public static void outInnerLogDetail(Object result){
		if(hasLog){
			//调用者所在的栈帧
			StackTraceElement element=new Throwable().getStackTrace()[1];
			Log.i(TAG, element.getFileName()+": Line "+element.getLineNumber()+"---result--->"+result);
		}
	}

	public static void outLogDetail(Object result){
		if(hasLog){
			StackTraceElement element=new Throwable().getStackTrace()[1];
			Log.i(TAG, element.getFileName()+": Line "+element.getLineNumber()+"---result--->"+result);
		}
	}

	public static void outLogDetailInfo(Object result){
		if(hasLog){
			StackTraceElement element=new Throwable().getStackTrace()[1];
			Log.i(TAG, element.getFileName()+": Line "+element.getLineNumber()+"::::::"+result);
		}
	}

	/**
	 * Same format as outLogDetailInfo, but logged at verbose level; the next method uses warning
	 * level.
	 */
	public static void outLogDetailVerbose(Object result){
		if(hasLog){
			StackTraceElement element=new Throwable().getStackTrace()[1];
			Log.v(TAG, element.getFileName()+": Line "+element.getLineNumber()+"::::::"+result);
		}
	}

	public static void outLogDetailWarning(Object result){
		if(hasLog){
			StackTraceElement element=new Throwable().getStackTrace()[1];
			Log.w(TAG, element.getFileName()+": Line "+element.getLineNumber()+"::::::"+result);
		}
	}
}
