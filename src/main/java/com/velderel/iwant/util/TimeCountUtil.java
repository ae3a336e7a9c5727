/*
 * Drives a resend button from a CountDownTimer. The constructor locks the button and shows the
 * full seconds, each tick rewrites the label, and onFinish restores the label saved at
 * construction. The caller still has to call start() before any tick happens.
 */
package com.velderel.iwant.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Captcha button countdown: while it runs the button is disabled and shows the seconds left
 * ("60秒后重发"); at the end the button gets its own text back and is enabled again.
 */
public class TimeCountUtil extends CountDownTimer {

	private Activity mActivity;
	private TextView mBtn;
	private CharSequence mOriginalText;

	public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, TextView btn) {
		super(millisInFuture, countDownInterval);
		this.mActivity = activity;
		this.mBtn = btn;
		// Saved before the countdown label replaces it, so onFinish can put it back.
		this.mOriginalText = btn.getText();
		// The button is locked at once, not only at the first tick.
		mBtn.setEnabled(false);
		mBtn.setClickable(false);
		mBtn.setText((millisInFuture / 1000) + "秒后重发");
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (mActivity.isFinishing()) {
			// The screen is gone: nothing to count for.
			cancel();
			return;
		}
		mBtn.setEnabled(false);
		mBtn.setClickable(false);
		// Rounded up, so that 59 999 ms left shows as 60.
		mBtn.setText(((millisUntilFinished + 999) / 1000) + "秒后重发");
	}

	@Override
	public void onFinish() {
		mBtn.setText(mOriginalText);
		mBtn.setEnabled(true);
		mBtn.setClickable(true);
	}
}
