/*
 * Shared constant strings for WeChat payment: the app ID, and the title, message and thumbnail
 * data used by ShowMsgActivity.
 */
package com.talrolor.wechant.pay;

public class Constants {




	// 微信 AppID
	public static final String APP_ID="YOUR_WECHAT_APP_ID";

	
	
	/**
	 * ShowMsgActivity
	 */
	public static class ShowMsgActivity{

		public static final String STitle="我要我要";
		public static final String SMessage="商家支付";
		public static final String BAThumbData="111";
	}
}
