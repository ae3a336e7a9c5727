/*
 * Logs the current heap figures from Runtime in megabytes with two decimals: used (total minus
 * free), allocated total, free and max.
 */
package com.core.manager;

import com.core.utils.MyLog;

/**
 * 内存使用情况
 */
public class MemoryManager {

	private static final long MB = 1024 * 1024;

	public static void showMem() {
		Runtime runtime = Runtime.getRuntime();
		long max = runtime.maxMemory();
		long total = runtime.totalMemory();
		long free = runtime.freeMemory();
		long used = total - free;
		MyLog.outInnerLogDetail("内存: 已用" + format(used) + "MB, 已分配" + format(total) + "MB, 空闲" + format(free) + "MB, 最大" + format(max) + "MB");
	}

	/**
	 * Example: 3145728 bytes prints 3.00; Locale.US keeps the decimal separator a dot.
	 */
	private static String format(long bytes) {
		return String.format(java.util.Locale.US, "%.2f", bytes / (double) MB);
	}
}
