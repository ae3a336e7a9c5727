/*
 * Edits a shop's opening and closing times with two 24-hour TimePickers and saves them to the
 * save_my_shops endpoint. initView fills the pickers from the "start" and "end" extras, and the
 * "保存" button reads them back, formats each as "HH:mm" and passes them to submit. On success the
 * screen returns result code 431 and finishes.
 */
package com.velderel.iwant.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TimePicker;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;

/**
 * 商家信息--营业时间
 */
public class BusinessHoursActivity extends BaseActivity {

	private BusinessHoursActivity instance;
	private TimePicker mTp1, mTp2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_hours);
		setTitle("营业时间");
		setTextEdit("保存");
		instance = this;
		initView();
		setListener();
	}

	private void setListener() {
		findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the pickers in 24-hour mode, hours range from 0 to 23.
				start_hour = String.valueOf(mTp1.getCurrentHour());
				start_min = String.valueOf(mTp1.getCurrentMinute());
				end_hour = String.valueOf(mTp2.getCurrentHour());
				end_min = String.valueOf(mTp2.getCurrentMinute());

				// Single digits are zero-padded so each time has the form "HH:mm". Example: hour 9
				// and minute 5 give "09:05".
				if (start_hour.length() == 1) {
					start_hour = "0" + start_hour;
				}
				if (start_min.length() == 1) {
					start_min = "0" + start_min;
				}
				if (end_hour.length() == 1) {
					end_hour = "0" + end_hour;
				}
				if (end_min.length() == 1) {
					end_min = "0" + end_min;
				}
				String startTime = start_hour + ":" + start_min;
				String endTime = end_hour + ":" + end_min;
				submit(startTime, endTime);
			}
		});
	}

	private void initView() {
		mTp1 = (TimePicker) findViewById(R.id.timePicker1);
		mTp2 = (TimePicker) findViewById(R.id.timePicker2);
		mTp1.setIs24HourView(true);
		mTp2.setIs24HourView(true);

		// The extras are expected as "HH:mm", and the pickers are set only when both are
		// non-empty. Splitting on ":" gives the hour at index 0 and the minute at index 1, so
		// "08:30" sets 8 and 30.
		String start = getIntent().getStringExtra("start");
		String end = getIntent().getStringExtra("end");
		if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
			String[] st = start.split(":");
			for (int i = 0; i < st.length; i++) {
				String ht = st[0].toString();
				String mt = st[1].toString();

				int htime = Integer.parseInt(ht);
				int mtime = Integer.parseInt(mt);

				mTp1.setCurrentHour(htime);
				mTp1.setCurrentMinute(mtime);
			}
			String[] et = end.split(":");
			for (int i = 0; i < et.length; i++) {
				String ht = et[0].toString();
				String mt = et[1].toString();

				int htime = Integer.parseInt(ht);
				int mtime = Integer.parseInt(mt);

				mTp2.setCurrentHour(htime);
				mTp2.setCurrentMinute(mtime);
			}
		}
	}

	private void submit(String startTime, String endTime) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken(instance));
		params.addBodyParameter("uid", LoginInfo.getID(instance));
		// Tells save_my_shops that this request updates business hours.
		params.addBodyParameter("act", "1"); // 1:营业时间
		params.addBodyParameter("hours_start", startTime);
		params.addBodyParameter("hours_end", endTime);
		HttpRequestFactory.sendPostRequest(instance, "http://203.0.113.10:8080/index.php/api5/woyao/save_my_shops", params,
				new HttpRequestAdapter<GsonObjModel<String>>() {

					@Override
					public void onParseSuccess(GsonObjModel<String> response, String result) {
						if (response != null) {
							ToastUtil.show("修改成功");
							// Result code 431 tells the calling activity that the hours were
							// changed.
							setResult(431);
							instance.finish();
						}
					}

					@Override
					public void onHttpCodeIsError(BaseModel result) {
						ToastUtil.show(result.message);
					}
				});
	}

	/**
	 * Written only by the save click handler, just before formatting and submitting.
	 */
	private String start_hour, start_min, end_hour, end_min;
}
