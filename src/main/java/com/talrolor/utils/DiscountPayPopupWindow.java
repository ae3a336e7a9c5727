/*
 * Shows a popup on the shared popup_pay layout with the tv_wechant row hidden, so only tv_alipay
 * and tv_cancel respond. Choosing tv_alipay sends the user's id and token together with paid, then
 * toasts the server's message.
 */
package com.talrolor.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.core.activity.BaseActivity;
import com.core.engine.BaseEngine;
import com.talrolor.ConstantValue;
import com.talrolor.model.Httptring;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;

/**
 * 购买代金券发行量: pays for the chosen package (paid = its id) through the package pay service,
 * which has only 支付宝. A completed payment closes the buying screen.
 */
public class DiscountPayPopupWindow extends PopupWindow implements View.OnClickListener {

	private Activity activity;
	private int paid;

	public DiscountPayPopupWindow(Activity activity, int paid) {
		super(View.inflate(activity, R.layout.popup_pay, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.activity = activity;
		this.paid = paid;
		// Focusable plus outside-touchable with a non-null background lets an outside touch or the
		// back key dismiss the popup; ColorDrawable(0) gives that background while drawing
		// nothing.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		getContentView().findViewById(R.id.tv_wechant).setVisibility(View.GONE);
		getContentView().findViewById(R.id.tv_alipay).setOnClickListener(this);
		getContentView().findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The popup closes first on any click, so cancel needs no branch of its own.
		dismiss();
		if (v.getId() == R.id.tv_alipay) {
			pay();
		}
	}

	/**
	 * The activity must be a core BaseActivity, or the cast throws ClassCastException.
	 */
	private void pay() {
		((BaseActivity) activity).getDataAccesser().access(ConstantValue.URL.PATTERN_BUY_DISCOUNT, new String[] { LoginInfo.getID(activity), LoginInfo.getToken(activity), paid + "" },
				Httptring.class, new BaseEngine.DataCallBack<Httptring>() {

					@Override
					public void onNewDataComming(Httptring result) {
						ToastUtil.show(result.getMessage());
						// On any code other than 10000 the message is still shown and the screen
						// stays open.
						if (result.getCode() == 10000) {
							activity.finish();
						}
					}
				});
	}
}
