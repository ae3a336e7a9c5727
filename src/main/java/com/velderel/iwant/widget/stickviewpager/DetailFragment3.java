/*
 * Shows a shop's posts in a StickyListView, each with its author, text, tags, an optional video, a
 * like toggle and an image grid. onCreateView reads the shop id, passes the parent's scroll
 * callback to the list and requests the shop info. Only a non-null reply to that request triggers
 * getPostData. Its reply places ParentAdapter behind a blank header view that fills the sticky
 * area. Like taps go through praise, which edits the tapped PostModel in place and redraws the
 * list. The parent reads and restores the sticky offset through getStickyHeight and setStickyH.
 */
package com.velderel.iwant.widget.stickviewpager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.velderel.iwant.model.MerchantModel;
import com.velderel.iwant.model.PostModel;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;
import com.velderel.iwant.widget.ShowBigImageActivity;
import com.velderel.iwant.widget.jcvideo.JCFullScreenActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DetailFragment3 extends Fragment{

	/**
	 * Shop id, sent as "sid" in both requests.
	 */
	private String mId;
	private StickyListView listview;
	/**
	 * Posts that the click handler indexes into; each post-list reply replaces it.
	 */
	private List<PostModel> mPostList = new ArrayList<PostModel>();
	private AppDetailFragment.StickyScrollCallBack scrollListener;
	public DetailFragment3() {
	}

	/**
	 * The id goes into the arguments because a recreated fragment keeps only its arguments.
	 */
	public DetailFragment3(String id) {
		mId = id;
		Bundle args = new Bundle();
		args.putString("sid", id);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mId = getArguments().getString("sid");
		View view = inflater.inflate(R.layout.main_detail3, null);
		initView(view);
		getMerchantDetail();
		return view;
	}
	
	private void initView(View view) {
		listview = (StickyListView) view.findViewById(R.id.listview);
		// Takes the listener stored at this moment, so setScrollCallBack has to run before
		// onCreateView.
		listview.setScrollCallBack(scrollListener);
	}
	

	public void setScrollCallBack(AppDetailFragment.StickyScrollCallBack scrollListener){
		this.scrollListener = scrollListener;
	}
	
	/**
	 * @return 当前的滑动距离
	 */
	public int getStickyHeight(){
		// Caps the list's reported offset at STICKY_HEIGHT1, the same limit the goods page uses.
		int scrollHeight = listview.getFirstViewScrollTop();
		if(scrollHeight>AppDetailFragment.STICKY_HEIGHT1){
			scrollHeight = AppDetailFragment.STICKY_HEIGHT1;
		}
		return scrollHeight;
	}
	
	/**
	 * 此页面无需处理
	 */
	public void invalidScroll(){
		
	}
	
	/**
	 * 设置stickview的位置
	 * 
	 * @param stickyH
	 */
	public void setStickyH(int stickyH) {
		// With the 5-pixel threshold, stickyH 120 against a current 118 does nothing, while
		// against 100 it moves. setSelectionFromTop(0, -stickyH) places row 0, the blank header,
		// stickyH pixels above the top edge, which shows the list scrolled by stickyH.
		if(Math.abs(stickyH -getStickyHeight()) >=5){
			listview.setSelectionFromTop(0, -stickyH);
		}
	}
	
	
	private void getMerchantDetail() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", mId);
		params.addBodyParameter("uid", LoginInfo.getID(getActivity()));
		HttpRequestFactory.sendPostRequest(getActivity(), "http://203.0.113.10:8080/index.php/api5/woyao/get_shops_info", params, new HttpRequestAdapter<GsonObjModel<MerchantModel>>(){
			
			@Override
			public void onParseSuccess(GsonObjModel<MerchantModel> response, String result) {
				if(response != null){
					MerchantModel model = response.resultCode;
					// Posts are requested only after a non-null shop-info reply, so if that
					// request fails the list stays empty.
					getPostData(mId);
				}
			}
		});
	}
	
	private void getPostData(String id) {
		// A detached fragment has no activity, so no request is sent.
		if(getActivity() != null){
			RequestParams params = new RequestParams();
			params.addBodyParameter("sid", id);
			params.addBodyParameter("uid", LoginInfo.getID(getActivity()));
			HttpRequestFactory.sendPostRequest(getActivity(), "http://203.0.113.10:8080/index.php/api5/woyao/get_shops_info_posts", params, new HttpRequestAdapter<GsonObjModel<List<PostModel>>>(){

				@Override
				public void onParseSuccess(GsonObjModel<List<PostModel>> response,String result) {
					if(response != null){
						mPostList = response.resultCode;
						if(listview.getAdapter() == null){
							// The first reply adds the header and then sets the adapter, the order
							// older ListView versions require. Later replies only refresh the
							// adapter already in place.
							mParentAdapter = new ParentAdapter(getActivity(), mPostList, R.layout.item_bar);
							TextView v = new TextView(getActivity());
							// A blank TextView one pixel taller than STICKY_HEIGHT2 takes the top
							// of the list, so the first post starts below that space.
							v.setHeight(AppDetailFragment.STICKY_HEIGHT2+1);
							listview.addHeaderView(v);
							listview.setAdapter(mParentAdapter);
						}else{
							mParentAdapter.notifyDataSetChanged();
						}
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
								// Click positions include the header rows. Header taps are
								// ignored, and with one header, position 3 opens post 2.
								if(position < listview.getHeaderViewsCount())return;
								startActivity(new Intent(getActivity(), PostDetailActivity.class).putExtra("id", mPostList.get(position - listview.getHeaderViewsCount()).fid));
							}
						});
					}
					
				}
			});
		}
	}
	
	/**
	 * act "1" marks the post liked and act "2" unliked. The request is sent only when checkLogin
	 * passes, carrying the token, the user id, the post's author id as fuid, type "1" and the post
	 * id. On success like_num is parsed as an int and moved by one ("5" becomes "6"), so a
	 * non-numeric count would throw NumberFormatException.
	 */
	protected void praise(final String act, String fid, String fuid, final PostModel model) {
		if(LoginInfo.checkLogin(getActivity())){
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginInfo.getToken(getActivity()));
			params.addBodyParameter("uid",LoginInfo.getID(getActivity()));
			params.addBodyParameter("fuid", fuid);
			params.addBodyParameter("type", "1");
			params.addBodyParameter("fid", fid);
			params.addBodyParameter("act", act);
			HttpRequestFactory.sendPostRequest(getActivity(), "http://203.0.113.10:8080/index.php/api5/woyao/praise_act", params, new HttpRequestAdapter<GsonObjModel<String>>() {

				@Override
				public void onParseSuccess(GsonObjModel<String> response,String result) {
					if(response != null){
						if("1".equals(act)){
							if(model != null){
								model.isPraise = "1";
								model.like_num = Integer.parseInt(model.like_num) + 1 + "";
								mParentAdapter.notifyDataSetChanged();
							}
						}else if("2".equals(act)){
							if(model != null){
								model.isPraise = "0";
								model.like_num = Integer.parseInt(model.like_num) - 1 + "";
								mParentAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				
				@Override
				public void onHttpCodeIsError(BaseModel result) {
					// Shows the server's message before the default error handling runs.
					ToastUtil.show(result.message);
					super.onHttpCodeIsError(result);
				}
			});
		}
	}
	
	/**
	 * Replaced on every row bind, so it holds only the grid adapter of the row bound last.
	 */
	private ChildAdapter mChildAdapter;
	private ParentAdapter mParentAdapter;
	/**
	 * Binds one post per row. Every visibility below is set in both branches because rows are
	 * recycled, and a stale VISIBLE would otherwise carry over to another post.
	 */
	class ParentAdapter extends MyCommonAdapter<PostModel>{
		private Context context;
		private List<PostModel> list;
		public ParentAdapter(Context context, List<PostModel> list, int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, final int position) {
			
			ImageView iv_tag0 = (ImageView)holder.getView(R.id.iv_tag0);
			ImageView iv_tag1 = (ImageView)holder.getView(R.id.iv_tag1);
			ImageView iv_tag2 = (ImageView)holder.getView(R.id.iv_tag2);
			ImageView iv_tag3 = (ImageView)holder.getView(R.id.iv_tag3);
			
			ImageView imgbtn = (ImageView)holder.getView(R.id.imagebtn);
			
			RelativeLayout rl_video_thumb = (RelativeLayout) holder.getView(R.id.rl_video_thumb);
			// A video post shows its thumbnail block. Tapping the thumbnail plays video_url,
			// appended to the server root, full screen.
			if("1".equals(list.get(position).is_video)){
				rl_video_thumb.setVisibility(View.VISIBLE);
				BitmapHelp.setImageView(context, imgbtn, list.get(position).video_thumb);
				imgbtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						JCFullScreenActivity.toActivity(context, "http://203.0.113.10:8080/" + list.get(position).video_url, "");
					}
				});
			}else{
				rl_video_thumb.setVisibility(View.GONE);
			}
			
			// Tag 1 marks type_shangjia "3", tag 2 marks classify "1" or "2", and tag 3 marks
			// is_hot "1".
			if("3".equals(list.get(position).type_shangjia)){
				iv_tag1.setVisibility(View.VISIBLE);
			}else{
				iv_tag1.setVisibility(View.GONE);
			}
			if("1".equals(list.get(position).classify) || "2".equals(list.get(position).classify)){
				iv_tag2.setVisibility(View.VISIBLE);
			}else{
				iv_tag2.setVisibility(View.GONE);
			}
			if("1".equals(list.get(position).is_hot)){
				iv_tag3.setVisibility(View.VISIBLE);
			} else {
				iv_tag3.setVisibility(View.GONE);
			}
			
			holder.setText(R.id.tv_nickname, list.get(position).nickname);
			holder.setText(R.id.tv_title, list.get(position).title);
			holder.setText(R.id.tv_content, list.get(position).content);
			holder.setText(R.id.tv_date, list.get(position).createtime);
			holder.setText(R.id.tv_praise_num, list.get(position).like_num);
			holder.setText(R.id.tv_comment_num, list.get(position).comment_num);
			holder.setImageView(context, R.id.iv_icon, list.get(position).avatar);
			holder.getView(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, PersonalZoneActivity.class).putExtra("id", list.get(position).uid));
				}
			});
			
			ImageView has_praise = (ImageView) holder.getView(R.id.iv_heart_pink);
			ImageView has_not_praise = (ImageView) holder.getView(R.id.iv_heart_orange);
			String isPraise = list.get(position).isPraise;
			// Exactly one heart is visible; any isPraise other than "1", including null, counts as
			// not liked.
			if("1".equals(isPraise)){
				has_praise.setVisibility(View.VISIBLE);
				has_not_praise.setVisibility(View.GONE);
			}else{
				has_praise.setVisibility(View.GONE);
				has_not_praise.setVisibility(View.VISIBLE);
			}
			
			// The hidden-state heart sends act "1" and the liked heart sends act "2", both for the
			// post at this captured position.
			has_not_praise.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					praise("1", list.get(position).fid, list.get(position).uid, list.get(position));
				}
			});
			
			has_praise.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					praise("2", list.get(position).fid, list.get(position).uid, list.get(position));
				}
			});
			
			GridView gridView = (GridView)holder.getView(R.id.gridview);
			final List<String> mImageList = list.get(position).atlas;
			// Each bind builds a new image adapter over that post's atlas list.
			mChildAdapter = new ChildAdapter(context, mImageList, R.layout.item_simple_image);
			gridView.setAdapter(mChildAdapter);
			// Keeps the grid from taking focus, so a tap on the rest of the row still reaches the
			// list's item click.
			gridView.setFocusable(false);
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int index, long id) {
					Intent intent = new Intent(mContext, ShowBigImageActivity.class);
					intent.putExtra("index", index);
					// Passes the whole image list and the tapped index; the cast requires the list
					// object to be Serializable at run time.
					intent.putExtra("pic", (Serializable) mImageList);
					startActivity(intent);
				}
			});
		}
	}
	
	/**
	 * Loads one image per atlas entry, using the entry as the image source.
	 */
	class ChildAdapter extends MyCommonAdapter<String>{
		private Context context;
		private List<String> list;

		public ChildAdapter(Context context, List<String> list, int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, final int position) {
			holder.setImageView(context, R.id.iv_image, list.get(position));
		}
	}
	

}
