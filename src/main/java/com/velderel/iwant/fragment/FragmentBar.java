/*
 * Shows a paged, filterable feed of posts from a server in a pull-to-refresh list, with per-post
 * like, share, avatar, video and image-grid actions. getDataFromServer is the single fetch path.
 * Every filter change (the two type tabs, the category and county drop-down popups,
 * pull-to-refresh) sets pageIndex to 1 and clears mCopyOfList before calling it, while load-more
 * only increments pageIndex so the new page is appended. Replies are added to mCopyOfList, which
 * RecyclerViewAdapter displays by reference, and mRequestSeq discards replies from a query that
 * has since been restarted. The popups fetch their own category and county lists each time they
 * open and write the chosen ids into the filter fields sent with the next fetch.
 */
package com.velderel.iwant.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.velderel.iwant.PostClassifyActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.personal.PersonalZoneActivity;
import com.velderel.iwant.activity.personal.PostDetailActivity;
import com.velderel.iwant.adapter.LeftCateAdapter;
import com.velderel.iwant.adapter.RightCateAdapter;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.ClassifyModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.HotCity;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.model.PostModel;
import com.velderel.iwant.model.TagModel;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.CommonPopupWindow;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;
import com.velderel.iwant.widget.ShowBigImageActivity;
import com.velderel.iwant.widget.jcvideo.JCFullScreenActivity;
import com.velderel.iwant.widget.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The fragment owns all filter and paging state and is the click handler for the drop-down
 * headers; its nested adapters and popup callbacks read and write that state directly.
 */
public class FragmentBar extends Fragment implements View.OnClickListener {
	private TextView mTv_tag0,mTv_tag1,mTv_cate_tag0,mTv_cate_tag1;
	private LinearLayout mLl_group,mLl_cate_tag0,mLl_cate_tag1;
	private ChildAdapter mChildAdapter;
	private View mRootView;
	private CommonPopupWindow pop;
	private ImageView icon_back_to_top;
	private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
	/**
	 * Holds only the most recent page as parsed from the reply and is replaced on every accepted
	 * response.
	 */
	private List<PostModel> mList=new ArrayList<PostModel>();
	/**
	 * Rows of every page loaded since the last reset. The adapter holds this same list, so
	 * clearing it and notifying empties the screen at once.
	 */
	private List<PostModel> mCopyOfList=new ArrayList<PostModel>();
	private RecyclerViewAdapter mRecyclerViewAdapter;
	private UMShareListener umShareListener;
	/**
	 * Sent as the type parameter: "1" for the left tab, "2" for the right. Load-more paging only
	 * runs for "1".
	 */
	private String mType = "1";
	private String mClassify = "100";
	/**
	 * One-based page sent as pageindex with a page size of 30, so page 3 asks for rows 61 to 90.
	 */
	private int pageIndex = 1;
	/** Bumped whenever a query restarts from page 1; older replies are ignored. */
	private int mRequestSeq;
	private SharedPreferences mSharePreferences;
	private List<ClassifyModel> mLeftList=new ArrayList<ClassifyModel>();
	private List<TagModel> mRightList=new ArrayList<TagModel>();
	/**
	 * This field and the two classify fields hold "-1" until a choice is made, the same id the
	 * popups give their prepended leading entries.
	 */
	private String mCounty = "-1";
	private String mFirst_classify = "-1";
	/**
	 * Name of the chosen first-level category, put back in the header when the right list's
	 * leading entry is picked.
	 */
	private String mFirst_classify_name= "";
	private String mSecond_classify = "-1";
	private List<HotCity> mCountyList;
	private ListView mLeftListView,mRightListView;
	private int index;
	private Context mContext;
	private TextView[] mTabs;
	private int currentTabIndex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated only once and kept across view re-creation, so the fields
		// bound to it in initView stay valid.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_bar, null);
			mContext = mRootView.getContext();
		}
		// A kept view may still be attached to its previous container, and Android rejects adding
		// a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if(parent!=null){
			parent.removeView(mRootView);
		}
		mSharePreferences = mContext.getSharedPreferences(LoginInfo.SP,Context.MODE_PRIVATE);
		// Every view creation rebinds views and listeners, then reloads the feed from page 1 with
		// the current filters.
		initView();
		setListener();
		pageIndex = 1;
		mCopyOfList.clear();
		getDataFromServer();
		return mRootView;
	}

	private void setListener() {
		// Scrolling down (positive dy) shows the back-to-top button and scrolling up hides it; a
		// dy of 0 leaves it as it is.
		mPullLoadMoreRecyclerView.getRecyclerView().setOnScrollListener(new RecyclerView.OnScrollListener() {  
			 @Override  
			 public void onScrolled(RecyclerView recyclerView, int dx, int dy) {  
			  super.onScrolled(recyclerView, dx, dy);  
			  if (dy < 0) {  
				  icon_back_to_top.setVisibility(View.GONE);
			  } else if (dy > 0) {  
				  icon_back_to_top.setVisibility(View.VISIBLE);
			  }  
			 }  

		});
		icon_back_to_top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPullLoadMoreRecyclerView.scrollToTop();
			}
		});
		mRootView.findViewById(R.id.iv_write).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext,PostClassifyActivity.class));
			}
		});
		// A tab click swaps the colors and the segmented background, sets mType and restarts from
		// page 1. Clearing mCopyOfList before the fetch leaves the list empty until the reply
		// arrives.
		mTv_tag0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mTv_tag0.setTextColor(getResources().getColor(R.color.white));
				mTv_tag1.setTextColor(getResources().getColor(R.color.bg_title_bar));
				mLl_group.setBackgroundResource(R.drawable.icon_merchant_nav_left);
				mType = "1";
				pageIndex = 1;
				mCopyOfList.clear();
				getDataFromServer();
			}
		});
		mTv_tag1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mTv_tag0.setTextColor(getResources().getColor(R.color.bg_title_bar));
				mTv_tag1.setTextColor(getResources().getColor(R.color.white));
				mLl_group.setBackgroundResource(R.drawable.icon_merchant_nav_right);
				mType = "2";
				pageIndex = 1;
				mCopyOfList.clear();
				getDataFromServer();
			}
		});
	}

	private void initView() {
		icon_back_to_top = (ImageView) mRootView.findViewById(R.id.icon_back_to_top);
		mTv_tag0 = (TextView) mRootView.findViewById(R.id.tv_tag0);
		mTv_tag0.setSelected(true);
		mTv_tag1 = (TextView) mRootView.findViewById(R.id.tv_tag1);
		mLl_group = (LinearLayout) mRootView.findViewById(R.id.ll_group);
		mTv_cate_tag0 = (TextView) mRootView.findViewById(R.id.tv_cate_tag0);
		mTv_cate_tag1 = (TextView) mRootView.findViewById(R.id.tv_cate_tag1);
		mLl_cate_tag0 = (LinearLayout) mRootView.findViewById(R.id.ll_cate_tag0);
		mLl_cate_tag1 = (LinearLayout) mRootView.findViewById(R.id.ll_cate_tag1);
		mLl_cate_tag0.setOnClickListener(this);
		mLl_cate_tag1.setOnClickListener(this);
		mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) mRootView.findViewById(R.id.recyclerview);
		// The list starts in the refreshing state; the first fetch's onEnd ends it through
		// setPullLoadMoreCompleted.
		mPullLoadMoreRecyclerView.setRefreshing(true);
		mPullLoadMoreRecyclerView.setFooterViewText("正在加载...");
		mPullLoadMoreRecyclerView.setLinearLayout();
		mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreListener());	
		mPullLoadMoreRecyclerView.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.empty_view, null));
	}
	private void setUpListView() {
	}
	/**
	 * Sends a like ("1") or unlike ("2") for post fid owned by fuid, and returns early when
	 * checkLogin reports no login. On a non-null reply it flips model.isPraise and moves like_num
	 * by one, so "7" becomes "8" on a like, then redraws the list. like_num must hold an integer
	 * string for parseInt. The model is the object held in mCopyOfList, so the change shows on the
	 * next bind.
	 */
	protected void praise(String act, String fid, String fuid,
			final PostModel model) {
		if (!LoginInfo.checkLogin(mContext)){
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken(mContext));
		params.addBodyParameter("uid", LoginInfo.getID(mContext));
		params.addBodyParameter("fuid", fuid);
		params.addBodyParameter("type", "1");
		params.addBodyParameter("fid", fid);
		params.addBodyParameter("act", act);
		HttpRequestFactory.sendPostRequest(mContext, "http://203.0.113.1:8080/index.php/api5/woyao/praise_act", params,
				new HttpRequestAdapter<GsonObjModel<String>>() {

					@Override
					public void onParseSuccess(GsonObjModel<String> response,
							String result) {
						if (null != response) {
							if ("1".equals(act)) {
								if(null != model){
									model.isPraise = "1";
									model.like_num = String.valueOf(Integer
											.parseInt(model.like_num) + 1);
									mRecyclerViewAdapter.notifyDataSetChanged();
								}
							} else if ("2".equals(act)) {
								if(null != model){
									model.isPraise = "0";
									model.like_num = String.valueOf(Integer
											.parseInt(model.like_num) - 1);
									mRecyclerViewAdapter.notifyDataSetChanged();
								}
							}
						}
					}
					
					@Override
					public void onHttpCodeIsError(BaseModel result) {
						// Shows the server's message, then passes the error on to the base
						// adapter's handling.
						ToastUtil.show(result.message);
						super.onHttpCodeIsError(result);
					}
				});
	}
	
	/**
	 * Posts the current filters and pageIndex and appends the returned rows to mCopyOfList. A
	 * page-1 call marks a new query by bumping mRequestSeq, and it notifies the adapter so the
	 * list its caller just cleared is drawn empty at once.
	 */
	private void getDataFromServer() {
		if (pageIndex == 1) {
			mRequestSeq++;
			if (null != mRecyclerViewAdapter) {
				mRecyclerViewAdapter.notifyDataSetChanged();
			}
		}
		// Captured for the callback. If the user switches tab while request 3 is in flight,
		// mRequestSeq becomes 4 and the late reply for 3 is ignored. Load-more calls keep the
		// current number, so their pages are kept unless a reset happens first.
		final int requestSeq = mRequestSeq;
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginInfo.getID(mContext));
		// The area comes from the saved location id, with an empty string sent when none is
		// stored.
		params.addBodyParameter("area_id", mSharePreferences.getString("LocationCounty_ID", ""));
		params.addBodyParameter("type", mType);
		params.addBodyParameter("county", mCounty);
		params.addBodyParameter("first_classify", mFirst_classify);
		params.addBodyParameter("second_classify", mSecond_classify);
		params.addBodyParameter("pagesize", "30");
		params.addBodyParameter("pageindex", pageIndex + "");
		HttpRequestFactory
				.sendPostRequest(
						"http://203.0.113.1:8080/index.php/api5/woyao/posts_city_bar",
						params,
						new HttpRequestAdapter<GsonObjModel<List<PostModel>>>() {

							@Override
							public void onParseSuccess(
									GsonObjModel<List<PostModel>> response,
									String result) {
								// Only a non-null reply that belongs to the latest query changes
								// the list.
								if (null != response && requestSeq == mRequestSeq) {
									mList = response.resultCode;
									mCopyOfList.addAll(mList);
									// The adapter is created on the first accepted reply. Later
									// replies point it at the same mCopyOfList and redraw.
									if(null == mRecyclerViewAdapter){
										mRecyclerViewAdapter = new RecyclerViewAdapter(mContext,mCopyOfList);
										mPullLoadMoreRecyclerView.setAdapter(mRecyclerViewAdapter);
									}else{
										mRecyclerViewAdapter.setList(mCopyOfList);
										mRecyclerViewAdapter.notifyDataSetChanged();
									}
									// Registered again after every accepted reply. A row click
									// opens the detail screen with the row's fid.
									mRecyclerViewAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
										
										@Override
										public void onItemClick(View view, PostModel position) {
											startActivity(new Intent(mContext,PostDetailActivity.class).putExtra("id", position.fid));
										}
									});
								}
							}
							
							@Override
							public void onHttpCodeIsError(BaseModel result) {
								ToastUtil.show(result.message);
							}
							
							@Override
							public void onEnd() {
								// Clears the refresh or load-more indicator when the request ends.
								mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
								super.onEnd();
							}
						});
	}
	/**
	 * Maps the header clicks to popup kinds: 0 for categories, 1 for counties and 2 for a kind
	 * with wrap-content height.
	 */
	@Override
	public void onClick(View v) {
		if(R.id.ll_cate_tag0 == v.getId()){
			showDropDownPop(0);
		}else if(R.id.ll_cate_tag1 == v.getId()){
			showDropDownPop(1);
		}else if(R.id.ll_cate_tag2 == v.getId()){
			showDropDownPop(2);
		}
	}
	/**
	 * Builds a new full-width popup on each call, half the display height for kinds 0 and 1, and
	 * shows it below ll_cate_group. Kind 0 wires a two-level category picker, and kind 1 hides the
	 * left list and shows counties in the right list.
	 */
	private void showDropDownPop(final int index) {
		int h = getActivity().getWindowManager().getDefaultDisplay().getHeight()/2;
		if(2 == index){
			h = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		pop = new CommonPopupWindow(getActivity(),
				R.layout.layout_merchant_cate, ViewGroup.LayoutParams.MATCH_PARENT, h) {

			@Override
			public void setUpPopupView(View view) {
				// Both list views are fields, so the category and county replies bind to whichever
				// popup was opened last.
				if(index==0){
					mLeftListView=(ListView) view.findViewById(R.id.listview_left);
					mRightListView=(ListView) view.findViewById(R.id.listview_right);
					
					mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// A first-level entry with a second_level list opens its children on
							// the right. An entry without one is applied directly as the filter.
							if(mLeftList.get(position).second_level!=null){
								// Single selection: only the clicked entry keeps isSelected true
								// for the adapter's highlight.
								for(int i=0;i<mLeftList.size();i++){
									if(i==position){
										mLeftList.get(i).isSelected=true;
									}else{
										mLeftList.get(i).isSelected=false;
									}
								}
								mLeftCateAdapter.notifyDataSetChanged();
								
								mFirst_classify = mLeftList.get(position).id;
								mFirst_classify_name = mLeftList.get(position).name;
								// Position 0 is the entry getClassify prepends with id -1.
								// Choosing it resets both category filters to -1 and reloads page
								// 1.
								if(position==0){
									mTv_cate_tag0.setText("全部分类");
									mFirst_classify = "-1";
									mSecond_classify = "-1";
									pageIndex = 1;
									mCopyOfList.clear();
									getDataFromServer();
									pop.dismiss();
									return;
								}
								// Rebuilds the right list from the chosen entry's children plus a
								// leading entry with id -1. Whether contains finds an existing one
								// depends on TagModel's equality.
								mRightList.clear();
								if(mLeftList.get(position).second_level!=null){
									mRightList.addAll(mLeftList.get(position).second_level);
								}else{
									mRightList.clear();
								}
								TagModel secondLevel = new TagModel();
								secondLevel.id = "-1";
								secondLevel.name = "全部";
								if(!mRightList.contains(secondLevel)){
									mRightList.add(0,secondLevel);
								}
								// A new adapter is set on every click so that the right list shows
								// the new children.
								mRightListView.setAdapter(new RightCateAdapter(mContext, mRightList));
							}else{
								// With no children, the first-level id becomes the filter and the
								// second level resets to -1. The header then shows the name and
								// page 1 reloads.
								mFirst_classify_name = mLeftList.get(position).name;
								mTv_cate_tag0.setText(mFirst_classify_name);
								mFirst_classify = mLeftList.get(position).id;
								mSecond_classify = "-1";
								pageIndex = 1;
								mCopyOfList.clear();
								getDataFromServer();
								pop.dismiss();
							}
						}
					});
					mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Position 0 is the prepended entry with id -1, so the header falls
							// back to the first-level name and only the first-level filter
							// applies.
							String name = mRightList.get(position).name;
							if(position==0){
								mTv_cate_tag0.setText(mFirst_classify_name);
							}else{
								mTv_cate_tag0.setText(name);
							}
							mSecond_classify = mRightList.get(position).id;
							pageIndex = 1;
							mCopyOfList.clear();
							getDataFromServer();
							pop.dismiss();
						}
					});
					// The category list is fetched again each time this popup opens, and the left
					// list stays empty until the reply arrives.
					getClassify();
					
				}else if(index==1){
					mLeftListView=(ListView) view.findViewById(R.id.listview_left);
					mRightListView=(ListView) view.findViewById(R.id.listview_right);
					mLeftListView.setVisibility(View.GONE);
					// Counties load into the right list; the left list is hidden because this
					// picker has a single level.
					getCountyById();
				}
			}
		};
		pop.showAsDropDown(mRootView.findViewById(R.id.ll_cate_group), 0, 0);
	}
	/**
	 * List-view adapter for post rows. It binds each item the same way as
	 * RecyclerViewAdapter.onBindViewHolder, but through MyViewHolder lookups.
	 */
	class ParentAdapter extends MyCommonAdapter<PostModel> {

		private Context context;
		private List<PostModel> list;


		public ParentAdapter(Context context, List<PostModel> list,
				int layoutResId) {
			super(context, list, layoutResId);
			this.context = context;
			this.list = list;
			
		}

		@Override
		public void setData(MyViewHolder holder,final int position) {
			ImageView iv_tag0 = (ImageView) holder.getView(R.id.iv_tag0);
			ImageView iv_tag1 = (ImageView) holder.getView(R.id.iv_tag1);
			ImageView iv_tag2 = (ImageView) holder.getView(R.id.iv_tag2);
			ImageView iv_tag3 = (ImageView) holder.getView(R.id.iv_tag3);
			ImageView imgbtn = (ImageView) holder.getView(R.id.imagebtn);
			RelativeLayout rl_video_thumb = (RelativeLayout) holder.getView(R.id.rl_video_thumb);
			// Only video posts show the thumbnail. Tapping it plays video_url, resolved against
			// the server root, in full screen.
			if("1".equals(list.get(position).is_video)){
				rl_video_thumb.setVisibility(View.VISIBLE);
				BitmapHelp.setImageView(context, imgbtn, list.get(position).video_thumb);
				imgbtn.setOnClickListener(new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						JCFullScreenActivity.toActivity(context, "http://203.0.113.1:8080/"+list.get(position).video_url,"");
					}
				});
			}else{
				rl_video_thumb.setVisibility(View.GONE);
			}
			// Badges follow flags: iv_tag1 when type_shangjia is "3", iv_tag2 when classify is "1"
			// and iv_tag3 when is_hot is "1".
			if("3".equals(list.get(position).type_shangjia)){
				iv_tag1.setVisibility(View.VISIBLE);
			}else{
				iv_tag1.setVisibility(View.GONE);
			}
			if("1".equals(list.get(position).classify)){
				iv_tag2.setVisibility(View.VISIBLE);
			}else{
				iv_tag2.setVisibility(View.GONE);
			}
			if("1".equals(list.get(position).is_hot)){
				iv_tag3.setVisibility(View.VISIBLE);
			}else{
				iv_tag3.setVisibility(View.GONE);
			}
			holder.setText(R.id.tv_nickname, list.get(position).nickname);
			holder.setText(R.id.tv_title, list.get(position).title);
			TextView tv_content = holder.getText(R.id.tv_content);
			tv_content.setText(list.get(position).content);
			// Any run of five or more digits becomes a tel: link, so "12345" is linked but "1234"
			// is not.
			Pattern pattern = Pattern.compile("\\d{5,}");
			Linkify.addLinks(tv_content, pattern, "tel:");
			holder.setText(R.id.tv_date, list.get(position).createtime);
			holder.setText(R.id.tv_praise_num, list.get(position).like_num);
			holder.setText(R.id.tv_comment_num, list.get(position).comment_num);
			holder.setImageView(context, R.id.iv_icon,list.get(position).avatar);
			holder.getView(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext,PersonalZoneActivity.class).putExtra("id", list.get(position).uid));
				}
			});
			ImageView has_praise = (ImageView) holder
					.getView(R.id.iv_heart_pink);
			ImageView has_not_praise = (ImageView) holder
					.getView(R.id.iv_heart_orange);
			// Exactly one heart is visible, and it sends the opposite action: "1" to like or "2"
			// to unlike.
			String isPraise = list.get(position).isPraise;
			if ("1".equals(isPraise)) {
				has_praise.setVisibility(View.VISIBLE);
				has_not_praise.setVisibility(View.GONE);
			} else {
				has_praise.setVisibility(View.GONE);
				has_not_praise.setVisibility(View.VISIBLE);
			}
			has_not_praise.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					praise("1", list.get(position).fid, list.get(position).uid,list.get(position));
				}
			});
			has_praise.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					praise("2", list.get(position).fid, list.get(position).uid,list.get(position));
				}
			});
			holder.getView(R.id.iv_share).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					share(list.get(position).title,list.get(position).content,list.get(position).share_url);
				}
			});
			GridView gridView = (GridView) holder.getView(R.id.gridview);
			final List<String> mImageList = list.get(position).atlas;
			// Each row gets its own image-grid adapter; the shared mChildAdapter field only keeps
			// the last one made.
			mChildAdapter = new ChildAdapter(context, mImageList,
					R.layout.item_simple_image);
			gridView.setAdapter(mChildAdapter);
			gridView.setFocusable(false);
			// The inner position is the tapped image's index in atlas. That index and the whole
			// atlas list are passed to the viewer.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					int index = position;
					Intent intent = new Intent(mContext, ShowBigImageActivity.class);
					intent.putExtra("index", index);
					intent.putExtra("pic", (Serializable) mImageList);
					startActivity(intent);
				}
			});
		}

	}
	/**
	 * Binds one image URL per grid cell into iv_image.
	 */
	class ChildAdapter extends MyCommonAdapter<String> {

		private Context context;
		private List<String> list;


		public ChildAdapter(Context context, List<String> list,
				int layoutResId) {
			super(context, list, layoutResId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder,final int position) {
			holder.setImageView(context,R.id.iv_image, list.get(position));
		}

	}
	/**
	* @Description: 分享
	* @param title
	* @param content
	* @param url
	 */
	protected void share(String title, String content,String url) {
		//添加友盟分享后台分享监听器
		
		umShareListener = new UMShareListener() {
			/**
			 * callback:成功后的回调
			 * @param arg0
			 */
			@Override
			public void onResult(SHARE_MEDIA arg0) {
                 ToastUtil.show("分享成功");
			}
			/**
			 * callback:失败后的回调
			 * @param arg0
			 * @param arg1
			 */
			@Override
			public void onError(SHARE_MEDIA arg0, Throwable arg1) {
				ToastUtil.show("分享失败");
			}
			
			@Override
			public void onCancel(SHARE_MEDIA arg0) {
				ToastUtil.show("分享取消");
			}
		};
		
		// The shared image is always the launcher icon, not an image from the post.
		UMImage image = new UMImage(mContext, BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher));
		
		// Only these four platforms are offered in the share panel.
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
				{
                        SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE
				};
		// The listener is stored in umShareListener and shows a toast for success, failure or
		// cancel.
		new ShareAction(getActivity()).setDisplayList( displaylist )
		.withText(content)
		.withTitle(title)
		.withTargetUrl(url)
		.withMedia(image)
		.setListenerList(umShareListener)
		.open();
	}
	/**
	* @Description: OnActivityResult
	* @param requestCode
	* @param resultCode
	* @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands every activity result to the share SDK first, then to the default Fragment
		// handling.
		UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Receives the clicked row's model, not an index, although the parameter is named position.
	 */
	public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, PostModel position);
    }
	/**
	 * Shows whatever list it was last given, by reference, so rows change when that list changes
	 * and notifyDataSetChanged is called. This adapter is the single click listener shared by
	 * every row view.
	 */
	public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> implements View.OnClickListener {
		private Context context;
		private List<PostModel> list;
		private OnRecyclerViewItemClickListener mOnItemClickListener;

		public void setOnItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
			mOnItemClickListener = onRecyclerViewItemClickListener;
		}
		@Override
		public void onClick(View v) {  
			// The row's model is read from the view tag set in onBindViewHolder, so a recycled row
			// reports the post it currently shows.
			if (mOnItemClickListener != null) {  
				//注意这里使用getTag方法获取数据  
				mOnItemClickListener.onItemClick(v,(PostModel)v.getTag());
			}
		}  
		public List<PostModel> getList() {
			return list;
		}
		public void setList(List<PostModel> list) {
			this.list = list;
		}
		public void removeAllDataList(){
			list.removeAll(list);
		}
		public RecyclerViewAdapter(Context context,List<PostModel> dataList) {
			this.list = dataList;
			this.context = context;
		}
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bar,parent, false);
			
			v.setOnClickListener(this);
			
			return new ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder,
				final int position) {
			// Click handlers are set again on every bind and capture position, so they act on the
			// post bound most recently to this holder.
			if("1".equals(list.get(position).is_video)){
				holder.rl_video_thumb.setVisibility(View.VISIBLE);
				BitmapHelp.setImageView(context, holder.imgbtn, list.get(position).video_thumb);
				holder.imgbtn.setOnClickListener(new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						JCFullScreenActivity.toActivity(context, "http://203.0.113.1:8080/"+list.get(position).video_url,"");
					}
				});
			}else{
				holder.rl_video_thumb.setVisibility(View.GONE);
			}
			if("3".equals(list.get(position).type_shangjia)){
				holder.iv_tag1.setVisibility(View.VISIBLE);
			}else{
				holder.iv_tag1.setVisibility(View.GONE);
			}
			if("1".equals(list.get(position).classify)){
				holder.iv_tag2.setVisibility(View.VISIBLE);
			}else{
				holder.iv_tag2.setVisibility(View.GONE);
			}
			if("1".equals(list.get(position).is_hot)){
				holder.iv_tag3.setVisibility(View.VISIBLE);
			}else{
				holder.iv_tag3.setVisibility(View.GONE);
			}
			holder.tv_nickname.setText(list.get(position).nickname);
			holder.tv_title.setText(list.get(position).title);
			holder.tv_content.setText(list.get(position).content);
			Pattern pattern = Pattern.compile("\\d{5,}");
			Linkify.addLinks(holder.tv_content, pattern, "tel:");
			holder.tv_date.setText(list.get(position).createtime);
			holder.tv_praise_num.setText(list.get(position).like_num);
			holder.tv_comment_num.setText(list.get(position).comment_num);
			BitmapHelp.setImageView(context, holder.avatar, list.get(position).avatar);
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext,PersonalZoneActivity.class).putExtra("id", list.get(position).uid));
				}
			});
			String isPraise = list.get(position).isPraise;
			if ("1".equals(isPraise)) {
				holder.has_praise.setVisibility(View.VISIBLE);
				holder.has_not_praise.setVisibility(View.GONE);
			} else {
				holder.has_praise.setVisibility(View.GONE);
				holder.has_not_praise.setVisibility(View.VISIBLE);
			}
			holder.has_not_praise.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					praise("1", list.get(position).fid, list.get(position).uid,list.get(position));
				}
			});
			holder.has_praise.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					praise("2", list.get(position).fid, list.get(position).uid,list.get(position));
				}
			});
			holder.iv_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					share(list.get(position).title,list.get(position).content,list.get(position).share_url);
				}
			});
			// As in ParentAdapter, each bind creates a fresh grid adapter over the post's atlas
			// and overwrites mChildAdapter.
			final List<String> mImageList = list.get(position).atlas;
			mChildAdapter = new ChildAdapter(context, mImageList,R.layout.item_simple_image);
			holder.gridView.setAdapter(mChildAdapter);
			holder.gridView.setFocusable(false);
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					int index = position;
					Intent intent = new Intent(mContext, ShowBigImageActivity.class);
					intent.putExtra("index", index);
					intent.putExtra("pic", (Serializable) mImageList);
					startActivity(intent);
				}
			});
			//将数据保存在itemView的Tag中，以便点击时进行获取 
	        holder.itemView.setTag(list.get(position));
		}
		@Override
		public int getItemCount() {
			// Size of the current backing list; after a reset and notify it is 0 until the next
			// reply is added.
			return list.size();
		}
		/**
		 * Looks up each row's views once when the holder is made, so binding reuses them instead
		 * of searching the layout.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder{
			public ImageView iv_tag0, iv_tag1, iv_tag2,
			 iv_tag3,iv_share, imgbtn,avatar;
			public TextView tv_nickname,tv_title,tv_praise_num,tv_content,tv_date,tv_comment_num;
			public RelativeLayout rl_video_thumb;
			public ImageView has_praise,has_not_praise;
			public GridView gridView;
			public ViewHolder(View itemView) {
				super(itemView);
				iv_tag0 = (ImageView) itemView.findViewById(R.id.iv_tag0);
				iv_tag1 = (ImageView) itemView.findViewById(R.id.iv_tag1);
				iv_tag2 = (ImageView) itemView.findViewById(R.id.iv_tag2);
				iv_tag3 = (ImageView) itemView.findViewById(R.id.iv_tag3);
				iv_share = (ImageView) itemView.findViewById(R.id.iv_share);
				imgbtn = (ImageView) itemView.findViewById(R.id.imagebtn);
				avatar = (ImageView) itemView.findViewById(R.id.iv_icon);
				tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
				tv_title = (TextView) itemView.findViewById(R.id.tv_title);
				tv_praise_num = (TextView) itemView.findViewById(R.id.tv_praise_num);
				tv_content = (TextView) itemView.findViewById(R.id.tv_content);
				tv_date = (TextView) itemView.findViewById(R.id.tv_date);
				tv_comment_num = (TextView) itemView.findViewById(R.id.tv_comment_num);
				rl_video_thumb = (RelativeLayout) itemView.findViewById(R.id.rl_video_thumb);
				has_praise = (ImageView) itemView.findViewById(R.id.iv_heart_pink);
				has_not_praise = (ImageView) itemView.findViewById(R.id.iv_heart_orange);
				gridView = (GridView) itemView.findViewById(R.id.gridview);
			}
		}
		
	}
	/**
	* @Description: 获取分类
	 */
	private void getClassify() {
		// Requests the category tree with no parameters. On success it prepends an entry with id
		// -1 and binds the list to the open popup's left list through a new LeftCateAdapter.
		RequestParams params = new RequestParams();
		HttpRequestFactory.sendPostRequest(getActivity(), "http://203.0.113.1:8080/index.php/api5/woyao/get_forum_classify",
				params, new HttpRequestAdapter<GsonObjModel<List<ClassifyModel>>>(){

					@Override
					public void onParseSuccess(
							GsonObjModel<List<ClassifyModel>> response,
							String result) {
						if(null!=response){
							mLeftList=response.resultCode;
							ClassifyModel model = new ClassifyModel();
							model.name = "全部分类";
							model.id = "-1";
							mLeftList.add(0, model);
							mLeftCateAdapter = new LeftCateAdapter(mContext, mLeftList);
							mLeftListView.setAdapter(mLeftCateAdapter);
						}
					}});
	}
/**
 * Set by each getClassify reply. The left-list click handler redraws the selection through it.
 */
private LeftCateAdapter mLeftCateAdapter;
	
	/**
	 * Pull-to-refresh restarts from page 1. Load-more fetches the next page only for type "1" and
	 * otherwise just stops the indicator.
	 */
	class PullLoadMoreListener implements
			PullLoadMoreRecyclerView.PullLoadMoreListener {
		@Override
		public void onRefresh() {
			pageIndex = 1;
			mCopyOfList.clear();
			getDataFromServer();
		}

		@Override
		public void onLoadMore() {
			if ("1".equals(mType)) {
				// pageIndex advances before the request, for example from 2 to 3, and the reply is
				// appended to the rows already shown.
				pageIndex++;
				getDataFromServer();
			}else{
				mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
			}
		}
	}
	/**
	 * Fetches the counties for the saved area id, prepends an entry with id -1 and binds them to
	 * the right list of the open popup.
	 */
	private void getCountyById() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("area_id", mSharePreferences.getString("LocationCounty_ID", ""));
		HttpRequestFactory
				.sendPostRequest(
						mContext,
						"http://203.0.113.1:8080/index.php/api5/woyao/get_county_by_areaid",
						params,
						new HttpRequestAdapter<GsonObjModel<List<HotCity>>>() {

							@Override
							public void onParseSuccess(
									GsonObjModel<List<HotCity>> response,
									String result) {
								if (null != response) {
									mCountyList = response.resultCode;
									HotCity city = new HotCity();
									city.area_id = "-1";
									city.area_name = "全部区域";
									mCountyList.add(0, city);
									mRightListView.setAdapter(new CountyAdapter(mContext, mCountyList,R.layout.item_left_cate_no_arrow));
									mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											// The chosen area_id becomes the county filter (-1 for
											// the prepended entry), its name goes in the header
											// and page 1 reloads.
											mCounty = mCountyList.get(position).area_id;
											mTv_cate_tag1.setText(mCountyList.get(position).area_name);
											pageIndex = 1;
											mCopyOfList.clear();
											getDataFromServer();
											pop.dismiss();
										}
									});
								}
							}
							
							@Override
							public void onHttpCodeIsError(BaseModel result) {
								ToastUtil.show(result.message);
							}
						});
	}
	/**
	 * Shows each county's area_name in tv_name.
	 */
	class CountyAdapter extends MyCommonAdapter<HotCity> {

		private Context context;
		private List<HotCity> list;


		public CountyAdapter(Context context, List<HotCity> list,
				int layoutResId) {
			super(context, list, layoutResId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder,final int position) {
			holder.setText(R.id.tv_name, list.get(position).area_name);
		}

	}
}
