/*
 * Shows the signed-in user's profile page and sends taps on its rows to the matching screens.
 * findView binds the widgets and the login preferences, and setListener makes this fragment their
 * click handler. initData fetches the profile with the stored ID and token, fills the header from
 * the reply, and keeps the reply in mList. Clicks read mList and the login state to choose a
 * screen or a dialog. Background pictures come back through onActivityResult and are uploaded,
 * after which the profile is fetched again; logging out clears the stored credentials and resets
 * the header.
 */
package com.talrolor.fragment.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.core.activity.BaseActivity;
import com.core.engine.BaseEngine;
import com.core.fragment.CenterFragment;
import com.core.net.CustomMultipartEntity;
import com.core.utils.ImageUtils;
import com.talrolor.activity.BindMobileActivity;
import com.talrolor.activity.MyFansActivity;
import com.talrolor.activity.MyTrendsActivity;
import com.talrolor.model.Httptring;
import com.talrolor.model.PersonalInfo;
import com.talrolor.utils.ImageTool;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.LoginActivity;
import com.velderel.iwant.activity.personal.FeedBackActivity;
import com.velderel.iwant.activity.personal.HomeManageActivity;
import com.velderel.iwant.activity.personal.MyFocusActivity;
import com.velderel.iwant.activity.personal.MyShareActivity;
import com.velderel.iwant.activity.personal.SettingActivity;
import com.velderel.iwant.activity.personal.ShopManageActivity;
import com.velderel.iwant.activity.personal.SystemNoticeActivity;
import com.velderel.iwant.activity.personal.UserDetailActivity;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.DialogUtil;
import com.velderel.iwant.util.FileUtils;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.PicturePopupWindow;
import com.velderel.iwant.widget.WebViewActivity;

import java.io.File;

public class PersonalFragment extends CenterFragment {

	private ImageView mIv_bg, mIv_head, mIv_man_sex, mIv_women_sex, mIv_eredar, mIv_shop;
	private TextView mTv_nick_name, mTv_exit, mTv_age;
	private RelativeLayout mRl_trends, mRl_my_merchant, mRl_my_skill, mRl_my_focus, mRl_fans, mRl_share, mRl_system_notice,
			mRl_feed_back, mRl_about_us, mRl_hot_line,mRl_setting;
	private LinearLayout mLl_sex;
	/**
	 * Last profile returned with code 10000; it stays null until then, which is why the shop and
	 * skill rows check it before reading the mobile number.
	 */
	private PersonalInfo.ResultCode mList;
	private SharedPreferences mSharePreferences;

	@Override
	protected void findView() {
		mIv_bg = (ImageView) findViewById(R.id.iv_bg);
		mIv_head = (ImageView) findViewById(R.id.iv_head);
		mTv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
		mLl_sex = (LinearLayout) findViewById(R.id.ll_sex);
		mIv_women_sex = (ImageView) findViewById(R.id.iv_women_sex);
		mIv_man_sex = (ImageView) findViewById(R.id.iv_man_sex);
		mTv_age = (TextView) findViewById(R.id.tv_age);
		mIv_shop = (ImageView) findViewById(R.id.riv_shop);
		mIv_eredar = (ImageView) findViewById(R.id.riv_eredar);

		mRl_trends = (RelativeLayout) findViewById(R.id.rl_trends);
		mRl_my_merchant = (RelativeLayout) findViewById(R.id.rl_my_merchant);
		mRl_my_skill = (RelativeLayout) findViewById(R.id.rl_my_skill);
		mRl_my_focus = (RelativeLayout) findViewById(R.id.rl_my_focus);
		mRl_fans = (RelativeLayout) findViewById(R.id.rl_fans);
		mRl_share = (RelativeLayout) findViewById(R.id.rl_share);
		mRl_system_notice = (RelativeLayout) findViewById(R.id.rl_system_notice);
		mRl_feed_back = (RelativeLayout) findViewById(R.id.rl_feed_back);
		mRl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
		mRl_hot_line = (RelativeLayout) findViewById(R.id.rl_hot_line);
		mRl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
		mTv_exit = (TextView) findViewById(R.id.tv_exit);
		// Opened on the LoginInfo.SP file so that LoginOut can edit the token and user ID keys;
		// findView must run before any logout.
		mSharePreferences = getContext().getSharedPreferences(LoginInfo.SP, Context.MODE_PRIVATE);
	}

	@Override
	public void initData() {

		// The string array gives the request's parameters in order, user ID then token, and the
		// reply is parsed as PersonalInfo and handed to the callback below.
		getDataAccesser().access("/index.php/api5/woyao/get_user_info",
				new String[] { LoginInfo.getID(getContext()), LoginInfo.getToken(getContext()) }, PersonalInfo.class,
				new BaseEngine.DataCallBack<PersonalInfo>() {
					@Override
					public void onNewDataComming(PersonalInfo info) {
						// Code 30000 asks the user to sign in again. The dialog can't be dismissed
						// by back or outside taps, so the user must either log out locally or open
						// the login screen. Any code other than 30000 or 10000 leaves the page
						// unchanged.
						if (info.getCode() == 30000) {
							AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
							builder.setMessage("登录状态已失效！");
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									LoginOut();
								}
							});
							builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Started from the fragment with request code 116, so the
									// result is delivered to this fragment's onActivityResult.
									startActivityForResult(new Intent(getContext(), LoginActivity.class), 116);
								}
							});
							builder.setCancelable(false);
							builder.create().show();
						}
						if (info.getCode() == 10000) {
							mList = info.getResultCode();
							mTv_exit.setVisibility(View.VISIBLE);
							String avatarUrl = mList.getAvatar();
							if (!TextUtils.isEmpty(avatarUrl) && avatarUrl.length() >= 4) {
								String httpStr = avatarUrl.substring(0, 4);
								if ("http".equals(httpStr)) {
									ImageUtils.getInstance(getContext()).setImage(mIv_head, mList.getAvatar());
									// The gender branch below sets this row visible in either
									// case, so after a 10000 reply the row ends up visible
									// whatever this line and the mobile check do.
									mLl_sex.setVisibility(View.GONE);
								} else {
									ImageUtils.getInstance(getContext()).setImage(mIv_head,
											"http://203.0.113.10:8080/" + mList.getAvatar());
								}
							}
							// An empty thumbnail falls back to the bundled background image;
							// otherwise the path is joined to the server base.
							if (("").equals(mList.getUThumb())) {
								mIv_bg.setImageResource(R.drawable.img_wode);

							} else {
								ImageUtils.getInstance(getContext()).setImage(mIv_bg,
										"http://203.0.113.10:8080/" + mList.getUThumb());
							}
							mTv_nick_name.setText(mList.getNickname());
							// Appending "" turns the number into text, because an int passed to
							// setText would be read as a string resource ID.
							mTv_age.setText(mList.getAges() + "");
							if (mList.getMobile() > 0) {
								mLl_sex.setVisibility(View.VISIBLE);
							} else {
								mLl_sex.setVisibility(View.GONE);
							}
							// Any gender other than exactly "男" (male) gets the female style.
							// Icons are only made visible here, so a later reply does not hide an
							// icon shown earlier.
							if (("男").equals(mList.getGender())) {
								mLl_sex.setVisibility(View.VISIBLE);
								mLl_sex.setBackgroundResource(R.drawable.shape_corner_man);
								mIv_man_sex.setVisibility(View.VISIBLE);
							} else {
								mLl_sex.setVisibility(View.VISIBLE);
								mLl_sex.setBackgroundResource(R.drawable.shape_corner_woman);
								mIv_women_sex.setVisibility(View.VISIBLE);
							}
							// The skill and shop badges appear when their flag is 1, and only
							// LoginOut hides them again.
							if (mList.getIsOpenSkills() == 1) {
								mIv_eredar.setVisibility(View.VISIBLE);
							}
							if (mList.getIsOpenShops() == 1) {
								mIv_shop.setVisibility(View.VISIBLE);
							}
						}
					}
				});

	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's XML layout parameters are not applied; the lint
		// warning for this is suppressed above.
		View rootView = inflater.inflate(R.layout.fragment_personal1, null);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered on every resume. When a "bindSuccess" broadcast arrives, the profile is
		// fetched again so the page shows the updated account data.
		registerReceiver("bindSuccess", new BaseActivity.OnBroadCastResultCallBack() {

			@Override
			public void onReceive(Context context, Intent intent) {
				initData();
			}
		});
	}

	@Override
	protected void setListener() {
		mIv_bg.setOnClickListener(this);
		mIv_head.setOnClickListener(this);
		mTv_nick_name.setOnClickListener(this);

		mRl_trends.setOnClickListener(this);
		mRl_my_merchant.setOnClickListener(this);
		mRl_my_skill.setOnClickListener(this);
		mRl_my_focus.setOnClickListener(this);
		mRl_fans.setOnClickListener(this);
		mRl_share.setOnClickListener(this);
		mRl_system_notice.setOnClickListener(this);
		mRl_feed_back.setOnClickListener(this);
		mRl_about_us.setOnClickListener(this);
		mRl_hot_line.setOnClickListener(this);
		mRl_setting.setOnClickListener(this);
		mTv_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head:
		case R.id.tv_nick_name:
			// Head and nickname share one case: with no stored token they open the login screen,
			// otherwise the user detail screen.
			if (TextUtils.isEmpty(LoginInfo.getToken(getContext()))) {
				getActivity().startActivity(new Intent(getContext(), LoginActivity.class));
			} else {
				getActivity().startActivity(new Intent(getContext(), UserDetailActivity.class));
			}
			break;
		case R.id.iv_bg:
			PicturePopupWindow popup = new PicturePopupWindow(getActivity(), mIv_bg);
			// The popup gets mIv_bg and is shown at the bottom centre of the ll_my view.
			popup.showAtLocation((View) findViewById(R.id.ll_my), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.rl_trends: // 趋势

			if (LoginInfo.checkLogin(getContext())) {
				getActivity().startActivity(new Intent(getContext(), MyTrendsActivity.class));
			}

			break;
		case R.id.rl_my_merchant: // 店铺管理
			// Needs both a login and a loaded profile. A mobile value of 0 means no number is
			// bound, so the bind prompt appears instead of the screen. Before the first profile
			// reply, the tap does nothing.
			if (LoginInfo.checkLogin(getContext()) && mList != null) {
				if (mList.getMobile() == 0) {
					dialog();
				} else {
					getActivity().startActivity(new Intent(getContext(), ShopManageActivity.class));
				}
			}

			break;
		case R.id.rl_my_skill: // 技巧管理
			// Same gate as the shop row: a login, a loaded profile and a bound mobile number.
			if (LoginInfo.checkLogin(getContext()) && mList != null) {
				if (mList.getMobile() == 0) {
					dialog();
				} else {
					getActivity().startActivity(new Intent(getContext(), HomeManageActivity.class));
				}
			}

			break;
		case R.id.rl_my_focus: // 我的关注
			if (LoginInfo.checkLogin(getContext())) {
				getActivity().startActivity(new Intent(getContext(), MyFocusActivity.class));
			}

			break;
		case R.id.rl_fans: // 我的粉丝
			if (LoginInfo.checkLogin(getContext())) {
				getActivity().startActivity(new Intent(getContext(), MyFansActivity.class));
			}

			break;
		case R.id.rl_share: // 我的分享
			if (LoginInfo.checkLogin(getContext())) {
				getActivity().startActivity(new Intent(getContext(), MyShareActivity.class));
			}

			break;

		case R.id.rl_system_notice: // 系统消息
			if (LoginInfo.checkLogin(getContext())) {
				getActivity().startActivity(new Intent(getContext(), SystemNoticeActivity.class));
			}

			break;
		case R.id.rl_setting:// 设置
			if (LoginInfo.checkLogin(getContext())) {
				// Unlike the other rows, this screen is started for a result, with request code
				// 118.
				startActivityForResult(new Intent(getContext(), SettingActivity.class), 118);
			}
			break;
		case R.id.rl_feed_back: // 意见反馈
			if (LoginInfo.checkLogin(getContext())) {
				getActivity().startActivity(new Intent(getContext(), FeedBackActivity.class));
			}

			break;
		case R.id.rl_about_us: // 关于我们
			if (LoginInfo.checkLogin(getContext())) {
				getActivity().startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("url",
						"http://203.0.113.10:8080/index.php/apps/about/index").putExtra("title", "关于我们"));
			}

			break;
		case R.id.rl_hot_line: // 客服电话

			// This row is available without login. ACTION_DIAL fills in the dialer and needs no
			// permission; the user places the call.
			DialogUtil.showYesOrNoDialog(getContext(), "确定要拨打客服电话吗？", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String mobile = "4000000000";
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
					getActivity().startActivity(intent);
				}
			});
			break;
		case R.id.tv_exit:
			// Logs out locally at once, with no confirmation.
			LoginOut();
			break;
		default:
			break;
		}
	}

	/**
	 * Prompts the user to bind a mobile number. Confirming opens the bind screen, and the
	 * bindSuccess receiver from onResume reloads the profile when that broadcast comes.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage("请绑定手机号码");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(getContext(), BindMobileActivity.class));
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Left empty because each request in this class passes its own callback.
	 */
	@Override
	public <T> void onNewDataComming(final T type) {

	}

	// 调用系统相机系统
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent d) {
		super.onActivityResult(requestCode, resultCode, d);
		// Request 1 takes the picked image's Uri from the returned intent, so d must be non-null
		// when the result is OK.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				Uri imageMobile = d.getData();
				String path = uriToFilePath(imageMobile);
				uploading(path);
				Toast.makeText(getContext(), "正在上传，请等待", Toast.LENGTH_LONG).show();
			}

		} else if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				// Request 2 ignores the intent and reads the fixed file bg.jpg in the pictures
				// folder, so the capture must have written there.
				File temp = new File(FileUtils.getPicPath() + "/bg.jpg");
				Uri imageTakePhoto = Uri.fromFile(temp);

				String path = uriToFilePath(imageTakePhoto);
				uploading(path);
				Toast.makeText(getContext(), "正在上传，请等待", Toast.LENGTH_LONG).show();
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == 4) {
			if (d != null) {
				d.getStringExtra("path");
			}

		}

	}

	/**
	 * Resolves the Uri to a filesystem path through ImageTool so the upload can send the file
	 * itself.
	 */
	private String uriToFilePath(Uri uri) {
		return ImageTool.getPath(getActivity(), uri);
	}

	// 上传照片
	private void uploading(String file) {
		// Parameters go in this order: user ID, token, four empty strings, "1", then the local
		// file path. The reply's message is shown and the profile is fetched again so the new
		// image appears.
		getDataAccesser().access("/index.php/api5/woyao/change_user_info",
				new String[] { LoginInfo.getID(getContext()), LoginInfo.getToken(getContext()), "", "", "", "", "1", file },
				Httptring.class, new BaseEngine.DataCallBack<Httptring>() {
					@Override
					public void onNewDataComming(Httptring result) {
						ToastUtil.show(result.getMessage());
						initData();
					}

					@Override
					public void onFileUploading(CustomMultipartEntity.ProgressInfo progressInfo) {
						// Only delegates to the default handler; no progress is shown.
						super.onFileUploading(progressInfo);
					}
				});
	}

	// 上传经纬度
	public void saveMemberPoint() {
		// Both coordinates must be present. Each is parsed and sent with its fractional part, so
		// "30.87" stays "30.87". A non-numeric stored value makes parseDouble
		// throw NumberFormatException.
		if (!TextUtils.isEmpty(LoginInfo.getLatitude(getContext()))
				&& !TextUtils.isEmpty(LoginInfo.getLongitude(getContext()))) {
			getDataAccesser()
					.access(
							"/index.php/api5/woyao/save_member_point",
							new String[] { LoginInfo.getID(getContext()), LoginInfo.getToken(getContext()),
									Double.parseDouble(LoginInfo.getLatitude(getContext())) + "",
									Double.parseDouble(LoginInfo.getLongitude(getContext())) + "" },
							String.class, new BaseEngine.DataCallBack<String>() {

								// The reply is ignored.
								@Override
								public void onNewDataComming(String result) {

								}
							});
		}

	}

	// 退出登录
	private void LoginOut() {
		// The token is written as null and the user ID as empty. Because commit writes
		// synchronously, the initData call below already reads the cleared values.
		SharedPreferences.Editor et = mSharePreferences.edit();
		et.putString("Token_App", null);
		et.putString("User_ID", "");
		et.commit();
		initData();
		// The header is reset right away rather than after the reply to initData, and mList still
		// holds the old profile.
		mTv_nick_name.setText("登录/注册");
		mTv_exit.setVisibility(View.GONE);
		mIv_head.setImageResource(R.drawable.bg_initail_head);
		mIv_head.setTag(null);
		mLl_sex.setVisibility(View.GONE);

		mIv_eredar.setVisibility(View.GONE);
		mIv_shop.setVisibility(View.GONE);
		mIv_bg.setImageResource(R.drawable.img_wode);
		mIv_bg.setTag(null);
	}
}
