/*
 * Builds and shows a two-button AlertDialog with a fixed title; the three-argument form passes a
 * null cancel listener on to the four-argument form, which does all the work.
 */
package com.velderel.iwant.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirmation dialogs.
 */
public class DialogUtil {

	/**
	 * A dialog with the message and the buttons "确定" and "取消". "确定" runs yes; "取消" only
	 * closes the dialog.
	 */
	public static void showYesOrNoDialog(Context context, String msg,
			DialogInterface.OnClickListener yes) {
		showYesOrNoDialog(context, msg, yes, null);
	}

	/**
	 * As above, and "取消" runs no. Either button closes the dialog; a null listener only closes
	 * it.
	 */
	public static void showYesOrNoDialog(Context context, String msg,
			DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", yes);
		builder.setNegativeButton("取消", no);
		// A new dialog is built and shown on each call, and nothing keeps a reference to it.
		builder.create().show();
	}
}
