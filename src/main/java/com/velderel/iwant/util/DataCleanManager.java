/*
 * getFolderSize walks a folder tree recursively and sums the file lengths, and getFormatSize turns
 * such a byte count into display text. deleteFilesByDirectory empties a folder tree recursively
 * but keeps the top folder.
 */
package com.velderel.iwant.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and removal of the app's cached files.
 */
public class DataCleanManager {

	/**
	 * The total size in bytes of the files under file (the file itself when it is not a folder).
	 * A missing file counts 0.
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		if (null == file || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		File[] children = file.listFiles();
		// listFiles returns null on an I/O error or a missing permission; the folder then counts
		// as empty.
		if (null == children) {
			return 0;
		}
		for (File child : children) {
			size += getFolderSize(child);
		}
		return size;
	}

	/**
	 * A byte count as text: below 1 KB "0K" (or "xB" when there are some bytes), then KB, MB, GB
	 * and TB with two decimals, e.g. 1536 gives "1.50KB".
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			if (size <= 0) {
				return "0K";
			}
			return (long) size + "B";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return format(kiloByte) + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return format(megaByte) + "MB";
		}
		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			return format(gigaByte) + "GB";
		}
		return format(teraBytes) + "TB";
	}

	private static String format(double value) {
		// Double.toString runs first, so BigDecimal sees the short decimal text rather than the
		// exact binary value, and HALF_UP rounds it as written: 1.005 gives "1.01".
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP)
				.toPlainString();
	}

	/**
	 * Deletes everything under directory: files, and sub folders with their contents. The folder
	 * itself stays, so the app can keep writing into it.
	 */
	public static void deleteFilesByDirectory(File directory) {
		if (null == directory || !directory.exists() || !directory.isDirectory()) {
			return;
		}
		File[] children = directory.listFiles();
		if (null == children) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// Sub folders are emptied first because File.delete fails on a folder that still
				// has contents; a failed delete is ignored.
				deleteFilesByDirectory(child);
			}
			child.delete();
		}
	}
}
