/*
 * Builds a preview Bitmap for a video file by calling MediaMetadataRetriever through reflection.
 * On API 9 and lower it takes a frame with captureFrame. On newer versions it first tries embedded
 * cover art and falls back to getFrameAtTime. It returns null on any failure, and the retriever is
 * always released in the finally block.
 */
package com.velderel.iwant.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CreateVideoThumbnail {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Bitmap createVideoThumbnail(String filePath) {

		Class clazz = null;
		Object instance = null;
		try {
			clazz = Class.forName("android.media.MediaMetadataRetriever");
			instance = clazz.newInstance();
			// 设置数据源
			Method method = clazz.getMethod("setDataSource", String.class);
			// A bad path or an unreadable file makes this throw, wrapped in
			// InvocationTargetException. That case is logged and the method returns null.
			method.invoke(instance, filePath);
			Bitmap bitmap = null;
			if (Build.VERSION.SDK_INT <= 9) {
				// API 9及以前版本的调用方法
				bitmap = (Bitmap) clazz.getMethod("captureFrame").invoke(
						instance);
			} else {
				// 新版本的调用方法
				byte[] data = (byte[]) clazz.getMethod("getEmbeddedPicture")
						.invoke(instance);
				if (data != null) {
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
				// This also covers art bytes that BitmapFactory cannot decode, since
				// decodeByteArray returns null for them.
				if (bitmap == null) {
					bitmap = (Bitmap) clazz.getMethod("getFrameAtTime")
							.invoke(instance);
				}
			}
			return bitmap;
		} catch (IllegalArgumentException ex) {
		} catch (RuntimeException ex) {
		} catch (InstantiationException e) {
			Log.e("TAG", "createVideoThumbnail", e);
		} catch (InvocationTargetException e) {
			Log.e("TAG", "createVideoThumbnail", e);
		} catch (ClassNotFoundException e) {
			Log.e("TAG", "createVideoThumbnail", e);
		} catch (NoSuchMethodException e) {
			Log.e("TAG", "createVideoThumbnail", e);
		} catch (IllegalAccessException e) {
			Log.e("TAG", "createVideoThumbnail", e);
		} finally {
			// release runs on every path once the instance exists. Errors from it are ignored, so
			// they never replace the returned result.
			try {
				if (instance != null) {
					clazz.getMethod("release").invoke(instance);
				}
			} catch (Exception e) {
			}
		}
		return null;
	}
}
