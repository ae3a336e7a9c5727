/*
 * Loads one person's home info and fills in the cover, photo count, up to three skill tags, fan
 * count, phone, profile text and one row per coupon. onCreateView takes the id from
 * EredarDetailsFragment. initData sends the request, and its callback stores the result in the
 * static mList and isAttention and sets the shared title bar's icon and title. Tapping the call
 * icon opens the dialer, and tapping the cover opens the image viewer on the atlas. Tapping a
 * coupon row opens GetDiscountActivity with that coupon's fields. The static addFansNum and
 * subtractFansNum are called by EredarDetailsFragment after a follow change.
 */
package com.talrolor.fragment.center.eredar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.engine.BaseEngine;
import com.core.fragment.CenterFragment;
import com.core.utils.ImageUtils;
import com.talrolor.fragment.center.discount.GetDiscountActivity;
import com.talrolor.fragment.title.TitleWithLeftAndRightBtnFragment;
import com.talrolor.model.PersonalHomeInfo;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.LoadingUtil;
import com.velderel.iwant.widget.ShowBigImageActivity;

import java.io.Serializable;
import java.util.List;

public class EredarInfoFragment extends CenterFragment {

	private View view;
	private ImageView mIv_cover,mIv_call;
	private TextView mTv_photo_num, mTv_tag1, mTv_tag2, mTv_tag3,mTv_content;
	/**
	 * Static so the static fan-count methods can reach it; it holds the view from whichever
	 * instance ran findView last.
	 */
	private static TextView mTv_fans_num;
	private TextView mTv_tel;
	private LinearLayout mLl_eredarinfo, mLl_discount;
	/**
	 * Result of the latest load, null until the first response arrives; the click listeners and
	 * fan-count methods read it.
	 */
	private static PersonalHomeInfo.ResultCode mList;

	private String id;
	/**
	 * Follow state as loaded (0 or 1 in the switch below); following or unfollowing here does not
	 * change it.
	 */
	private static int isAttention;
	
	@Override
	public <T> void onNewDataComming(T data) {

	}

	@Override
	protected void findView() {
		mLl_eredarinfo = (LinearLayout) findViewById(R.id.ll_eredarinfo);
		mIv_cover = (ImageView) findViewById(R.id.iv_cover);
		mTv_photo_num = (TextView) findViewById(R.id.tv_photo_num);
		mTv_tag1 = (TextView) findViewById(R.id.tv_tag1);
		mTv_tag2 = (TextView) findViewById(R.id.tv_tag2);
		mTv_tag3 = (TextView) findViewById(R.id.tv_tag3);
		mTv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
		mTv_tel = (TextView) findViewById(R.id.tv_tel);
		mIv_call = (ImageView) findViewById(R.id.iv_call);
		mTv_content = (TextView) findViewById(R.id.tv_content);
		mLl_discount = (LinearLayout) findViewById(R.id.ll_discount);

	}

	@Override
	protected void initData() {
		// Sends the current user id, the id from onCreateView and the fixed values "10" and "1".
		getDataAccesser().access("/index.php/api5/woyao/get_home_info", new String[]{LoginInfo.getID(getContext()) , id , "10" , "1"}, PersonalHomeInfo.class, new BaseEngine.DataCallBack<PersonalHomeInfo>() {

			@Override
			public void onLoadingData() {
				bindLoadViews(mLl_eredarinfo);
			}

			@Override
			public void onReloadData() {
				// A reload repeats the whole request, with the same parameters and callback.
				EredarInfoFragment.this.initData();
			}

			@Override
			public void onNewDataComming(PersonalHomeInfo result) {
				// The response can arrive after the fragment is detached; returning here avoids
				// touching views or a null activity.
				if (getActivity() == null) {
					return;
				}
				LoadingUtil.close();
				mList = result.getResultCode();
				if (mList != null) {
					isAttention = mList.getIsAttention();
					// A value other than 0 or 1 leaves the icon as it was.
					switch (isAttention) {
					case 0:
						getFragment(TitleWithLeftAndRightBtnFragment.class).setIcon_res_right(R.drawable.icon_like_green_normal);
						break;
					case 1:
						getFragment(TitleWithLeftAndRightBtnFragment.class).setIcon_res_right(R.drawable.icon_like_green_process);
						break;
					}
					getFragment(TitleWithLeftAndRightBtnFragment.class).setTitle(mList.getNickname());
					if (!TextUtils.isEmpty(mList.getThumb())) {
						// The thumb is a relative path joined to a fixed server base. The cover is
						// sized to the screen width with a 3:5 height, e.g. 1080 px wide gives
						// 1080*3/5 = 648 px high.
						ImageUtils.getInstance(getContext()).setImage(mIv_cover, "http://203.0.113.10:8080/" + mList.getThumb());
						DisplayMetrics dm=new DisplayMetrics();
						getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
						mIv_cover.setLayoutParams(new RelativeLayout.LayoutParams(dm.widthPixels, dm.widthPixels*3/5));
					}
					mTv_photo_num.setText(mList.getPhotoCount()+"");
					// Three or more skills fill all three tags with the first three. Two hide the
					// third tag, and one hides the second and third. Zero skills match no branch,
					// so the tags keep their layout visibility. Double-quote characters are
					// stripped from each skill.
					if (mList.getSkills() != null && mList.getSkills().size() >=0) {
						if (mList.getSkills().size() >= 3) {
							mTv_tag1.setVisibility(View.VISIBLE);
							mTv_tag1.setText(mList.getSkills().get(0).replace("\"", ""));
							mTv_tag2.setVisibility(View.VISIBLE);
							mTv_tag2.setText(mList.getSkills().get(1).replace("\"", ""));
							mTv_tag3.setVisibility(View.VISIBLE);
							mTv_tag3.setText(mList.getSkills().get(2).replace("\"", ""));
						}else if (mList.getSkills().size() == 2) {
							mTv_tag1.setVisibility(View.VISIBLE);
							mTv_tag1.setText(mList.getSkills().get(0).replace("\"", ""));
							mTv_tag2.setVisibility(View.VISIBLE);
							mTv_tag2.setText(mList.getSkills().get(1).replace("\"", ""));
							mTv_tag3.setVisibility(View.GONE);
						}else if (mList.getSkills().size() == 1) {
							mTv_tag1.setVisibility(View.VISIBLE);
							mTv_tag1.setText(mList.getSkills().get(0).replace("\"", ""));
							mTv_tag3.setVisibility(View.GONE);
							mTv_tag2.setVisibility(View.GONE);
						}
					}
					mTv_fans_num.setText(mList.getUserFansNums()+"");
					mTv_tel.setText("TEL:" + mList.getTellphone());
					mTv_content.setText(mList.getSkillsProfile());
					
					// Each coupon inflates a row that is appended to mLl_discount.
					if (mList != null && mList.getCoupon() !=null) {
						for (int i = 0; i < mList.getCoupon().size(); i++) {
							view = View.inflate(getContext(), R.layout.layout_merchat_info_discount, null);
							// Each row's id is its coupon index: 0, 1, 2 and so on.
							view.setId(i);
							ImageView mIv_head = (ImageView) view.findViewById(R.id.iv_head);
							TextView mTv_name = (TextView) view.findViewById(R.id.tv_name);
							TextView mTv_money = (TextView) view.findViewById(R.id.tv_money);
							TextView mTv_time = (TextView) view.findViewById(R.id.tv_time);
							TextView mTv_remain = (TextView) view.findViewById(R.id.tv_remain);
							TextView mTv_count = (TextView) view.findViewById(R.id.tv_count);
							// An avatar that starts with "http" is used as a full URL; any other
							// avatar is joined to the server base. Avatars shorter than four
							// characters load no image.
							if (mList.getCoupon().get(i).getAvatar().length() >=4) {
								String httpStr = mList.getCoupon().get(i).getAvatar().substring(0, 4);
								if ("http".equals(httpStr)) {
									ImageUtils.getInstance(getContext()).setImage(mIv_head, mList.getCoupon().get(i).getAvatar());
								}else {
									ImageUtils.getInstance(getContext()).setImage(mIv_head, "http://203.0.113.10:8080/"+mList.getCoupon().get(i).getAvatar());
								}
							}
							mTv_name.setText(mList.getCoupon().get(i).getNames());
							mTv_time.setText(mList.getCoupon().get(i).getUseStime()+"一"+mList.getCoupon().get(i).getUseEtime());
							mTv_count.setText(mList.getCoupon().get(i).getRestAmount()+"");
							mTv_remain.setText(mList.getCoupon().get(i).getAmount()+"(剩)");
							// The int cast drops any fraction of the amount before " 元代金券" is
							// appended.
							mTv_money.setText((int)mList.getCoupon().get(i).getTypeMoney()+" 元代金券");
							mLl_discount.addView(view);
							// Copied into final locals because the click listener below captures
							// them; this local id hides the field id.
							final int couponType = mList.getCoupon().get(i).getCouponType();
							final String id = mList.getCoupon().get(i).getId()+"";
							final String name = mList.getCoupon().get(i).getNames();
							final String full_money = (int)mList.getCoupon().get(i).getTypeMoney()+"";
							final String subtarct_money = (int)mList.getCoupon().get(i).getMinAmount()+"";
							final String start_time = mList.getCoupon().get(i).getUseStime()+"";
							final String end_time = mList.getCoupon().get(i).getUseEtime()+"";
							final String discount_tontent = mList.getCoupon().get(i).getCouponInfo();
							final String use_content = mList.getCoupon().get(i).getCouponNotice();
							final String status = mList.getCoupon().get(i).getStatus()+"";
							final String itemsact = mList.getCoupon().get(i).getItemsAct()+"";
							final String toid = mList.getCoupon().get(i).getToid()+"";
							view.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
									// Coupon type 1 is sent as "discount" and any other type as
									// "voucher"; the value goes out in the "from" extra.
									if (couponType == 1) {
										//折扣券
										String couponType = "discount";
										startActivity(couponType,id,name,full_money,subtarct_money,start_time,end_time,discount_tontent,use_content,status,itemsact,toid);
									}else {
										//代金券
										String couponType = "voucher";
										startActivity(couponType,id,name,full_money,subtarct_money,start_time,end_time,discount_tontent,use_content,status,itemsact,toid);
									}
								}
							});
						}
					}
				}
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Relies on getFragment returning the details fragment after its onCreateView has stored
		// the id; otherwise id is null here.
		id = getFragment(EredarDetailsFragment.class).getEredarId();
		return inflater.inflate(R.layout.layout_eredar_info, null);
	}

	@Override
	protected void setListener() {
		mIv_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call. Nothing happens before data has loaded or when the phone is an empty
				// string.
				if (mList != null && !"".equals(mList.getTellphone())) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mList.getTellphone()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});
		
		
		mIv_cover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the viewer at index 0 with the whole atlas list. The cast picks the
				// Serializable overload of putExtra.
				if (mList != null && mList.getUAtlas() != null && mList.getUAtlas().size() >0) {
					List<String> imageList = mList.getUAtlas();
					Intent intent = new Intent(getActivity(), ShowBigImageActivity.class);
					intent.putExtra("index", 0);
					intent.putExtra("pic", (Serializable) imageList);
					startActivity(intent);
				}
			}
		});
	}
	
	
	/**添加粉丝数*/
	public static void addFansNum(){
		// The loaded count already includes this user when isAttention was 1. For example, with 20
		// loaded fans, following shows 21 if isAttention was 0 and 20 if it was 1. Neither mList
		// nor isAttention is updated.
		if (isAttention == 1) {
			mTv_fans_num.setText(mList.getUserFansNums()+"");
		}else {
			mTv_fans_num.setText((mList.getUserFansNums()+1)+"");
		}
	}
	
	/**减少粉丝数*/
	public static void subtractFansNum(){
		// Mirrors addFansNum. With 20 loaded fans, unfollowing shows 19 if isAttention was 1 and
		// 20 if it was 0.
		if (isAttention == 1) {
			mTv_fans_num.setText((mList.getUserFansNums()-1)+"");
		}else {
			mTv_fans_num.setText(mList.getUserFansNums()+"");
		}
	}
	
	/**
	 * Overload that passes every coupon field to GetDiscountActivity as a string extra. The sid,
	 * ereid, range, fans and card extras are always sent as empty strings, and "from" carries
	 * couponType.
	 */
	protected void startActivity(String couponType,String id,String name,String full_money,String subtarct_money,String start_time,String end_time,String discount_tontent,String use_content,String status,String itemsact, String toid) {
		startActivity(new Intent(getContext(), GetDiscountActivity.class)
		.putExtra("id", id)
		.putExtra("name", name)
		.putExtra("full_money",full_money)
		.putExtra("subtarct_money",subtarct_money)
		.putExtra("start_time", start_time)
		.putExtra("end_time", end_time)
		.putExtra("discount_tontent", discount_tontent)
		.putExtra("use_content", use_content)
		.putExtra("status", status)
		.putExtra("itemsact", itemsact)
		.putExtra("toid", toid)
		.putExtra("sid", "")
		.putExtra("ereid", "")
		.putExtra("range", "")
		.putExtra("fans", "")
		.putExtra("from", couponType)
		.putExtra("card", ""));
	}
}
