/*
 * Keeps one shared full-screen loading dialog with a frame animation. Calling show again stops and
 * dismisses the previous dialog before it builds a new one. close stops the animation and
 * dismisses the dialog.
 */
package com.velderel.iwant.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.velderel.iwant.R;

public class LoadingUtil {

	static Dialog dialog = null;
	static AnimationDrawable loadingAnimation;

	public static void show(Context context) {

		if (dialog != null) {
			if(loadingAnimation != null)loadingAnimation.stop();
			dialog.dismiss();
		}

		// The dialog uses the my_dialog style and inflates the tranparent_dialog layout.
		dialog = new Dialog(context,R.style.my_dialog);

		View v = LayoutInflater.from(context).inflate(R.layout.tranparent_dialog, null);

		Window win = dialog.getWindow();
		LayoutParams params = new LayoutParams();
		params.gravity = Gravity.CENTER;

		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		win.setAttributes(params);
		dialog.setContentView(v,params);
		ImageView lv = (ImageView) v.findViewById(R.id.progressbar_loading);
	
		// The cast requires the ImageView's background in the layout to be an AnimationDrawable;
		// any other drawable throws ClassCastException.
		loadingAnimation = (AnimationDrawable) lv.getBackground();
		loadingAnimation.start();
		

		// Touches outside the dialog do not close it, so it stays up until close or the next show.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	
	public static void close(){
		// The dialog reference is kept after dismissal, so a second close dismisses the same
		// dialog again.
		if (dialog != null) {
			if(loadingAnimation != null)loadingAnimation.stop();
			dialog.dismiss();
		}
	}
}
