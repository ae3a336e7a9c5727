/*
 * Resolves an image Uri to a file path. A file Uri gives its path directly and any other Uri is
 * looked up in the MediaStore DATA column. The result is null for a null Uri, a failed query or an
 * empty cursor.
 */
package com.talrolor.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片工具
 */
public class ImageTool {

	/** 图片的文件路径：file: 地址直接取路径，content: 地址从媒体库查出 */
	public static String getPath(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
