/*
 * Settings screen for a logged-in user. onCreate shows the size of the app's work folder and
 * starts a request whose reply fills the hot-line number. It then wires each row to a screen, a
 * dialog or an action, and registers a download-complete receiver that onDestroy unregisters. The
 * version row posts a request and passes the server's version and APK URL to UpdateUtil. Logging
 * out clears the stored token and user ID, then finishes with result code 811 for the calling
 * activity.
 */
package com.velderel.iwant.activity.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.talrolor.utils.UpdateUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.receiver.CompleteReceiver;
import com.velderel.iwant.util.DataCleanManager;
import com.velderel.iwant.util.DialogUtil;
import com.velderel.iwant.util.FileUtils;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.WebViewActivity;

import java.io.File;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {
	static final int UPDATE_NOTIFICATION_ID = 1001;
	static final String UPDATE_URL = "UPDATE_URL";
	static final String IMAGE_RESOURSEID = "IMAGE_RESOURSEID";
	/**
	 * Login preferences store opened in onCreate; LoginOut edits it.
	 */
	private SharedPreferences mSharePreferences;
	private TextView tv_cache;
	/**
	 * Hot-line phone number, written by getData's reply and read only when the dial dialog is
	 * confirmed.
	 */
	private String number;
	private CompleteReceiver receiver;
	private IntentFilter iFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTitle("设置");
		mSharePreferences = getSharedPreferences(LoginInfo.SP, MODE_PRIVATE);
		tv_cache = (TextView) findViewById(R.id.tv_cache);
		// If measuring the work folder fails, the exception is only printed and the label keeps
		// its layout text.
		try {
			tv_cache.setText(DataCleanManager.getFormatSize(DataCleanManager
					.getFolderSize(new File(FileUtils.getWorkPath()))));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// getData returns at once; number stays unset until the server replies.
		getData();
		setListener();

		// The receiver is registered for the activity's whole life; the matching
		// unregisterReceiver call sits in onDestroy.
		iFilter = new IntentFilter();
		iFilter.addAction(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		receiver = new CompleteReceiver();
		registerReceiver(receiver, iFilter);
	}

	private void setListener() {
		this.findViewById(R.id.ll_reset_pwd).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(SettingActivity.this,
								ResetPwdActivity.class));
					}
				});
		this.findViewById(R.id.ll_share).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(SettingActivity.this,
								MyShareActivity.class));
					}
				});
		this.findViewById(R.id.ll_version).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						versionCheck();
					}
				});
		this.findViewById(R.id.ll_cache).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Deletes the files in the work folder that the cache label measured in
						// onCreate.
						DataCleanManager.deleteFilesByDirectory(new File(
								FileUtils.getWorkPath()));
						ToastUtil.show("清理完成");
						// The label is reset directly rather than measured again after the delete.
						tv_cache.setText("0k");
					}
				});
		findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LoginOut();
			}
		});
		this.findViewById(R.id.ll_feed_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(SettingActivity.this,
								FeedBackActivity.class));
					}
				});
		this.findViewById(R.id.ll_about_us).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(SettingActivity.this,
								WebViewActivity.class)
								.putExtra("url",
										"http://203.0.113.10:8080/index.php/apps/about/index")
								.putExtra("title", "关于我们"));
					}
				});
		this.findViewById(R.id.ll_hot_line).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dial intent is built only inside the Yes callback, so it reads
						// number at tap time, after getData may have filled it.
						DialogUtil.showYesOrNoDialog(SettingActivity.this,
								"确定要拨打客服电话吗？",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										// ACTION_DIAL opens the dialer with the number filled in;
										// it does not place the call.
										Intent intent = new Intent(
												Intent.ACTION_DIAL, Uri
														.parse("tel:"
																+ number));
										startActivity(intent);
									}
								});
					}
				});
		this.findViewById(R.id.ll_mibao).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(SettingActivity.this,
								MiBaoActivity.class));
					}
				});
	}


	/**
	 * 检查版本信息
	 */
	protected void versionCheck() {
		RequestParams params = new RequestParams();

		// The POST carries no parameters; the adapter's success callback gets the parsed reply as
		// GsonObjModel<VersionModel>.
		HttpRequestFactory.sendPostRequest(this,
				"http://203.0.113.10:8080/index.php/api5/woyao/site_set", params,
				new HttpRequestAdapter<GsonObjModel<VersionModel>>() {
					@Override
					public void onHttpCodeIsSuccess(
							GsonObjModel<VersionModel> response) {
						if (response != null) {
							VersionModel model = response.resultCode;
							String serviceVersion = model.Version;
							String apkURL = model.apkURL;
							// Hands the server's version string and APK URL to UpdateUtil, which
							// decides whether to offer an update.
							UpdateUtil.getInstance(SettingActivity.this)
									.startCheck(serviceVersion, apkURL);

						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(receiver);
	}

	private void getData() {
		RequestParams params = new RequestParams();
		HttpRequestFactory.sendPostRequest(this,
				"http://203.0.113.10:8080/index.php/api5/woyao/get_about_us", params,
				new HttpRequestAdapter<GsonObjModel<ResultModel>>() {
					@Override
					public void onHttpCodeIsSuccess(
							GsonObjModel<ResultModel> response) {
						// Both checks guard the kefu lookup; without a reply or a resultCode,
						// number keeps its old value.
						if (response != null && response.resultCode != null) {
							number = response.resultCode.kefu.phone;
						}
					}
				});
	}

	/**
	 * 退出登陆
	 */
	private void LoginOut() {
		SharedPreferences.Editor editor = mSharePreferences.edit();
		// SharedPreferences treats a null string as removing the key, so the token entry is
		// deleted while User_ID is kept as an empty string.
		editor.putString("Token_App", null);
		editor.putString("User_ID", "");
		// commit writes synchronously, so the cleared login is stored before finish returns
		// control to the caller.
		editor.commit();
		// The caller receives 811 in onActivityResult.
		setResult(811);
		finish();
	}

	/**
	 * Reply body for get_about_us; getData reads only kefu.phone.
	 */
	class ResultModel {
		public KeFu kefu;

		class KeFu {
			public String phone;
		}
	}

	/**
	 * Reply body for site_set; versionCheck reads Version and apkURL.
	 */
	class VersionModel {
		public String Version;
		public String apkURL;
		public String DownloadURL;
	}
}
