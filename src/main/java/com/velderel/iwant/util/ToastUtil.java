/*
 * Shows centered short toasts through one shared Toast.
 */
package com.velderel.iwant.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.velderel.iwant.MyApplication;

public class ToastUtil {
	private static Toast toast;

	public static synchronized void show(Context context, String info) {
		if (toast == null) {
			toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			// The earlier toast is cancelled first, so a new message replaces it at once rather
			// than waiting in the queue.
			toast.cancel();
			toast = null;
			toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	public static synchronized void show(String info) {
		if (toast == null) {
			// Uses the application Context, so it can be called without an activity at hand.
			toast = Toast.makeText(MyApplication.getContext(), info,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			toast.cancel();
			toast = null;
			toast = Toast.makeText(MyApplication.getContext(), info,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
