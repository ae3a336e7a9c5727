/*
 * A two-level category picker. getData posts uid and token, shows the top-level categories on the
 * left and fills the right list from the first category's second level. Tapping a left row marks
 * it as the only selected row and shows its subcategories on the right. Tapping a right row
 * returns the joined names and both ids to the caller and finishes.
 */
package com.velderel.iwant.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.adapter.LeftCateAdapter;
import com.velderel.iwant.adapter.RightCateAdapter;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.ClassifyModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.model.TagModel;

import java.util.ArrayList;
import java.util.List;

public class MerchantClassifyActivity extends BaseActivity{
	private MerchantClassifyActivity activity;
	private ListView mLeftListView;
	private ListView mRightListView;
	private LeftCateAdapter mLeftCateAdapter;
	private List<ClassifyModel> mLeftList = new ArrayList<>();// 一级类别数组
	private List<TagModel> mRightList = new ArrayList<>();// 二级类别数组
	private RightCateAdapter mRightCateAdapter;
	/**
	 * Set by getData or by a left-row tap; it is read when a right row is tapped.
	 */
	private String mPid;// 激活的一级类别id
	private String mPname;// 激活的一级类别名字
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_classify);
		activity = this;
		setTitle("商家分类");
		setUpListView();
	}
	private void setUpListView() {
		mLeftListView = (ListView) findViewById(R.id.listview_left);
		mRightListView = (ListView) findViewById(R.id.listview_right);
		// The request is asynchronous, so the listeners below are attached before any data
		// arrives.
		getData();// 获取分类数组数据
		mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mPid = mLeftList.get(position).id;
				mPname = mLeftList.get(position).name;
				// Keeps exactly one left item selected for LeftCateAdapter to highlight.
				for (int i = 0; i < mLeftList.size(); i++) {
					if(i==position){
						mLeftList.get(i).isSelected = true;
					}else {
						mLeftList.get(i).isSelected = false;
					}
				}
				mLeftCateAdapter.notifyDataSetChanged();
				// A null second level becomes an empty list, so RightCateAdapter always receives a
				// list.
				if (mLeftList.get(position).second_level!=null) {
					mRightList = mLeftList.get(position).second_level;
				}else{
					mRightList = new ArrayList<>();
				}
				// A new adapter is created because mRightList now refers to a different list, not
				// the one the old adapter held.
				mRightCateAdapter = new RightCateAdapter(activity, mRightList);
				mRightListView.setAdapter(mRightCateAdapter);
			}
		});
		mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Indexes mRightList, which is the same list the right adapter is showing.
				String name = mRightList.get(position).name;
				Intent i = new Intent();
				// Joins the two names with four spaces, so "Food" and "Noodles" give "Food
				// Noodles".
				i.putExtra("name", mPname+"    "+name);
				i.putExtra("pid", mPid);
				i.putExtra("cid", mRightList.get(position).id);
				// Returns with result code 721, not RESULT_OK, so the caller must check for 721.
				setResult(721, i);
				finish();
		    }
		});
		
		
		
	}
	private void getData(){
		RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", LoginInfo.getID(activity));
    	params.addBodyParameter("token", LoginInfo.getToken(activity));
        HttpRequestFactory.sendPostRequest(activity, 
        		"http://203.0.113.10:8080/index.php/api5/woyao/get_wyshops_classify", 
        		params, new HttpRequestAdapter<GsonObjModel<List<ClassifyModel>>>() {
			@Override
			public void onParseSuccess(
					GsonObjModel<List<ClassifyModel>> response, String result) {
				if (response!=null) {
					// Replaces the whole top-level list and builds a new left adapter for it.
					mLeftList = response.resultCode;
					mLeftCateAdapter = new LeftCateAdapter(
							activity, mLeftList);
					mLeftListView.setAdapter(mLeftCateAdapter);
					// When the list is empty, mPid and mPname stay unset and the right list is
					// left unchanged.
					if (mLeftList.size()>0) {
						mPid = mLeftList.get(0).id;
						mPname = mLeftList.get(0).name;
						if (mLeftList.get(0).second_level!=null) {
							mRightList = mLeftList.get(0).second_level;
						}else{
							mRightList = new ArrayList<>();
						}
						mRightListView.setAdapter(new RightCateAdapter(activity, mRightList));
					}
				}
			}
		});
	}
}
