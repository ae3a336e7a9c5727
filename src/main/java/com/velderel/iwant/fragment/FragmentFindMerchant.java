/*
 * Shows the advert carousel on the merchant-discovery screen of the home page. Each onCreateView
 * reuses the cached root view, looks up the carousel and posts a request with the saved county ID
 * and page settings. A successful reply is stored in model, and its one_adv list is handed to the
 * ImageCycleView. The view loads each image through BitmapHelp and opens MerchantDetailActivity
 * with the tapped advert's buid.
 */
package com.velderel.iwant.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.merchant.MerchantDetailActivity;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.ADModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.widget.recycle.ImageCycleView;
import com.velderel.iwant.widget.recycle.ImageCycleViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页商家发现
 *
 */
public class FragmentFindMerchant extends Fragment{
	
	private View mRootView;
	private Context mContext;
	private ListView mListView;
	private SharedPreferences mSharePreferences;
	private ImageCycleView mImageCycleView;
	private FragmentHome.MyAdapter mImageAdapter;
	/**页数*/
	private int pageIndex = 1;
	/**轮播页数据*/
	private List<ADModel> mList = new ArrayList<ADModel>();
	private List<ADModel> mCopyOfList = new ArrayList<ADModel>();
	/**商家发现数据*/
	class HomeModel{
		List<ADModel> one_adv;
		List<ADModel> four_adv;
	}
	private HomeModel model;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (mRootView == null) {
			// The view is inflated once and cached. The detach step below lets it be returned
			// again from later calls.
			mRootView = inflater.inflate(R.layout.fragment_findmerchant, null);
			mContext = mRootView.getContext();

		}
		
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		
		  // initView runs on every onCreateView, so the advert request is sent again each time the
		  // view is created.
		  initView();
		return mRootView;
	}

	private void initView() {

		mSharePreferences = mContext.getSharedPreferences(LoginInfo.SP, 0);

		mImageCycleView = (ImageCycleView) mRootView
		.findViewById(R.id.findmerchant_cycleView);
		getData();

	}


	private void getData() {
		RequestParams params = new RequestParams();
		// area_id is the saved county ID, or empty if none is stored. The page size is fixed at
		// 10, and pageIndex is sent as text, "1" for the first page.
		params.addBodyParameter("area_id",mSharePreferences.getString("LocationCounty_ID", ""));
		params.addBodyParameter("pagesize", "10");
		params.addBodyParameter("pageindex",pageIndex+"");

		HttpRequestFactory.sendPostRequest(
				"http://203.0.113.10:8080/index.php/api5/woyao/index_adv", params, new HttpRequestAdapter<GsonObjModel<HomeModel>>() {

					@Override
					public void onEnd() {
						super.onEnd();
					}

					@Override
					public void onParseSuccess(GsonObjModel<HomeModel> response,
							String result) {
						// A null parsed reply leaves model and the carousel unchanged.
						if (response != null) {
							model = response.resultCode;
							setData();
						}
					}
				});
	}
		
	private void setData() {
	         
		
		/**=========设置轮播============*/
		initCarsuelView(mImageCycleView,model.one_adv);
		
	}

	


	public void initCarsuelView(ImageCycleView imageCycleView,final List<ADModel> list){

		ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {

			@Override
			public void onImageClick(int position, View imageView) {
				// position indexes into the same list passed to setImageResources, so the advert
				// tapped is the one whose buid is sent.
				startActivity(new Intent(mContext,MerchantDetailActivity.class).putExtra("id",list.get(position).buid));

			}

			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				// The carousel hands each image URL back here, and BitmapHelp loads it into the
				// slot.
				BitmapHelp.setImageView(mContext,imageView,imageURL);
			}
		};
		// The images must be set before startImageCycle begins rotating them.
		imageCycleView.setImageResources(list, mAdCycleViewListener);
		imageCycleView.startImageCycle();

	}
}
