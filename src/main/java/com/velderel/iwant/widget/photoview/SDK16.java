/*
 * Static helper that posts a runnable to the view's next animation frame.
 */
package com.velderel.iwant.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

	public static void postOnAnimation(View v, Runnable r) {
		v.postOnAnimation(r);
	}
}
