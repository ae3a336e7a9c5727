/*
 * Shows a merchant's info page inside a scrollable header container. The layout is inflated once
 * and reused whenever the view is recreated. Each creation binds the views and requests shop info
 * using the current user ID and the merchant ID from the "sid" argument. When the reply arrives it
 * fills the tags, fan count, hours, address, phone and profile. The location and phone click
 * handlers read the coordinates and record saved by that reply, so they do nothing until it has
 * loaded.
 */
package com.velderel.iwant.activity.merchant;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.core.engine.BaseEngine;
import com.talrolor.MyBaseActivity;
import com.talrolor.model.MerchantDetailInfo;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.widget.BaseMapActivity;
import com.velderel.iwant.widget.scrollhead.ScrollAbleFragment;
import com.velderel.iwant.widget.scrollhead.ScrollableHelper;

/**商家公告*/
public class NoticeFragment extends ScrollAbleFragment implements
		ScrollableHelper.ScrollableContainer {

	private Context mContext;
	private ScrollView scrollView;
	private MerchantDetailInfo.ResultCode mList;
	/** 商家ID */
	private String mId = "1";
	/**
	 * Coordinates copied from the shop reply; both stay 0 until it arrives, and the map click
	 * treats 0 as unset.
	 */
	private float xpoint;
	private float ypoint;
	private String mXpoint;
	private String mYpoint;

	private TextView mTv_tag1;
	private TextView mTv_tag2;
	private TextView mTv_tag3;
	private TextView mTv_fans_num;
	private TextView mTv_hours_start;
	private TextView mTv_hours_end;
	private ImageView mIv_location;
	private TextView mTv_tel;
	private TextView mTv_content;
	private TextView mTv_blessing_content;
	private ImageView mIv_blessing;
	private TextView mTv_special_content;
	private ImageView mIv_special;
	private TextView mTv_benefit_content;
	private ImageView mIv_benefit;
	private TextView mTv_location;

	private View rootView;

	public NoticeFragment() {
	}

	/**
	 * The id also goes into the arguments under "sid" because onCreateView reads mId back from
	 * there and replaces the field; the coordinate strings are kept only in fields.
	 */
	public NoticeFragment(String id,String xpoint,String ypoint) {
		mId = id;
		mXpoint=xpoint;
		mYpoint=ypoint;
		Bundle args = new Bundle();
		args.putString("sid", id);
		setArguments(args);
	}

	@Override
	public View getScrollableView() {
		return scrollView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mId = getArguments().getString("sid");
		// The root view is inflated only on the first call; later calls reuse it and first detach
		// it from its old parent, since a view can have only one parent and adding it again would
		// throw.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_merchant_info, null);
			mContext = rootView.getContext();
		}else{
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);

		// Views must be bound before initData and setListener, because the reply callback and the
		// listeners both work through these fields.
		initView(rootView);
		initData();
		setListener();

		return rootView;
	}

	/**
	 * 点击监听
	 */
	private void setListener() 
	{
		mIv_location.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v)
			{
				// A map opens only when both coordinates are nonzero, so nothing happens before
				// the reply or for a shop sent with 0; the floats travel as strings in extras "x"
				// and "y".
				if(xpoint!=0&&ypoint!=0){
					startActivity(new Intent(getActivity(), BaseMapActivity.class).putExtra("x", xpoint+"").putExtra("y", ypoint+""));
				}
			}
		});
		mTv_tel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Dials only after a reply has set mList and the phone is nonempty; ACTION_DIAL
				// opens the dialer with the number filled in rather than placing the call.
				if (mList != null && !"".equals(mList.getTellphone())) 
				{
					Intent intent = new Intent();     
					intent.setAction(Intent.ACTION_DIAL);     
					intent.setData(Uri.parse("tel:" + mList.getTellphone()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 网络请求
	 */
	public void initData() {
		// Arguments are sent in order current user ID, merchant ID; the parsed reply comes back
		// through the callback and its record is kept in mList for the phone click.
		MyBaseActivity.accesser.access("/index.php/api5/woyao/get_shops_info",
				new String[] { LoginInfo.getID(getContext()), mId },
				MerchantDetailInfo.class,
				new BaseEngine.DataCallBack<MerchantDetailInfo>() {
					@Override
					public void onNewDataComming(MerchantDetailInfo arg0) {
						mList = arg0.getResultCode();
						if (mList != null) {
							// 标签
							if (mList.getCats() != null
									&& mList.getCats().size() >= 0) {
								// At most three tags are shown and any later categories are
								// ignored; double quotes are stripped from each name. For example,
								// cats ["a","b"] shows tag1 "a" and tag2 "b" and hides tag3, while
								// an empty list changes no visibility.
								if (mList.getCats().size() >= 3) {
									mTv_tag1.setVisibility(View.VISIBLE);
									mTv_tag1.setText(mList.getCats().get(0)
											.replace("\"", ""));
									mTv_tag2.setVisibility(View.VISIBLE);
									mTv_tag2.setText(mList.getCats().get(1)
											.replace("\"", ""));
									mTv_tag3.setVisibility(View.VISIBLE);
									mTv_tag3.setText(mList.getCats().get(2)
											.replace("\"", ""));
								} else if (mList.getCats().size() == 2) {
									mTv_tag1.setVisibility(View.VISIBLE);
									mTv_tag1.setText(mList.getCats().get(0)
											.replace("\"", ""));
									mTv_tag2.setVisibility(View.VISIBLE);
									mTv_tag2.setText(mList.getCats().get(1)
											.replace("\"", ""));
									mTv_tag3.setVisibility(View.GONE);
								} else if (mList.getCats().size() == 1) {
									mTv_tag1.setVisibility(View.VISIBLE);
									mTv_tag1.setText(mList.getCats().get(0)
											.replace("\"", ""));
									mTv_tag3.setVisibility(View.GONE);
									mTv_tag2.setVisibility(View.GONE);
								}
							}
							// Saved for the location click listener, which checks them against 0.
							xpoint = mList.getXpoint();
							ypoint = mList.getYpoint();

							// 粉丝数量
							mTv_fans_num.setText(mList.getFansNums() + "");
							// 营业时间
							mTv_hours_start.setText(mList.getHoursStart() + "");
							mTv_hours_end.setText(mList.getHoursEnd() + "");

							mTv_location.setText(mList.getShopsAddress());//服务站点
							// 电话
							mTv_tel.setText(mList.getTellphone() + "");
							// 内容
							mTv_content.setText(mList.getProfile());
						}
					}
				});
	}

	/**
	 * Looks views up in rootView rather than the parameter; in the shown call both are the same
	 * view.
	 */
	public void initView(View view) {

		// 标签
		mTv_tag1 = (TextView) rootView.findViewById(R.id.tv_tag1);
		mTv_tag2 = (TextView) rootView.findViewById(R.id.tv_tag2);
		mTv_tag3 = (TextView) rootView.findViewById(R.id.tv_tag3);
		// 粉丝数量
		mTv_fans_num = (TextView) rootView.findViewById(R.id.tv_fans_num);
		// 营业时间
		mTv_hours_start = (TextView) rootView.findViewById(R.id.tv_hours_start);
		mTv_hours_end = (TextView) rootView.findViewById(R.id.tv_hours_end);
		mIv_location = (ImageView) rootView.findViewById(R.id.iv_location);
		mTv_location = (TextView) rootView.findViewById(R.id.tv_address);
		// 电话
		mTv_tel = (TextView) rootView.findViewById(R.id.tv_tel);
		// 内容
		mTv_content = (TextView) rootView.findViewById(R.id.tv_content);
	}
}
