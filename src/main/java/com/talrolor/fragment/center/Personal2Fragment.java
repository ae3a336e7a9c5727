/*
 * Shows the user's profile page as a list fragment. The page has a header with avatar, background,
 * nickname, age and badges, a menu list from PersonalAdapter, and a logout footer that is attached
 * only while a user ID is stored. initData drives the page: it sets the adapter, attaches or
 * detaches the footer, then asks the server for user info, fills the header from the reply and
 * keeps that reply in mList. Menu taps read mList to decide whether the user must bind a phone
 * first. Logging out clears the stored token and ID, resets the header and reloads, and uploaded
 * pictures also trigger a reload.
 */
package com.talrolor.fragment.center;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.core.activity.BaseActivity;
import com.core.engine.BaseEngine;
import com.core.fragment.ListFragment;
import com.core.net.CustomMultipartEntity;
import com.core.utils.ImageUtils;
import com.talrolor.activity.BindMobileActivity;
import com.talrolor.adapter.PersonalAdapter;
import com.talrolor.fragment.center.discount.MyCardActivity;
import com.talrolor.fragment.center.recharge.RechargeCenterActivity;
import com.talrolor.model.Httptring;
import com.talrolor.model.PersonalInfo;
import com.talrolor.utils.ImageTool;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.LoginActivity;
import com.velderel.iwant.activity.personal.FeedBackActivity;
import com.velderel.iwant.activity.personal.HomeManageActivity;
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

public class Personal2Fragment extends ListFragment    {

	private TextView                        mTv_nick_name;
	private TextView                        mTv_age;
	private ImageView                      mIv_head;

	private ImageView                       mIv_bg;

	private LinearLayout                   mLl_sex;
	private ImageView                       mIv_sex;
	private Button                         mBtn_exit;
	
	/**
	 * Opened in onCreateView from the LoginInfo.SP file; LoginOut writes through it, so it has to
	 * be set before any logout.
	 */
	private SharedPreferences              mSharePreferences;
	/**
	 * Holds the result code object of the last reply with code 10000; it stays null until one
	 * arrives, and list items 1 and 2 do nothing while it is null.
	 */
	private PersonalInfo.ResultCode       mList;
	private ImageView                      mIv_shop;
	private ImageView                      mIv_eredar;
	
	/**
	 * Inflated on the first initData call and reused afterwards, so adding and removing it from
	 * the list always works on the same view.
	 */
	private View            footerView;
	
	
	
	@Override
	protected View onCreateView(LayoutInflater inflater) {
		mSharePreferences = getContext().getSharedPreferences(LoginInfo.SP, getContext().MODE_PRIVATE);
		return inflater.inflate(R.layout.fragment_common_list, null);
	}

	@Override
	protected int getListViewId() {
		return R.id.lv_content;
	}

	@Override
	protected View onCreateHeaderView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.layout_person_header, null);
	}

	@Override
	protected void findViewFromView(View headerView) {
	
		mIv_bg = (ImageView) headerView.findViewById(R.id.iv_bg);
		mIv_head = (ImageView) headerView.findViewById(R.id.iv_head);
		mTv_nick_name = (TextView) headerView.findViewById(R.id.tv_nick_name);
		mLl_sex = (LinearLayout) headerView.findViewById(R.id.ll_sex);
		mIv_sex = (ImageView) headerView.findViewById(R.id.iv_sex);
		mTv_age = (TextView) headerView.findViewById(R.id.tv_age);
		mIv_shop = (ImageView) headerView.findViewById(R.id.riv_shop);
		mIv_eredar = (ImageView) headerView.findViewById(R.id.riv_eredar);
	
	}

	@Override
	protected void findView() {
		SwipeRefreshLayout mPullToRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// Pull-to-refresh is turned off; the page reloads through initData instead.
		mPullToRefreshLayout.setEnabled(false);
	
	}

	/**
	 * Wires the logout button of the footer layout; initData calls it once, right after the footer
	 * is first inflated.
	 */
	protected void findFooterView(View headerView) {
		mBtn_exit = (Button) headerView.findViewById(R.id.btn_exit);
		
		mBtn_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginOut();
			}
		});
		
	}

	@Override
	public void initData() {
		if(getContext() != null) {
			// A fresh adapter is set on every call.
			getAdapterView().setAdapter(new PersonalAdapter(getContext())); 
			
			if(footerView == null) {
				footerView = View.inflate(getContext(), R.layout.layout_person_footer, null);
				findFooterView(footerView);
			}

			// The exit footer is added only while a user ID is stored and the list has exactly one
			// footer, so repeated initData calls don't add it twice: after the first add the count
			// is 2 and the check fails.
			if(!TextUtils.isEmpty(LoginInfo.getID(getContext()))){
				
				if(getAdapterView().getFooterViewsCount() == 1) {
					mBtn_exit.setVisibility(View.VISIBLE);
					getAdapterView().addFooterView(footerView);
				}
			} else {
				// Without a stored ID the logout footer is detached.
				getAdapterView().removeFooterView(footerView);
			}
			
		}
		if(getActivity() != null) {
			// Sends the stored ID, then the token, and parses the reply as PersonalInfo.
			getDataAccesser().access("/index.php/api5/woyao/get_user_info", new String[]{LoginInfo.getID(getContext()), LoginInfo.getToken(getContext()) }, PersonalInfo.class, new BaseEngine.DataCallBack<PersonalInfo>() {

				@Override
				public void onNewDataComming(PersonalInfo result) {
					// Code 30000 opens a dialog that back cannot dismiss; one button logs out, the
					// other opens LoginActivity with request code 116.
					if(result.getCode() == 30000){
				        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						builder.setMessage("登录状态已失效！");
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							
								LoginOut();
							}
						});
						builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
			
								startActivityForResult(new Intent(getContext(), LoginActivity.class), 116);
							}
						});
						builder.setCancelable(false);
						builder.create().show();
						
					}
					// Only code 10000 fills the header; other codes leave it as it was.
					if(result.getCode() == 10000) {

					mList = result.getResultCode();
					if(mList != null) {
						String avatar = mList.getAvatar();
						if(!TextUtils.isEmpty(avatar)) {
							// Avatars starting with "http" are loaded as given, others are taken
							// as a server path and prefixed with the base address, e.g. "a/b.jpg"
							// becomes base + "a/b.jpg". An empty avatar or one shorter than four
							// characters leaves the head image untouched.
							if(avatar.length() >= 4) {
								String substring = avatar.substring(0, 4);
								if("http".equals(substring)) {
									ImageUtils.getInstance(getContext()).setImage(mIv_head, mList.getAvatar());
									// This hide does not last: the mobile check below always sets
									// the badge visibility again.
									mLl_sex.setVisibility(View.GONE);
								} else {
									ImageUtils.getInstance(getContext()).setImage(mIv_head, "http://203.0.113.10:8080/" +mList.getAvatar());
								}
							}
						}
						
						// An empty background path shows the default drawable; any other value is
						// loaded from the server base address.
						if("".equals(mList.getUThumb())) {
							mIv_bg.setImageResource(R.drawable.img_wode);
						} else {
							ImageUtils.getInstance(getContext()).setImage(mIv_bg, "http://203.0.113.10:8080/" +mList.getUThumb());
						}
						mTv_nick_name.setText(mList.getNickname());
						// Concatenation turns the age into a String before it reaches setText.
						mTv_age.setText(mList.getAges() +"");
						
						long mobile = mList.getMobile();
						// The gender badge is shown only when a mobile number greater than 0 is
						// present.
						if(mobile > 0) {
							mLl_sex.setVisibility(View.VISIBLE);
						} else {
							mLl_sex.setVisibility(View.GONE);
						}
						// Any gender other than "男", null included, gets the woman styling.
						if("男".equals(mList.getGender())) {
							mLl_sex.setBackgroundResource(R.drawable.shape_corner_man);
							mIv_sex.setImageResource(R.drawable.icon_man);
						} else {
							mLl_sex.setBackgroundResource(R.drawable.shape_corner_woman);
							mIv_sex.setImageResource(R.drawable.icon_woman);
						}
						
				
						// These checks only turn the icons on; LoginOut hides them again.
						if(mList.getIsOpenSkills() == 1) {
							mIv_eredar.setVisibility(View.VISIBLE);
						}
						if(mList.getIsOpenShops() == 1) {
							mIv_shop.setVisibility(View.VISIBLE);
						}
						
						
					}
					
					
				}
				}
			});

			

			
		}
	}

	@Override
	protected BaseAdapter createAdapter(Object object) {
		// No adapter is created here; initData sets PersonalAdapter directly.
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head:
		case R.id.tv_nick_name:
			// Without a stored token the tap leads to login, otherwise to the user's details.
			if(TextUtils.isEmpty(LoginInfo.getToken(getContext()))){
				getActivity().startActivity(new Intent(getContext(),LoginActivity.class));
			}else{
				getActivity().startActivity(new Intent(getContext(),UserDetailActivity.class));
			}
			break;
		case R.id.iv_bg:
			PicturePopupWindow popup = new PicturePopupWindow(getActivity(), mIv_bg);
			// The picture popup is anchored at the bottom centre of the ll_my view.
			popup.showAtLocation((View) findViewById(R.id.ll_my),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		}
	}

	@Override
	protected void setListener() {
		mIv_bg.setOnClickListener(this);
		mTv_nick_name.setOnClickListener(this);
		mIv_head.setOnClickListener(this);
		getAdapterView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				// Items 1 and 2 need a login and a loaded mList; a mobile of 0 shows the bind
				// prompt instead of opening the page.
				case 1:
					if (LoginInfo.checkLogin(getContext())) {
						if (mList != null) {
							if (mList.getMobile() == 0) {
								dialog();

							} else {
								getActivity().startActivity(
										new Intent(getContext(),
												ShopManageActivity.class));
							}
						}
					}

					break;
				case 2:
					if (LoginInfo.checkLogin(getContext())) {
						if (mList != null) {
							if (mList.getMobile() == 0) {
								dialog();

							} else {
								getActivity().startActivity(
										new Intent(getContext(),
												HomeManageActivity.class));
							}
						}
					}
					break;
				case 3:
					if (LoginInfo.checkLogin(getContext())) {
						getActivity().startActivity(
								new Intent(getContext(),
										RechargeCenterActivity.class));
					}
					break;
				case 4:
					if (LoginInfo.checkLogin(getContext())) {
						getActivity().startActivity(
								new Intent(getContext(), MyCardActivity.class));
					}
					break;
				case 5:
					if (LoginInfo.checkLogin(getContext())) {
						getActivity().startActivity(
								new Intent(getContext(), MyShareActivity.class));
					}
					break;
				case 6:
					if (LoginInfo.checkLogin(getContext())) {
						getActivity().startActivity(
								new Intent(getContext(),
										SystemNoticeActivity.class));
					}
					break;
				case 7:
					if (LoginInfo.checkLogin(getContext())) {
						// Started from the fragment rather than its activity, so the result for
						// request 118 comes back to this fragment's onActivityResult.
						startActivityForResult(new Intent(getContext(), SettingActivity.class), 118);
						
					}
					break;
				case 8:
					if (LoginInfo.checkLogin(getContext())) {
						getActivity().startActivity(
								new Intent(getContext(), FeedBackActivity.class));
					}
					break;
				case 9:
					if (LoginInfo.checkLogin(getContext())) {
						getActivity().startActivity(
								new Intent(getContext(), WebViewActivity.class).putExtra("url", "http://203.0.113.10:8080/index.php/apps/about/index").putExtra(
										"title", "关于我们"));
					}
					break;
				case 10:

					// The only item without a login check; confirming opens the dialer with the
					// number filled in, and ACTION_DIAL does not place the call itself.
					DialogUtil.showYesOrNoDialog(getContext(), "确定要拨打客服电话吗？",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:4000000000"));
									getActivity().startActivity(intent);
								}
							});
					break;
				
				case 11:
					if (LoginInfo.checkLogin(getContext())) {
					getActivity().startActivity(
							new Intent(getContext(),
									WebViewActivity.class).putExtra("url",
									"http://203.0.113.10:8080/index.php/apps/agree/index_coupon").putExtra("title", "使用说明"));
				}

					break;
				default:
					break;
				}

			}
		});
	}
	 @Override
		public void onResume() {
			super.onResume();
			// Each resume registers a callback that reruns initData when a "bindSuccess" broadcast
			// arrives, so the header and mList pick up the bound phone.
			registerReceiver("bindSuccess", new BaseActivity.OnBroadCastResultCallBack(){

				@Override
				public void onReceive(Context context, Intent intent) {
					initData();
				}});
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Request 1 takes the picked picture's URI from the returned intent; it is turned into
			// a file path and uploaded.
			if (requestCode == 1) {
				if (resultCode == Activity.RESULT_OK) {
					Uri pictureUri = data.getData();
					String mPath = uriToFilePath(pictureUri);
					uploading(mPath);
					
					Toast.makeText(getContext(), "正在上传，请等待", 1).show();
				}
			} else if (requestCode == 2) {
				if (resultCode == Activity.RESULT_OK) {
					// Request 2 reads the picture from a fixed file, bg.jpg under
					// FileUtils.getPicPath(), instead of the returned intent.
					File f = new File(FileUtils.getPicPath()+"/bg.jpg");
					Uri pictureUri = Uri.fromFile(f);
					String mPath = uriToFilePath(pictureUri);
					uploading(mPath);
					Toast.makeText(getContext(), "正在上传，请等待", 1).show();

				}
			} else if (resultCode == Activity.RESULT_OK
					&& requestCode == 4) {
				if (data != null) {
					String path = data.getStringExtra("path");

				}
			}
		}

		private String uriToFilePath(Uri uri) {
			// Delegates the URI-to-path conversion to ImageTool.getPath with the host activity.
			return ImageTool.getPath(getActivity(), uri);
		}

		/*
		 * 上传图片到服务器
		 */
		private void uploading(String mPath) {
			// Parameters go in this order: ID, token, four empty strings, "1", then the file path.
			getDataAccesser().access("/index.php/api5/woyao/change_user_info", new String[]{LoginInfo.getID(getContext()), LoginInfo.getToken(getContext()), "", "", "", "", "1", mPath }, Httptring.class, new BaseEngine.DataCallBack<Httptring>() {

				@Override
				public void onNewDataComming(Httptring result) {
					// Shows the server's message and reloads so the new image appears.
					ToastUtil.show(result.getMessage());
					initData();
				}

				@Override
				public void onFileUploading(CustomMultipartEntity.ProgressInfo p) {
					super.onFileUploading(p);
				}
			});

		}
	
		public void saveMemberPoint()
		{
			if(getActivity() != null)
			{
				String latstr = LoginInfo.getLatitude(getContext());
				  String lonstr = LoginInfo.getLongitude(getContext());
				  // Both coordinates must be present; parseDouble throws NumberFormatException on
				  // text that is not a number.
				  if(TextUtils.isEmpty(latstr)||TextUtils.isEmpty(lonstr)){
					 
				  }else {
					  double lat = Double.parseDouble(latstr);
						double lon = Double.parseDouble(lonstr);
			    	 
			    	 // Sends ID, token, latitude and longitude; the reply is ignored.
			    	 getDataAccesser().access("/index.php/api5/woyao/save_member_point", new String[]{ LoginInfo.getID(getContext()),LoginInfo.getToken(getContext()),lat + "",lon+""}, String.class, new BaseEngine.DataCallBack<String>() {

							@Override
							public void onNewDataComming(String result) {
								
							}
						});
				   }
			    	 
			}
		}
		
		


		@Override
		protected void loadMore(int pageNumber) {
		}



		@Override
		protected void addDataToAdapter(Object result) {

		}
		/*
		 * 退出登录
		 */
		private void LoginOut() {

			// commit writes synchronously, so the cleared values are stored before initData runs
			// at the end.
			SharedPreferences.Editor editor = mSharePreferences.edit();
			editor.putString("Token_App", null);
			editor.putString("User_ID", "");
			editor.commit();

			mTv_nick_name.setText("登录/注册");
			mBtn_exit.setVisibility(View.GONE);
			mIv_head.setImageResource(R.drawable.bg_initail_head);
			// Tags are cleared together with the images.
			mIv_head.setTag(null);
			
			mLl_sex.setVisibility(View.GONE);
			mIv_eredar.setVisibility(View.GONE);
			mIv_shop.setVisibility(View.GONE);
			mIv_bg.setImageResource(R.drawable.img_wode);
			mIv_bg.setTag(null);
			getAdapterView().removeFooterView(footerView);
			// Reloads the page state after the reset.
			initData();
		}
			
		/**
		 * Asks the user to bind a phone number; confirming opens BindMobileActivity, and either
		 * button closes the dialog.
		 */
		private void dialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage("请绑定手机号码");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				
					startActivity(new Intent(getContext(), BindMobileActivity.class));
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
				}
			});
			builder.create().show();		
		}

}
