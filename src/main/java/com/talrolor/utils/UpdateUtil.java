/*
 * Keeps a single instance that compares the installed versionName with a server version. When the
 * server's version is larger, it asks through a yes/no dialog before starting the download service
 * with the APK address.
 */
package com.talrolor.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.velderel.iwant.UpdateService;
import com.velderel.iwant.util.DialogUtil;
import com.velderel.iwant.util.ToastUtil;

/**
 * Version check: compares the app's version with the newest one the server names and, when the
 * server's is newer and the user agrees, has UpdateService download the APK and hand it to the
 * system installer.
 */
public class UpdateUtil {

	private static UpdateUtil instance;

	private Context mContext;

	private UpdateUtil(Context context) {
		mContext = context;
	}

	public static synchronized UpdateUtil getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateUtil(context);
		}
		// Replaced on every call, so the dialog and the service use the most recent caller's
		// context.
		instance.mContext = context;
		return instance;
	}

	/**
	 * serverVersion: the newest version ("1.2"); apkUrl: where its APK is downloaded from.
	 */
	public void startCheck(String serverVersion, final String apkUrl) {
		// An equal or older version only toasts. A null serverVersion splits into no parts and so
		// counts as all zeros, which means it never wins.
		if (compare(serverVersion, getVersionName()) > 0) {
			DialogUtil.showYesOrNoDialog(mContext, "发现新版本" + serverVersion + "，是否下载更新？",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(mContext, UpdateService.class);
							intent.putExtra("UPDATE_URL", apkUrl);
							mContext.startService(intent);
						}
					});
		} else {
			ToastUtil.show("当前已是最新版本");
		}
	}

	private String getVersionName() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package counts as version "0", so any server version above zero offers
			// the update.
			return "0";
		}
	}

	/**
	 * Compares dotted versions part by part as numbers: "1.10" is newer than "1.9".
	 */
	private static int compare(String a, String b) {
		String[] x = a == null ? new String[0] : a.trim().split("\\.");
		String[] y = b == null ? new String[0] : b.trim().split("\\.");
		// Example: "1.10" against "1.9" gives [1,10] and [1,9]. Part 0 ties at 1 and part 1 gives
		// 10 > 9, so the result is 1. Missing parts count as 0, so "1.2" equals "1.2.0".
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? toInt(x[i]) : 0;
			int q = i < y.length ? toInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int toInt(String s) {
		try {
			// A non-numeric part counts as 0. For example, "1.2-beta" becomes [1, 0] and compares
			// equal to "1.0".
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
