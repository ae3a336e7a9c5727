/*
 * Shows one user's profile page, identified by the "id" extra. It loads the header data and posts
 * in pages from the server and lets the viewer follow or unfollow the owner, like or unlike posts,
 * share a post, dial the owner's phone and view images full screen. onCreate must call initView
 * before setListener and getData, because both dereference the view fields. getData's callback
 * fills the header and appends each page's posts to mCopyOfList, the list that ParentAdapter
 * renders. pageIndex and mLoadingMore are shared between pull-to-refresh, scroll-to-bottom paging
 * and the request callback, so only one page load runs at a time.
 */
package com.velderel.iwant.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.merchant.MerchantDetailActivity;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.model.PostModel;
import com.velderel.iwant.model.TagModel;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.BottomScrollView;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;
import com.velderel.iwant.widget.ShowBigImageActivity;
import com.velderel.iwant.widget.TagCloudView;
import com.velderel.iwant.widget.jcvideo.JCFullScreenActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Also acts as the refresh listener of the swipe container, so a pull-down reaches onRefresh
 * below.
 */
public class PersonalZoneActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Kept so that anonymous listeners and HTTP callbacks can pass this Activity where a Context
	 * is needed, since `this` inside them is the inner class.
	 */
	private PersonalZoneActivity activity;
	private TextView mTv_fans_num, mTv_skill_profile, mTv_shop_name, mTv_photo_num,mTv_expand;
	private ImageView mIv_cover;
	private TagCloudView tagCloudView;
	private ListView mListView;
	private TextView mTv_follow, mTv_unfollow;
	private ParentAdapter mParentAdapter;
	private ChildAdapter mChildAdapter;
	/**
	 * Header data from the latest successful response; null until the first load succeeds, which
	 * is why the cover click checks it.
	 */
	private ResultModel mModel;
	/**
	 * Holds only the posts of the most recently received page and is replaced on every response;
	 * its size decides whether scrolling to the bottom asks for another page.
	 */
	private List<PostModel> mList = new ArrayList<PostModel>();
	/**
	 * Accumulates posts across all loaded pages and is the very list instance given to
	 * ParentAdapter, so it is cleared and appended to but never reassigned; list item clicks index
	 * into it.
	 */
	private List<PostModel> mCopyOfList = new ArrayList<PostModel>();
	/**
	 * One-based page number sent as "pageindex"; onRefresh resets it to 1 and scrolling to the
	 * bottom increments it.
	 */
	private int pageIndex = 1;
	/**
	 * True while a page request is in flight; set before getData is called for paging and cleared
	 * in the request's onEnd.
	 */
	private boolean mLoadingMore;
	private SwipeRefreshLayout mRefreshLayout;
	private BottomScrollView mMyScrollView;
	/**
	 * Tracks whether the skill profile text shows on multiple lines; the expand label flips it on
	 * every tap.
	 */
	boolean isExpand = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_zone);
		activity = this;
		setTitle("个人中心");
		initView();
		// The profile owner is the viewer themself, so the settings icon appears and neither
		// follow button is shown.
		if (LoginInfo.getID(this).equals(getIntent().getStringExtra("id"))) {
			setImageEdit(R.drawable.icon_shezhi);
			mTv_follow.setVisibility(View.GONE);
			mTv_unfollow.setVisibility(View.GONE);
		} 
		// Listeners are attached before the first request, so they are in place when the data
		// arrives.
		setListener();
		getData();
	}

	private void initView() {
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setColorSchemeResources(
				android.R.color.holo_orange_light);
		mMyScrollView = (BottomScrollView) findViewById(R.id.bottom_scrollview);
		mListView = (ListView) findViewById(R.id.listview);
		mTv_expand = (TextView) findViewById(R.id.tv_action);
		tagCloudView = (TagCloudView) findViewById(R.id.tag_cloud_view_0);
		mTv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
		mTv_skill_profile = (TextView) findViewById(R.id.tv_skill_profile);
		mTv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		mIv_cover = (ImageView) findViewById(R.id.iv_cover);
		mTv_photo_num = (TextView) findViewById(R.id.tv_photo_num);
		mTv_follow = (TextView) findViewById(R.id.tv_add_follow);
		mTv_unfollow = (TextView) findViewById(R.id.tv_un_follow);
	}

	private void setListener() {
		//展开
		mTv_expand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Collapsing switches the profile to a single line and relabels the toggle;
				// expanding reverses both changes.
				if(isExpand){
					isExpand = false;
					mTv_expand.setText("展开");
					mTv_skill_profile.setSingleLine(true);
					
				}else{
					isExpand = true;
					mTv_expand.setText("收起");
					mTv_skill_profile.setSingleLine(false);
					
				}
			}
		});
		
		findViewById(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, HomeManageActivity.class));
			}
		});
		findViewById(R.id.iv_mobile).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//打电话
				if(!"".equals(mPhoneNumber)){
					// ACTION_DIAL only opens the dialer with the number filled in and does not
					// place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+mPhoneNumber));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent); 
				}
			}
		});
		
		mMyScrollView
				.setOnScrollToBottomListener(new BottomScrollView.OnScrollToBottomListener() {

					@Override
					public void onScrollBottomListener(boolean isBottom) {
						// Loads the next page only when the scroll view reports the bottom, the
						// last page returned more than one post, and no request is pending. For
						// example, a 10-post page moves pageIndex from 1 to 2 and requests again;
						// a 0- or 1-post page stops paging.
						if (isBottom && mList.size() > 1 && !mLoadingMore) {
							mLoadingMore = true;
							pageIndex++;
							getData();
						}
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
			    // The position indexes mCopyOfList, which is the adapter's backing list, so it
			    // matches the tapped row.
			    startActivity(new Intent(activity, PostDetailActivity.class).
			    		putExtra("id", mCopyOfList.get(position).fid));
			}
		});
		
		mTv_follow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The follow request is sent only when checkLogin returns true.
				if(LoginInfo.checkLogin(activity)){
				   addFollow();
				}
			}
		});
		
		mTv_unfollow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(LoginInfo.checkLogin(activity)){
				   unFollow();
				}
			}
		});
		
		/**
		 * 查看大图
		 */
		mIv_cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The full-screen viewer opens on the first image of the owner's album; nothing
				// happens before data has loaded or when the album is empty.
				if(mModel!=null&&mModel.atlas!=null&&mModel.atlas.size()>0){
					List<String> imageList = mModel.atlas;
					
					Intent intent = new Intent(activity,ShowBigImageActivity.class);
					intent.putExtra("index", 0);
					intent.putExtra("pic",(Serializable)imageList);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 添加关注
	 */
	private void addFollow() {
		// Sends the owner's id, the viewer's id and token. A non-null parsed response swaps the
		// buttons to the followed state; an HTTP error leaves them unchanged.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", getIntent().getStringExtra("id"));
		params.addBodyParameter("uid", LoginInfo.getID(activity));
		params.addBodyParameter("token", LoginInfo.getToken(activity));
		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.68:8080/index.php/api5/woyao/followed_user", params, new HttpRequestAdapter<GsonObjModel<String>>() {
			@Override
			public void onHttpCodeIsError(BaseModel result) {
			}

			@Override
			public void onParseSuccess(GsonObjModel<String> response,String result) {
				if(response!=null){
					mTv_follow.setVisibility(View.GONE);
					mTv_unfollow.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * 取消关注
	 */
	private void unFollow() {
		// Same body as addFollow, but posts to the unfollow endpoint; on success the follow button
		// reappears.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", getIntent().getStringExtra("id"));
		params.addBodyParameter("uid", LoginInfo.getID(activity));
		params.addBodyParameter("token", LoginInfo.getToken(activity));
		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.68:8080/index.php/api5/woyao/unfollow_user", params, new HttpRequestAdapter<GsonObjModel<String>>() {
			@Override
			public void onHttpCodeIsError(BaseModel result) {
			}

			@Override
			public void onParseSuccess(GsonObjModel<String> response,String result) {
				if(response!=null){
					mTv_follow.setVisibility(View.VISIBLE);
					mTv_unfollow.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 请求数据
	 */
	private void getData() {
		// Requests one page of ten posts together with the header fields. Because the viewer's id
		// goes as "uid", the server can report follow and like states relative to the viewer.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", getIntent().getStringExtra("id"));//个人中心主人的id
		params.addBodyParameter("uid", LoginInfo.getID(activity));//当前用户id（即自己的id）
		params.addBodyParameter("pagesize", "10");                                                  
		params.addBodyParameter("pageindex", pageIndex+"");
		HttpRequestFactory.sendPostRequest("http://203.0.113.68:8080/index.php/api5/woyao/get_home_info", params,new HttpRequestAdapter<GsonObjModel<ResultModel>>() {
			@Override
			public void onEnd() {
				mRefreshLayout.setRefreshing(false);
				mLoadingMore = false;
				super.onEnd();
			}

			@Override
			public void onHttpCodeIsError(BaseModel result) {
				ToastUtil.show(result.message);
			}

			@Override
			public void onParseSuccess(GsonObjModel<ResultModel> response, String result) {
				
				if (response != null) {
					// The header is rewritten from every response, including load-more pages, not
					// only page 1.
					mModel = response.resultCode;
					setTitle(mModel.nickname);
					mPhoneNumber = mModel.tellphone;
					mTv_fans_num.setText(mModel.user_fans_nums);
					mTv_skill_profile.setText(mModel.skills_profile);
					mTv_shop_name.setText(mModel.shops_name);
					// The click reads mModel when it happens, so it opens the shop from the latest
					// response's sid.
					mTv_shop_name.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//点击商家名称后进入商家
							startActivity(new Intent(activity,MerchantDetailActivity.class).putExtra("id", mModel.sid));
						}
					});
					
					
					
					BitmapHelp.setImageView(activity, mIv_cover, mModel.thumb);
					//取到高度和宽度
					DisplayMetrics dm = new DisplayMetrics();
			        getWindowManager().getDefaultDisplay().getMetrics(dm);
			        final int screenWidth = dm.widthPixels;
			        //让图片的高度为宽度的3/4
			        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth,screenWidth*3/4);
			        mIv_cover.setLayoutParams(params);
					
					
					
					mTv_photo_num.setText(mModel.photo_count);
					String isAttention = mModel.isAttention;

					// "1" means the viewer already follows the owner; any other value, including
					// null, shows the follow button.
					if ("1".equals(isAttention)) {
						// 已关注
						mTv_follow.setVisibility(View.GONE);
						mTv_unfollow.setVisibility(View.VISIBLE);
					} else {
						// 未关注
						mTv_follow.setVisibility(View.VISIBLE);
						mTv_unfollow.setVisibility(View.GONE);
					}
					
					// Repeats the owner check from onCreate, because the branch above would
					// otherwise show a follow button on the viewer's own page.
					if(LoginInfo.getID(PersonalZoneActivity.this).equals(getIntent().getStringExtra("id"))){
						mTv_follow.setVisibility(View.GONE);
						mTv_unfollow.setVisibility(View.GONE);
					}
					
					
					
					// Each skill string becomes a tag. setTags runs only when skills is non-null,
					// so a missing list leaves the earlier tags on screen.
					List<TagModel> tags = new ArrayList<TagModel>();
					if(mModel.skills!=null){
						for (int i = 0; i < mModel.skills.size(); i++) {
							TagModel tag = new TagModel();
							tag.name = mModel.skills.get(i).toString();
							tags.add(tag);
						}
						tagCloudView.setTags(tags);
					}
					// A missing post list becomes an empty one, so the addAll below and the paging
					// size check still work.
					mList = mModel.posts_list != null ? mModel.posts_list : new ArrayList<PostModel>();

					// Page 1, whether the first load or a refresh, replaces the accumulated posts;
					// later pages append. For example, after pages 1 and 2 with ten posts each
					// there are 20 rows, and a pull-to-refresh brings it back to 10.
					if (pageIndex == 1) {
						mCopyOfList.clear();
					}
					mCopyOfList.addAll(mList);

					// The adapter is created once, on the first successful response, and the outer
					// scroll view is sent back to the top; later responses only notify the adapter
					// because it already shares mCopyOfList.
					if (mParentAdapter == null) {
						mParentAdapter = new ParentAdapter(activity,
								mCopyOfList, R.layout.item_bar);
						mListView.setAdapter(mParentAdapter);
						mMyScrollView.smoothScrollTo(0, 0);
					} else {
						mParentAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * Response payload whose field names match the server's keys. Counts and flags arrive as
	 * strings and are compared against "1" rather than parsed.
	 */
	class ResultModel {
		public String nickname;
		public String thumb;
		public Size thumb_info;
		public String id;// 用户id
		public String sid;// 商家id
		public String user_fans_nums;// 用户粉丝数
		public String photo_count;// 相册个数
		public String skills_profile;// 专业自我评定
		public String shops_name;// 所属店铺
		public String tellphone;// 手机号
		public String isAttention;// 是否关注
		public List<String> skills;// 用户技能
		public List<String> atlas;// 个人空间相册图
		public List<PostModel> posts_list;// 个人发帖列表
	}
	
	class Size {
		public String width;
		public String height;
	}

	/**
	 * 父列表
	 * 
	 */
	class ParentAdapter extends MyCommonAdapter<PostModel> {

		private Context context;
		/**
		 * This is the same instance as mCopyOfList, so appended pages appear after
		 * notifyDataSetChanged.
		 */
		private List<PostModel> list;

		public ParentAdapter(Context context, List<PostModel> list, int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}

		/**
		 * Rows are recycled, so every optional view has its visibility set in both branches;
		 * otherwise a previous row's video, badges or heart state would show through.
		 */
		@Override
		public void setData(MyViewHolder holder, final int position) {
			ImageView view1 = (ImageView) holder.getView(R.id.iv_tag0);
			ImageView iv_tag1 = (ImageView) holder.getView(R.id.iv_tag1);
			ImageView iv_tag2 = (ImageView) holder.getView(R.id.iv_tag2);
			ImageView iv_tag3 = (ImageView) holder.getView(R.id.iv_tag3);
			ImageView imgbtn = (ImageView) holder.getView(R.id.imagebtn);
			final RelativeLayout rl_video_thumb = (RelativeLayout) holder.getView(R.id.rl_video_thumb);
			
			//根据是否有视频来设置布局                        
			if("1".equals(list.get(position).is_video)){
				//有视频，显示封面图
				rl_video_thumb.setVisibility(View.VISIBLE);
				
				//获取封面图
				BitmapHelp.setImageView(context, imgbtn, list.get(position).video_thumb);
				//点击观看视频
				imgbtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The post's video_url is appended to the server base address before the
						// full-screen player opens it.
						JCFullScreenActivity.toActivity(context, "http://203.0.113.68:8080/"+list.get(position).video_url,"");
					}
				});
				
			}else{
				rl_video_thumb.setVisibility(View.GONE);
			}
			
			//3 是机构用户
			if("3".equals(list.get(position).type_shangjia)){
				//机构
				iv_tag1.setVisibility(View.VISIBLE);
			}else{
				iv_tag1.setVisibility(View.GONE);
			}
			
			//帖子精华
			if("1".equals(list.get(position).classify)){
				iv_tag2.setVisibility(View.VISIBLE);
			}else{
				iv_tag2.setVisibility(View.GONE);
			}
			//帖子是否热门(0不 1 是)
			if("1".equals(list.get(position).is_hot)){
				iv_tag3.setVisibility(View.VISIBLE);
			}else{
				iv_tag3.setVisibility(View.GONE);
			}
			
			
			holder.setText(R.id.tv_nickname, list.get(position).nickname);
			holder.setText(R.id.tv_title, list.get(position).title);
			
			// 内容中的电话号码设为链接
			TextView tv_content = holder.getText(R.id.tv_content);
			tv_content.setText(list.get(position).content);
			// Turns every run of five or more digits in the content into a tel: link. "12345"
			// becomes tappable, while "1234" does not.
			Pattern pattern = Pattern.compile("\\d{5,}");
			Linkify.addLinks(tv_content, pattern, "tel:");
			
			holder.setText(R.id.tv_date, list.get(position).createtime);
			holder.setText(R.id.tv_praise_num, list.get(position).like_num);
			holder.setText(R.id.tv_comment_num, list.get(position).comment_num);
			holder.setImageView(context, R.id.iv_icon,list.get(position).avatar);
			
			//点击头像跳到个人中心
			holder.getView(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens a new profile page for the post's author, reusing this Activity with a
					// different "id" extra.
					startActivity(new Intent(mContext, PersonalZoneActivity.class)
					.putExtra("id", list.get(position).uid));
				}
			});
			
			// 0未点赞 1点过赞
			final ImageView has_praise = (ImageView) holder.getView(R.id.iv_heart_pink);
			final ImageView has_not_praise = (ImageView) holder.getView(R.id.iv_heart_orange);
			
			// 接口返回的点赞状态
			String isPraise = list.get(position).isPraise;
			// "1" shows the filled heart; any other value shows the outline heart, so exactly one
			// heart is visible per row.
			if ("1".equals(isPraise)) {
				has_praise.setVisibility(View.VISIBLE);
				has_not_praise.setVisibility(View.GONE);
			} else {
				has_praise.setVisibility(View.GONE);
				has_not_praise.setVisibility(View.VISIBLE);
			}

			// 给空心的点赞红心添加点击事件
			has_not_praise.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// "1" requests a like and "2" an unlike. The row's model goes along so the
					// callback can update that post in place.
					praise("1", list.get(position).fid, list.get(position).uid,list.get(position));
				}
			});
			// 给实心的点赞红心添加点击事件
			has_praise.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					praise("2", list.get(position).fid, list.get(position).uid,list.get(position));
				}
			});
			// 分享
			holder.getView(R.id.iv_share).setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					share(list.get(position).title,list.get(position).content,list.get(position).share_url);
				}
			});
			
			
			GridView gridView = (GridView) holder.getView(R.id.gridview);
			// 存放图片的集合
			final List<String> mImageList = list.get(position).atlas;
			// A new grid adapter is created on every bind, because recycled rows may show a
			// different post's images.
			mChildAdapter = new ChildAdapter(context, mImageList,R.layout.item_simple_image);
			gridView.setAdapter(mChildAdapter);
			// Keeping the grid unfocusable stops it from taking focus from the row, which would
			// block the list's item click.
			gridView.setFocusable(false);
		     

			// The inner position is the tapped image's index within this post's atlas, and the
			// viewer opens at that image.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					Intent intent = new Intent(mContext,ShowBigImageActivity.class);
					intent.putExtra("index", position);
					intent.putExtra("pic",(Serializable)mImageList);
					startActivity(intent);
				}
			});

		}

	}

	/**
	 * 子列表
	 * 
	 */
	class ChildAdapter extends MyCommonAdapter<String> {
		private Context context;
		private List<String> list;

		public ChildAdapter(Context context, List<String> list, int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			// Each item is an image reference string loaded into the cell's single ImageView.
			holder.setImageView(context, R.id.iv_image, list.get(position));
		}
	}

	private UMShareListener umShareListener;
	
	/**
	 * Builds toast callbacks for success, failure and cancellation, attaches the launcher icon as
	 * the share image, limits the panel to four share targets and opens it with the post's title,
	 * content and link.
	 */
	protected void share(String title,String content,String url) {

		umShareListener = new UMShareListener() {

			@Override
			public void onResult(SHARE_MEDIA arg0) {
				ToastUtil.show("分享成功");
			}

			@Override
			public void onError(SHARE_MEDIA arg0, Throwable arg1) {
				ToastUtil.show("分享失败");
			}

			@Override
			public void onCancel(SHARE_MEDIA arg0) {
				ToastUtil.show("分享取消");
			}

		};

		UMImage image = new UMImage(this, BitmapFactory.decodeResource(
				getResources(), R.drawable.ic_launcher));
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE };
		new ShareAction(this).setDisplayList(displaylist).withText(content)
				.withTitle(title).withTargetUrl(url).withMedia(image)
				.setListenerList(umShareListener).open();
	}

	public String share_url;
	/**
	 * Filled from the response's tellphone field each time data arrives, and read by the phone
	 * icon's click handler.
	 */
	public String mPhoneNumber;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes results from the external share target back to the share SDK so that the
		// UMShareListener callbacks fire.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 点赞
	 * 
	 * @param act "1" 点赞, "2" 取消点赞
	 * @param fid
	 * @param fuid
	 * @param model
	 */
	protected void praise(final String act, final String fid, final String fuid,final PostModel model) {
		// Only logged-in users can send the request. "type" is always "1", and "act" carries the
		// like or unlike choice.
		if (LoginInfo.checkLogin(activity)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginInfo.getToken(activity));
			params.addBodyParameter("uid", LoginInfo.getID(activity));
			params.addBodyParameter("fuid", fuid);
			params.addBodyParameter("type", "1");
			params.addBodyParameter("fid", fid);
			params.addBodyParameter("act", act);
			HttpRequestFactory.sendPostRequest(activity,"http://203.0.113.68:8080/index.php/api5/woyao/praise_act",params, new HttpRequestAdapter<GsonObjModel<String>>() {

				@Override
				public void onHttpCodeIsError(BaseModel result) {
					ToastUtil.show(result.message);
					super.onHttpCodeIsError(result);
				}

				@Override
				public void onParseSuccess(GsonObjModel<String> response,String result) {
					if (response != null) {
						// On success the post model is updated locally instead of reloading the
						// page. A like turns like_num "7" into "8" and sets isPraise to "1"; an
						// unlike reverses both. The adapter is then redrawn.
						if("1".equals(act)){
							if(model!=null){
								model.isPraise = "1";
								model.like_num = (Integer.parseInt(model.like_num)+1)+"";
								mParentAdapter.notifyDataSetChanged();
							}
							
						}else if("2".equals(act)){
							if(model!=null){
								model.isPraise = "0";
								model.like_num = (Integer.parseInt(model.like_num)-1)+"";
								mParentAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			});
		}
	}
	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the response clear the accumulated posts before the fresh page
		// is added.
		pageIndex = 1;
		getData();
	}
}
