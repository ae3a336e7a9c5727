/*
 * Shows a pay popup offering tv_alipay and tv_wechant. Each choice sends the same order values to
 * its own URL pattern. The caller's tv_pay button stays disabled while a request is out and is
 * enabled again when the reply arrives.
 */
package com.talrolor.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.core.activity.BaseActivity;
import com.core.engine.BaseEngine;
import com.talrolor.ConstantValue;
import com.talrolor.activity.PayCompleteActivity;
import com.talrolor.model.Httptring;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;

/**
 * 选择支付方式: 支付宝 or 微信. The order goes to the pay service with the referrer's phone and the
 * invoice details; a completed payment opens the paid info of that type (1 商家, 2 达人).
 */
public class TextViewPopupWindow extends PopupWindow implements View.OnClickListener {

	private Activity activity;
	private TextView tv_pay;
	private String refTel;
	private String name;
	private String mobile;
	private String address;
	private int type;

	public TextViewPopupWindow(Activity activity, TextView tv_pay, String refTel, String name, String mobile, String address, int type) {
		super(View.inflate(activity, R.layout.popup_pay, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.activity = activity;
		this.tv_pay = tv_pay;
		this.refTel = refTel;
		this.name = name;
		this.mobile = mobile;
		this.address = address;
		this.type = type;
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		getContentView().findViewById(R.id.tv_alipay).setOnClickListener(this);
		getContentView().findViewById(R.id.tv_wechant).setOnClickListener(this);
		getContentView().findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.tv_alipay) {
			pay(ConstantValue.URL.PATTERN_PAY);
		} else if (v.getId() == R.id.tv_wechant) {
			pay(ConstantValue.URL.PATTERN_WEIXIN);
		}
	}

	/**
	 * Both pay types send the same six values in the same order: user id, token, refTel, name,
	 * mobile, address.
	 */
	private void pay(String url) {
		tv_pay.setEnabled(false);
		((BaseActivity) activity).getDataAccesser().access(url, new String[] { LoginInfo.getID(activity), LoginInfo.getToken(activity), refTel, name, mobile, address },
				Httptring.class, new BaseEngine.DataCallBack<Httptring>() {

					@Override
					public void onNewDataComming(Httptring result) {
						tv_pay.setEnabled(true);
						ToastUtil.show(result.getMessage());
						// On any other code the message is shown and the button is usable again,
						// so the user can retry.
						if (result.getCode() == 10000) {
							// The extra key is exactly "classfiy". The next screen is started
							// before this one finishes, so it takes this screen's place.
							activity.startActivity(new Intent(activity, PayCompleteActivity.class).putExtra("classfiy", type));
							activity.finish();
						}
					}
				});
	}
}
