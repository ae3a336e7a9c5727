/*
 * Shows a merchant's detail page by fetching shop data for the current login ID and the sid taken
 * from MerchantDetailsFragment, then filling the cover, tags, fan count, hours, address, phone,
 * coupon rows and profile video. onCreateView captures sid first, findView binds the views, and
 * initData's callback and setListener's click handlers then read those views. The fetched record,
 * the attention flag and the fan-count view are static, so addFansNum and subtractFansNum can
 * change the displayed count without an instance once a fetch has completed. Coupon rows open
 * GetDiscountActivity, while the cover, location and call icons open an image viewer, a map and
 * the dialer.
 */
package com.talrolor.fragment.center.merchant;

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
import com.talrolor.model.MerchantDetailInfo;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.LoadingUtil;
import com.velderel.iwant.widget.BaseMapActivity;
import com.velderel.iwant.widget.ShowBigImageActivity;
import com.velderel.iwant.widget.jcvideo.JCFullScreenActivity;

import java.io.Serializable;
import java.util.List;

public class MerchantInfoFragment extends CenterFragment {

	private ImageView mIv_cover;
	private TextView mTv_photo_num;
	private TextView mTv_tag1;
	private TextView mTv_tag2;
	private TextView mTv_tag3;
	/**
	 * Static so the static fan-count methods can reach it; it holds the view bound by whichever
	 * instance ran findView last.
	 */
	private static TextView mTv_fans_num;
	private TextView mTv_hours_start;
	private TextView mTv_hours_end;
	private TextView mTv_address;
	private TextView mTv_tel;
	private TextView mTv_content;
	private LinearLayout mLl_discount;
	private View view;
	private String sid;
	/**
	 * Static copy of the last fetched shop record, read by click handlers and the static fan-count
	 * methods; it stays null until the first response arrives.
	 */
	private static MerchantDetailInfo.ResultCode mList;
	/**
	 * Copied from the response; a value of 0 in either coordinate makes the location click do
	 * nothing.
	 */
	private float xpoint;
	private float ypoint;
	/**
	 * Set from the response: 1 selects the filled title icon and 0 the normal one. The fan-count
	 * methods treat 1 as a state the fetched count already includes, and it stays 0 before any
	 * response.
	 */
	private static int isAttention;
	private ImageView mIv_video;
	private TextView mTv_count;
	private TextView mTv_remain;
	private TextView mTv_time;
	private TextView mTv_money;
	private TextView mTv_name;
	private LinearLayout mLl_shop;
	private ImageView mIv_location;
	private ImageView mIv_call;
	private ImageView mIv_head;
	private String mYpoint;
	private String mXpoint;

	/**
	 * Binds the page views; this must run before setListener and before the data callback, because
	 * both dereference these fields.
	 */
	@Override
	protected void findView() {
		
		mLl_shop = (LinearLayout) findViewById(R.id.ll_shop);
		mIv_cover = (ImageView) findViewById(R.id.iv_cover);
		mTv_photo_num = (TextView) findViewById(R.id.tv_photo_num);
		mTv_tag1 = (TextView) findViewById(R.id.tv_tag1);
		mTv_tag2 = (TextView) findViewById(R.id.tv_tag2);
		mTv_tag3 = (TextView) findViewById(R.id.tv_tag3);
		mTv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
		mTv_hours_start = (TextView) findViewById(R.id.tv_hours_start);
		mTv_hours_end = (TextView) findViewById(R.id.tv_hours_end);
		mTv_address = (TextView) findViewById(R.id.tv_address);
		mIv_location = (ImageView) findViewById(R.id.iv_location);
		mTv_tel = (TextView) findViewById(R.id.tv_tel);
		mIv_call = (ImageView) findViewById(R.id.iv_call);
		mTv_content = (TextView) findViewById(R.id.tv_content);
		mIv_video = (ImageView) findViewById(R.id.iv_video);
		mLl_discount = (LinearLayout) findViewById(R.id.ll_discount);

	}

	@Override
	protected void initData() {
		
		// Requests shop info with parameters [login ID, sid]; all UI filling happens in the
		// callback, and onReloadData simply repeats this request.
		getDataAccesser().access("/index.php/api5/woyao/get_shops_info",
				new String[] { LoginInfo.getID(getContext()), sid,},
				MerchantDetailInfo.class, new BaseEngine.DataCallBack<MerchantDetailInfo>() {

					@Override
					public void onLoadingData() {
						
						bindLoadViews(mLl_shop);

					}

					@Override
					public void onReloadData() {

						initData();
					}

					@Override
					public void onNewDataComming(MerchantDetailInfo t) {
						
						// Stored before the activity check, so the static fan-count methods see
						// the new record even if the fragment has detached.
						mList = t.getResultCode();
						
						// A null activity means the fragment is detached, so the UI work, which
						// needs getActivity() for window metrics, is skipped.
						if (getActivity() != null) {
							LoadingUtil.close();

							if (mList != null) {
								isAttention = mList.getIsAttention();
							}

							// Values other than 0 or 1 leave the title icon unchanged; if the
							// record is null, the previous isAttention value decides.
							switch (isAttention) {
							case 0:
								getFragment(TitleWithLeftAndRightBtnFragment.class).setIcon_res_right(
										R.drawable.icon_like_green_normal);
								break;

							case 1:
								getFragment(TitleWithLeftAndRightBtnFragment.class).setIcon_res_right(
										R.drawable.icon_like_green_process);
								break;
							}

							if (mList != null) {

								getFragment(
										TitleWithLeftAndRightBtnFragment.class).setTitle(
										mList.getShopsName());

								if (!TextUtils.isEmpty(mList.getThumb())) {
									ImageUtils.getInstance(getContext())
											.setImage(
													mIv_cover,
													"http://203.0.113.10:8080/"
															+ mList.getThumb());

									// Sizes the cover to the full screen width with a height of
									// 3/5 of it, for example 1080 px wide giving 1080 x 648. This
									// only happens when a thumbnail exists.
									DisplayMetrics dm = new DisplayMetrics();
									getActivity().getWindowManager()
											.getDefaultDisplay()
											.getMetrics(dm);

									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
											dm.widthPixels,
											dm.widthPixels * 3 / 5);

									mIv_cover.setLayoutParams(params);
								}

								mTv_photo_num.setText(new StringBuilder()
										.append(mList.getPhotoCount())
										.toString());

								// Shows at most the first three categories with double quotes
								// stripped, so "\"Cafe\"" displays as Cafe. An empty list matches
								// no branch and leaves the tag views as the layout set them.
								if (mList.getCats() != null
										&& mList.getCats().size() >= 0) {
									if (mList.getCats().size() >= 3) {
										mTv_tag1.setVisibility(View.VISIBLE);
										mTv_tag1.setText(mList.getCats()
												.get(0).replace("\"", ""));
										mTv_tag2.setVisibility(View.VISIBLE);
										mTv_tag2.setText(mList.getCats()
												.get(1).replace("\"", ""));
										mTv_tag3.setVisibility(View.VISIBLE);
										mTv_tag3.setText(mList.getCats()
												.get(2).replace("\"", ""));
									} else if (mList.getCats().size() == 2) {
										mTv_tag1.setVisibility(View.VISIBLE);
										mTv_tag1.setText(mList.getCats()
												.get(0).replace("\"", ""));
										mTv_tag2.setVisibility(View.VISIBLE);
										mTv_tag2.setText(mList.getCats()
												.get(1).replace("\"", ""));
										mTv_tag3.setVisibility(View.GONE);
									} else if (mList.getCats().size() == 1) {
										mTv_tag1.setVisibility(View.VISIBLE);
										mTv_tag1.setText(mList.getCats()
												.get(0).replace("\"", ""));
										mTv_tag3.setVisibility(View.GONE);
										mTv_tag2.setVisibility(View.GONE);
									}
								}

								// Kept in fields so the location click can use them after this
								// callback returns.
								xpoint = mList.getXpoint();
								ypoint = mList.getYpoint();

								mTv_fans_num.setText(new StringBuilder()
										.append(mList.getFansNums()).toString());
								// Hours are written only when both start and end are non-empty;
								// otherwise both views keep their previous text.
								if (!TextUtils.isEmpty(mList.getHoursStart())
										&& (!TextUtils.isEmpty(mList
												.getHoursEnd()))) {
									mTv_hours_start.setText(new StringBuilder()
											.append(mList.getHoursStart())
											.toString());

									mTv_hours_end.setText(new StringBuilder()
											.append(mList.getHoursEnd())
											.toString());
								}
								mTv_address.setText("地址: "
										+ mList.getShopsAddress());
								mTv_tel.setText("TEL: " + mList.getTellphone());
							}

							if (mList != null && mList.getCoupon() != null) {
								// Clearing first keeps a reload from appending a second copy of
								// every coupon row.
								mLl_discount.removeAllViews();
								for (int i = 0; i < mList.getCoupon().size(); i++) {
									view = View
											.inflate(
													getContext(),
													R.layout.layout_merchat_info_discount,
													null);
									// Each row's view id is its index in the coupon list.
									view.setId(i);

									// These row fields are reassigned on every iteration, so after
									// the loop they refer to the last coupon row's views.
									mIv_head = (ImageView) view
											.findViewById(R.id.iv_head);
									mTv_name = (TextView) view
											.findViewById(R.id.tv_name);
									mTv_money = (TextView) view
											.findViewById(R.id.tv_money);
									mTv_time = (TextView) view
											.findViewById(R.id.tv_time);
									mTv_remain = (TextView) view
											.findViewById(R.id.tv_remain);
									mTv_count = (TextView) view
											.findViewById(R.id.tv_count);

									// An avatar starting with "http" is loaded as is, and any
									// other value gets the server base prefix, so "upload/a.png"
									// becomes base + "upload/a.png". Avatars shorter than four
									// characters set no image.
									if (mList.getCoupon().get(i).getAvatar()
											.length() >= 4) {
										String httpStr = mList.getCoupon()
												.get(i).getAvatar()
												.substring(0, 4);

										if ("http".equals(httpStr)) {

											ImageUtils.getInstance(getContext())
													.setImage(
															mIv_head,
															mList
																	.getCoupon()
																	.get(i)
																	.getAvatar());
										} else {

											ImageUtils
													.getInstance(getContext())
													.setImage(
															mIv_head,
															"http://203.0.113.10:8080/"
																	+ mList.getCoupon().get(
																			i)
																			.getAvatar());
										}
									}
									mTv_name.setText(mList.getCoupon().get(i)
											.getNames());
									// The validity period is shown as start, the "一" separator,
									// then end.
									mTv_time.setText(new StringBuilder()
											.append(mList.getCoupon().get(i)
													.getUseStime()).append("一")
											.append(mList.getCoupon().get(i)
													.getUseEtime()).toString());
									mTv_count
											.setText(new StringBuilder()
													.append(mList.getCoupon()
															.get(i)
															.getRestAmount())
													.toString());
									mTv_remain.setText(new StringBuilder()
											.append(mList.getCoupon().get(i)
													.getAmount()).append("(剩)")
											.toString());
									// The int cast drops any fraction of the amount, so 50.5 is
									// shown as "50 元代金券".
									mTv_money.setText(new StringBuilder()
											.append(
													(int) mList.getCoupon()
															.get(i)
															.getTypeMoney())
											.append(" 元代金券").toString());
									mLl_discount.addView(view);
									// This coupon's fields are copied into final locals so the
									// click listener captures this row's values rather than
									// reading mList at click time.
									final int couponType = mList.getCoupon()
											.get(i).getCouponType();
									final String id = new StringBuilder()
											.append(
													mList.getCoupon().get(i)
															.getId()).toString();
									final String name = mList.getCoupon()
											.get(i).getNames();
									final String full_money = new StringBuilder()
											.append(
													(int) mList.getCoupon()
															.get(i)
															.getTypeMoney())
											.toString();
									final String subtarct_money = new StringBuilder()
											.append(
													(int) mList.getCoupon()
															.get(i)
															.getMinAmount())
											.toString();
									final String start_time = new StringBuilder()
											.append(
													mList.getCoupon().get(i)
															.getUseStime())
											.toString();
									final String end_time = new StringBuilder()
											.append(
													mList.getCoupon().get(i)
															.getUseEtime())
											.toString();
									final String discount_tontent = mList
											.getCoupon().get(i).getCouponInfo(); // 优惠券说明
									final String use_content = mList.getCoupon()
											.get(i).getCouponNotice(); // 优惠券使用说明
									final String status = new StringBuilder()
											.append(
													mList.getCoupon().get(i)
															.getStatus())
											.toString();
									final String itemsact = new StringBuilder()
											.append(
													mList.getCoupon().get(i)
															.getItemsAct())
											.toString();
									final String toid = new StringBuilder()
											.append(
													mList.getCoupon().get(i)
															.getToid()).toString();

									view.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(
												View arg0) {
											
											 // Coupon type 1 is opened as "discount" and every
											 // other type as "voucher"; the label travels as the
											 // "from" extra.
											 if(couponType ==1)
											 {
												 String type = "discount";
												 startActivity(type,id, name, full_money, subtarct_money, start_time, end_time, discount_tontent, use_content, status, itemsact, toid);
											 } else {
												 String type = "voucher";
												 startActivity(type,id,name, full_money,subtarct_money,start_time,end_time,discount_tontent,use_content,status,itemsact,toid);
												 }
											 
										}
									});
								}
							}
							
							if(mList != null) {
								mTv_content.setText(mList.getProfile());
								// The video icon appears only when a profile video path is
								// present. Tapping it plays base + path in the full-screen player,
								// reading mList at click time.
								if(!TextUtils.isEmpty(mList.getProfileMv())) {
									mIv_video.setVisibility(View.VISIBLE);
									mIv_video.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											
											JCFullScreenActivity.toActivity(getContext(), "http://203.0.113.10:8080/" + mList.getProfileMv(), "");
										}
									});
								} else {
									
									mIv_video.setVisibility(View.GONE);
								}
							}
						}
					}
				});
	}

	/**
	 * Left empty because responses are handled in the callback passed to access in initData.
	 */
	@Override
	public <T> void onNewDataComming(T t) {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// sid must be read from the parent MerchantDetailsFragment before initData runs, since it
		// is the second request parameter.
		sid = getFragment(MerchantDetailsFragment.class).getSid();
		
		return inflater.inflate(R.layout.layout_merchant_info, null);
	}
	
	@Override
	protected void setListener() {
		
		mIv_location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Opens the map only when both coordinates are nonzero, passing them as strings
				// under "x" and "y".
				if (xpoint != 0 && ypoint != 0) {
				
				startActivity(new Intent(getActivity(),
						BaseMapActivity.class).putExtra("x",new StringBuilder().append(xpoint).toString()).putExtra("y",new StringBuilder().append(ypoint).toString()));
			}
				
			}
		});
		
		mIv_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// ACTION_DIAL opens the dialer with the number filled in rather than placing the
				// call; an empty phone string is skipped.
				if (mList != null && !"".equals(mList.getTellphone())) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:"
									+ mList.getTellphone()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});
		
		mIv_cover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Opens the image viewer at index 0 with the whole atlas list, passed through the
				// Serializable cast; a null or empty atlas does nothing.
				if (mList != null && mList.getAtlas() != null
						&& mList.getAtlas().size() > 0) {
					
					List<String> imageList = mList.getAtlas();
						Intent intent = new Intent(getActivity(),
								ShowBigImageActivity.class);
						intent.putExtra(
								"index",
								0);
						intent.putExtra("pic",
								(Serializable) imageList);
						startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Packs one coupon's values into string extras for GetDiscountActivity, with the type label
	 * under "from". The sid, ereid, range, fans and card extras are always sent as empty strings.
	 */
	protected void startActivity(String couponType, String id, String name,
			String full_money, String subtarct_money, String start_time,
			String end_time, String discount_tontent, String use_content,
			String status, String itemsact, String toid) {
		startActivity(new Intent(getContext(),
				GetDiscountActivity.class).putExtra("id", id)
				.putExtra("name", name).putExtra("full_money", full_money)
				.putExtra("subtarct_money", subtarct_money)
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
	
	/**
	 * When the fetched state is 1, the fetched count already includes this user and is shown
	 * unchanged; otherwise one is added, so 10 fans with isAttention 0 shows 11. It reads mList
	 * and mTv_fans_num directly, so it needs a completed fetch and a bound view.
	 */
	public static void addFansNum(){
		if(isAttention == 1){
			mTv_fans_num.setText(new StringBuilder().append(mList.getFansNums()).toString());
		} else {
			mTv_fans_num.setText(new StringBuilder().append(mList.getFansNums() + 1).toString());
		}
	}
	
	/**
	 * The mirror of addFansNum: with isAttention 1 a fetched 10 shows 9, and otherwise the fetched
	 * count is shown as is. The same fetch and view requirements apply.
	 */
	public static void subtractFansNum() {
		if(isAttention == 1){
			mTv_fans_num.setText(new StringBuilder().append(mList.getFansNums() - 1).toString());
		} else {
			mTv_fans_num.setText(new StringBuilder().append(mList.getFansNums()).toString());
		}
	}
}
