/*
 * Shows a merchant's posts in a list under three category tabs and lets the user like or unlike
 * each post. onCreateView builds or reuses the root view, wires the tabs and calls getPostData,
 * which posts the merchant id, the current user id and the selected category to the server. On a
 * reply it builds a new ParentAdapter and sizes the ListView to fit all rows. Tab clicks change
 * type and fetch again; like clicks call praise, which updates the shared PostModel in place and
 * refreshes the adapter.
 */
package com.velderel.iwant.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.personal.PersonalZoneActivity;
import com.velderel.iwant.activity.personal.PostDetailActivity;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.model.PostModel;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;
import com.velderel.iwant.widget.ShowBigImageActivity;
import com.velderel.iwant.widget.jcvideo.JCFullScreenActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 商家发表贴子界面
 * 
 */
@SuppressLint("ValidFragment")
public class MerchantPostFragment extends Fragment implements OnClickListener {

	private View rootView;
	private ListView mListViwPost;
	/**
	 * Merchant id, sent as the "sid" body parameter on every fetch.
	 */
	private String id;
	private Context mContext;
	private TextView mTv_post_tag0;
	private TextView mTv_post_tag1;
	private TextView mTv_post_tag2;
	private List<PostModel> mPostList;
	private ParentAdapter mParentAdapter;
	/**
	 * Tab index chosen by the latest click; currentTabIndex_post holds the one now shown as
	 * selected.
	 */
	private int index_post = 0;
	private int currentTabIndex_post = 0;
	private TextView[] mTabs_post;
	/**
	 * Category sent as "classify"; it starts as "100", the value tab 0 also sets.
	 */
	private String type="100";

	public MerchantPostFragment(String id,ScrollView scrollView) {
		this.id=id;
		this.mScrollView=scrollView;
	}
	private ScrollView mScrollView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (null == rootView) {
			// Inflated once and kept across view recreation, so later calls skip inflation.
			rootView = inflater.inflate(R.layout.fragment_merchant_post, null);
			mContext = rootView.getContext();
		} else {
			// A kept view may still be attached to its old container, and a view can have only one
			// parent, so it is detached before being returned again.
			ViewGroup group = (ViewGroup) rootView.getParent();
			if (group != null) {
				group.removeView(rootView);
			}
		}
		// These run on every onCreateView, so the list is fetched again and tab 0 is marked
		// selected each time the view is rebuilt.
		initView(rootView);
		setListener();
		getPostData();
		return rootView;
	}

	// 监听
	private void setListener() {
		mTv_post_tag0.setOnClickListener(this);
		mTv_post_tag1.setOnClickListener(this);
		mTv_post_tag2.setOnClickListener(this);
	}

	private void initView(View view) {
		mListViwPost = (ListView) view.findViewById(R.id.listview);
		mTv_post_tag0 = (TextView) view.findViewById(R.id.tv_post_tag0);
		mTv_post_tag1 = (TextView) view.findViewById(R.id.tv_post_tag1);
		mTv_post_tag2 = (TextView) view.findViewById(R.id.tv_post_tag2);
		mTabs_post = new TextView[3];
		mTabs_post[0] = mTv_post_tag0;
		mTabs_post[1] = mTv_post_tag1;
		mTabs_post[2] = mTv_post_tag2;
		// Tab 0 starts selected, matching the initial type and currentTabIndex_post of 0.
		mTabs_post[0].setSelected(true);
	}

	/**
	 * @des 对贴子点赞
	 * @param act 
	 *            1点赞 2取消点赞
	 */
	protected void praise(final String act ,String fid, String fuid,final PostModel model) {
		// Sends nothing unless the user is logged in.
		if (LoginInfo.checkLogin(mContext)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginInfo.getToken(mContext));
			params.addBodyParameter("uid", LoginInfo.getID(mContext));
			params.addBodyParameter("fuid", fuid);// 发表贴子用户uid
			params.addBodyParameter("type", "1");// 行为类型 1 赞
			params.addBodyParameter("fid", fid);// 贴子id
			params.addBodyParameter("act", act);// 动作 1 赞 2取消

			HttpRequestFactory.sendPostRequest(mContext, "http://203.0.113.68:8080/index.php/api5/woyao/praise_act", params,
					new HttpRequestAdapter<GsonObjModel<String>>() {

						@Override
						public void onParseSuccess(GsonObjModel<String> response, String result) {
							if (null != response) {
								if ("1".equals(act)) {
									if (null != model) {
										model.isPraise = "1";
										// like_num is kept as a string, so it goes through
										// parseInt and back; "5" becomes "6" when liking and "4"
										// when unliking. A value that is not a decimal integer
										// makes parseInt throw.
										model.like_num = (Integer.parseInt(model.like_num) + 1) + "";
										mParentAdapter.notifyDataSetChanged();
									}
								} else if ("2".equals(act)) {
									if (null != model) {
										model.isPraise = "0";
										model.like_num = (Integer.parseInt(model.like_num) - 1) + "";
										mParentAdapter.notifyDataSetChanged();
									}
								}
							}
						}
						
						@Override
						public void onHttpCodeIsError(BaseModel result) {
							// Shows the server's message, then keeps the default handling.
							ToastUtil.show(result.message);
							super.onHttpCodeIsError(result);
						}
						

					});

		}
	}

	/**
	 * Each call replaces the list and adapter entirely, so it serves both the first load and every
	 * tab switch.
	 */
	private void getPostData() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", id);// 商家id
		// The user id lets the server fill isPraise for each post.
		params.addBodyParameter("uid", LoginInfo.getID(mContext));// 当前登陆用户id 用于判断是否点赞
		params.addBodyParameter("classify", type);// 贴子分类
		HttpRequestFactory.sendPostRequest(mContext, "http://203.0.113.68:8080/index.php/api5/woyao/get_shops_info_posts", params,
				new HttpRequestAdapter<GsonObjModel<List<PostModel>>>() {
					@Override
					public void onParseSuccess(GsonObjModel<List<PostModel>> response, String result) {
						if (null != response) {
							mPostList = response.resultCode;
							mParentAdapter = new ParentAdapter(mContext, mPostList, R.layout.item_bar);
							mListViwPost.setAdapter(mParentAdapter);
							// Must run after setAdapter, because it measures rows through the
							// list's adapter.
							setListViewHeight(mListViwPost);
							mListViwPost.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// Reads mPostList at click time, so it always uses the list
									// from the latest fetch.
									startActivity(new Intent(mContext, PostDetailActivity.class).putExtra("id",
											mPostList.get(position).fid));

								}
							});
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Tab 0 sends "100", tab 1 sends "2", tab 2 sends "1" as the category.
		if (R.id.tv_post_tag0 == v.getId()) {
			index_post = 0;
			type = "100";
			getPostData();
		} else if (R.id.tv_post_tag1 == v.getId()) {
			index_post = 1;
			type = "2";
			getPostData();
		} else if (R.id.tv_post_tag2 == v.getId()) {
			index_post = 2;
			type = "1";
			getPostData();

		}
		// Moves the selected look from the old tab to the new one; e.g. current 0, click tag2: tab
		// 0 cleared, tab 2 set, current becomes 2. A click on any other view leaves index_post
		// unchanged, so the same tab stays selected.
		mTabs_post[currentTabIndex_post].setSelected(false);
		mTabs_post[index_post].setSelected(true);
		currentTabIndex_post = index_post;
	}

	/**
	 * Replaced on every row bind, so it only ever points at the grid adapter of the last row
	 * drawn.
	 */
	private ChildAdapter mChildAdapter;

	class ParentAdapter extends MyCommonAdapter<PostModel> {

		private List<PostModel> list;
		private Context context;

		public ParentAdapter(Context context, List<PostModel> list, int layoutId) {
			super(context, list, layoutId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, final int position) {
			ImageView iv_tag0 = holder.getView(R.id.iv_tag0);
			ImageView iv_tag1 = holder.getView(R.id.iv_tag1);
			ImageView iv_tag2 = holder.getView(R.id.iv_tag2);
			ImageView iv_tag3 = holder.getView(R.id.iv_tag3);
			//视频贴视频缩略图和播放按钮
			ImageView imgbtn = holder.getView(R.id.imagebtn);
			RelativeLayout rl_video_thumb = holder.getView(R.id.rl_video_thumb);
			
			if("1".equals(list.get(position).is_video)){
				rl_video_thumb.setVisibility(View.VISIBLE);
				BitmapHelp.setImageView(context,imgbtn, list.get(position).video_thumb);
				// The listener is set only for video posts; for others the thumbnail is hidden, so
				// a listener left from recycling cannot be clicked.
				imgbtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The stored video_url is a relative path and is joined to the fixed
						// server base before playing.
						JCFullScreenActivity.toActivity(context, "http://203.0.113.68:8080/"+list.get(position).video_url, "");
					}
				});
			}else{
				rl_video_thumb.setVisibility(View.GONE);
			}
			
			
			if ("2".equals(list.get(position).type_geren)) {
				iv_tag0.setVisibility(View.VISIBLE);
			}else {
				iv_tag0.setVisibility(View.GONE);
			}
			
			if ("3".equals(list.get(position).type_shangjia)) {
				iv_tag1.setVisibility(View.VISIBLE);
			}else {
				iv_tag1.setVisibility(View.GONE);
			}
			
			// This icon shows when classify is "1" or "2".
			if ("1".equals(list.get(position).classify) || "2".equals(list.get(position).classify) ) {
				iv_tag2.setVisibility(View.VISIBLE);
			}else {
				iv_tag2.setVisibility(View.GONE);
			}
			
			if ("1".equals(list.get(position).is_hot)) {
				iv_tag3.setVisibility(View.VISIBLE);
			}else {
				iv_tag3.setVisibility(View.GONE);
			}
			
			holder.setText(R.id.tv_nickname, list.get(position).nickname);
			holder.setText(R.id.tv_title, list.get(position).title);
			holder.setText(R.id.tv_content, list.get(position).content);
			holder.setText(R.id.tv_date, list.get(position).createtime);
			holder.setText(R.id.tv_praise_num, list.get(position).like_num);
			holder.setText(R.id.tv_comment_num, list.get(position).comment_num);
			holder.setImageView(context, R.id.iv_icon, list.get(position).avatar);
			holder.getView(R.id.iv_icon).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, PersonalZoneActivity.class).putExtra("id",
							list.get(position).uid));
				}
			});
			ImageView has_praise = holder.getView(R.id.iv_heart_pink);
			ImageView has_not_praise = holder.getView(R.id.iv_heart_orange);
			String isPraise = list.get(position).isPraise;
			// Exactly one heart is visible: pink when isPraise is "1", orange otherwise, including
			// null.
			if ("1".equals(isPraise)) {
				has_praise.setVisibility(View.VISIBLE);
				has_not_praise.setVisibility(View.GONE);
			} else {
				has_praise.setVisibility(View.GONE);
				has_not_praise.setVisibility(View.VISIBLE);

			}

			// The orange heart sends act "1" (like) and the pink one act "2" (unlike), so each
			// click sends the action opposite to the current state.
			has_not_praise.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					praise("1", list.get(position).fid, list.get(position).uid,list.get(position));
				}
			});

			has_praise.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					praise("2", list.get(position).fid, list.get(position).uid,list.get(position));

				}
			});

			final GridView gridView = holder.getView(R.id.gridview);
			final List<String> mImageList = list.get(position).atlas;
			// A fresh child adapter is made for every bind so the grid shows this post's own
			// images.
			mChildAdapter = new ChildAdapter(context, mImageList, R.layout.item_simple_image);
			gridView.setAdapter(mChildAdapter);
			// Keeps the grid from taking focus, so taps on the row itself still reach the list's
			// item click.
			gridView.setFocusable(false);
			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(mContext, ShowBigImageActivity.class);
					intent.putExtra("index", position);
					// The whole image list goes with the start index; the cast requires the list
					// to implement Serializable, or it throws ClassCastException.
					intent.putExtra("pic", (Serializable) mImageList);
					startActivity(intent);
				}
			});

		}

	}

	class ChildAdapter extends MyCommonAdapter<String> {

		private List<String> list;
		private Context context;

		public ChildAdapter(Context context, List<String> list, int layoutId) {
			super(context, list, layoutId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			// Each cell is one image URL from the post's atlas list.
			holder.setImageView(context, R.id.iv_image, list.get(position));

		}

	}
	/**
	 * Fixes the ListView's height to the sum of all rows, so it shows every row at once instead of
	 * scrolling on its own.
	 */
	public void setListViewHeight(ListView mListView) {
		ListAdapter mAdapter = mListView.getAdapter();
		if (null != mAdapter) {
			int totalHeight = 0;
			int len = mAdapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = mAdapter.getView(i, null, mListView);
				// measure(0, 0) uses an unspecified spec, so each row reports its natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			LayoutParams params = mListView.getLayoutParams();
			// Adds one divider between each pair of rows; e.g. three rows of 100px with a 2px
			// divider give 300 + 2 × 2 = 304px.
			params.height = totalHeight + mListView.getDividerHeight() * (mAdapter.getCount() - 1);
			mListView.setLayoutParams(params);
		}
	}
}
