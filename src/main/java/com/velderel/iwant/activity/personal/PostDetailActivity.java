/*
 * Shows one post with its comment thread, and lets the user reply, like, bookmark and share it.
 * The post id comes from the launching intent, and every resume reloads both the post and its
 * comments from the server with form-encoded POST requests. The post header is a ListView header
 * view whose fields are filled from the detail response. Comments fill the same ListView through
 * ReplyAdapter. The author id, share fields and like/bookmark icons are shared state that the
 * detail response sets and the click handlers read, so most actions do nothing useful until that
 * response has arrived.
 */
package com.velderel.iwant.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.model.PostCommentModel;
import com.velderel.iwant.model.ShareModel;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.util.KeyBoardUtil;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;
import com.velderel.iwant.widget.ShowBigImageActivity;
import com.velderel.iwant.widget.jcvideo.JCFullScreenActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PostDetailActivity extends Activity {

	private ListView mListView;
	private List<PostCommentModel> mList = new ArrayList<PostCommentModel>();
	private RelativeLayout rl_video_thumb;
	private ImageView imagebtn;
	private ReplyAdapter mAdapter;
	private TextView mTv_nickname;
	private TextView mTv_date;
	private TextView mTv_title;
	private TextView mTv_content;
	/**
	 * Post id read from the intent extra "id"; sent as "fid" with every request.
	 */
	private String mFid;
	/**
	 * Post author's uid, copied from the detail response; null until it arrives, which is why the
	 * post-like handlers check it first.
	 */
	private String mFuid;
	/**
	 * The three share fields are filled by the detail response (or by getShareContent); sharing is
	 * refused while any of them is still null.
	 */
	private String mShareTitle;
	private String mShareContent;
	private String mShareUrl;
	private UMShareListener umShareListener;
	private ListView mListview_image;
	private ImageView mIv_head;
	/**
	 * Post images from the detail response; also the source list for the full-size viewer.
	 */
	private List<Image> imageList;
	private EditText mEdt_reply;
	private ImageView mIv_collect;
	private ImageView mIv_has_not_praise;
	private ImageView mIv_has_praise;
	PostDetailActivity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_detail);
		mFid = getIntent().getStringExtra("id");
		activity=this;
		initView();
		// setUpListView must run before setListener and any request callback, because it creates
		// the adapter and looks up the header views they use.
		setUpListView();	
		setListener();

	}
	private void initView() {
		mEdt_reply = (EditText) findViewById(R.id.edt_reply);
		mIv_collect = (ImageView) findViewById(R.id.iv_collect);
		mIv_has_not_praise = (ImageView) findViewById(R.id.iv_has_not_praise);
		mIv_has_praise = (ImageView) findViewById(R.id.iv_has_praise);
	}
	/**
	 * Posts a reply and, on success, clears the input box and reloads the whole comment list.
	 * Replying to the post itself uses type "1" with pid "0" and the author id; replying to a
	 * comment uses type "2" with that comment's fcid and its author's uid.
	 */
	private void reply(String type, String pid, String fuid, String value) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token",LoginInfo.getToken(activity));
		params.addBodyParameter("uid",LoginInfo.getID(activity));
		params.addBodyParameter("pid",pid);
		params.addBodyParameter("fuid",fuid);
		params.addBodyParameter("type",type);
		params.addBodyParameter("fid",mFid);
		params.addBodyParameter("content",value);
		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.10:8080/index.php/api5/woyao/add_posts_comment", params, new HttpRequestAdapter<GsonObjModel<String>>() {
			@Override
			public void onHttpCodeIsSuccess(GsonObjModel<String> response) {
				mEdt_reply.setText("");
				getCommentFromServer();
			}
			@Override
			public void onHttpCodeIsError(BaseModel result) {
				ToastUtil.show(result.message);
				super.onHttpCodeIsError(result);
			}
		});
	}
	private void setListener() {
		mEdt_reply.requestFocus();
		mEdt_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The send button gets a listener only after the reply box is tapped, and a
				// comment row's reply click replaces it, so the last one set decides whether send
				// targets the post or that comment.
				findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String value = mEdt_reply.getText().toString().trim();
						reply("1","0",mFuid,value);
					}
				});
				
			}
		});
		
		// Tapping before the share fields are loaded is silently ignored.
		findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mShareTitle == null){
					return;
				}
				if(mShareContent == null){
					return;
				}
				if(mShareUrl == null){
					return;
				}
				share(mShareTitle, mShareContent, mShareUrl);
			}
		});
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mIv_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collect();
			}
		});
		// The liked and not-liked icons are shown one at a time, so this one adds a like (act "1")
		// and the other removes it (act "2"), both with type "1" for the post.
		findViewById(R.id.iv_has_not_praise).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(LoginInfo.checkLogin(PostDetailActivity.this)){
					if(mFid!=null && mFuid!=null){
						praise("1","1","",mFuid, null);
					}
				}
				
			}
		});
		findViewById(R.id.iv_has_praise).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(LoginInfo.checkLogin(PostDetailActivity.this)){
					if(mFid!=null && mFuid!=null){
						praise("1","2","",mFuid, null);
					}
				}
				
			}
		});
	}
	protected void share(String title, String content, String url) {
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
		// 图片分享
		UMImage image = new UMImage(PostDetailActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
		// Only these four targets are offered in the share panel; every target gets the app
		// launcher icon as its image.
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE};
		new ShareAction(PostDetailActivity.this).setDisplayList(displaylist).withText(content).withTitle(title).withTargetUrl(url).withMedia(image)
				.setListenerList(umShareListener).open();
	}
	/**
	 * Requires login. On success it only ever switches the icon to the bookmarked state; the next
	 * detail load sets the icon again from the server flag.
	 */
	protected void collect() {
		if (LoginInfo.checkLogin(PostDetailActivity.this)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("token",LoginInfo.getToken(this));
			params.addBodyParameter("uid", LoginInfo.getID(this));
			params.addBodyParameter("fuid", mFuid);
			params.addBodyParameter("fid", mFid);
			HttpRequestFactory.sendPostRequest(this, "http://203.0.113.10:8080/index.php/api5/woyao/add_posts_collect", params,new HttpRequestAdapter<GsonObjModel<String>>() {
				@Override
				public void onParseSuccess(GsonObjModel<String> response, String result) {
					if(response != null){
						ToastUtil.show("收藏成功");
						mIv_collect.setImageResource(R.drawable.icon_has_collect);
					}
				}
				@Override
				public void onHttpCodeIsError(BaseModel result) {
					ToastUtil.show(result.message);
					super.onHttpCodeIsError(result);
				}
			});
		}
	}
	/**
	 * Shared by post and comment likes. type "1" flips the post's two icons; type "2" updates the
	 * given comment model in place and redraws the list. The act value picks the direction: "1"
	 * shows the liked state and "2" the not-liked state. An empty pid is meant for the post case.
	 */
	protected void praise(final String type,final String act,String pid,String fuid,final PostCommentModel model) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token",LoginInfo.getToken(this));
		params.addBodyParameter("uid", LoginInfo.getID(this));
		if(""!=pid){
			params.addBodyParameter("pid", pid);
		}
		params.addBodyParameter("fuid", fuid);
		params.addBodyParameter("type", type);
		params.addBodyParameter("fid", mFid);
		params.addBodyParameter("act", act);
		HttpRequestFactory.sendPostRequest(this, "http://203.0.113.10:8080/index.php/api5/woyao/praise_act", params,new HttpRequestAdapter<GsonObjModel<String>>() {
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				if(response != null){
					if("1".equals(type)&&"2".equals(act)){
						mIv_has_praise.setVisibility(View.GONE);
						mIv_has_not_praise.setVisibility(View.VISIBLE);
					}else if("1".equals(type)&&"1".equals(act)){
						mIv_has_praise.setVisibility(View.VISIBLE);
						mIv_has_not_praise.setVisibility(View.GONE);
					}else if("2".equals(type)&&"1".equals(act)){
						if(model != null){
							model.isPraise="1"; 
							// The count travels as a string, so it is parsed and rebuilt; for
							// example "4" becomes "5" when liking and "3" when unliking.
							model.praise_nums = (Integer.parseInt(model.praise_nums)+ 1) + ""; 
							mAdapter.notifyDataSetChanged();
						}
					}else if("2".equals(type)&&"2".equals(act)){
						if(model != null){
							model.isPraise="0"; 
							model.praise_nums = (Integer.parseInt(model.praise_nums)- 1) + ""; 
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			@Override
			public void onHttpCodeIsError(BaseModel result) {
				ToastUtil.show(result.message);
				super.onHttpCodeIsError(result);
			}
		});
	}
	/**
	 * Builds the comment list with the post header as its first row, and wires taps on the
	 * header's image list.
	 */
	private void setUpListView() {
		mListView = (ListView) findViewById(R.id.listview);	
		mAdapter = new ReplyAdapter(this, mList, R.layout.item_post_reply);
		
		View v = LayoutInflater.from(this).inflate(R.layout.layout_post_detail_head, null);
		// The header is added before setAdapter, which older Android versions require.
		mListView.addHeaderView(v);
		mListView.setAdapter(mAdapter);
		rl_video_thumb = (RelativeLayout) v.findViewById(R.id.rl_video_thumb);
		imagebtn = (ImageView) v.findViewById(R.id.imagebtn);
		mTv_nickname = (TextView) v.findViewById(R.id.tv_nickname);
		mTv_date = (TextView) v.findViewById(R.id.tv_date);
		mTv_title = (TextView)v.findViewById(R.id.tv_title);
		mTv_content = (TextView)v.findViewById(R.id.tv_content);
		mIv_head = (ImageView) v.findViewById(R.id.iv_icon);
		mListview_image = (ListView) v.findViewById(R.id.listview_image);
		// The positions of the inner image list are its own, so position indexes imageList
		// directly. The viewer receives every image URL plus the tapped index.
		mListview_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<String> images = new ArrayList<String>();
				for (int i = 0; i < imageList.size(); i++) {
					images.add(imageList.get(i).img);
				}
				int index = position;
				Intent intent = new Intent(PostDetailActivity.this, ShowBigImageActivity.class);
				intent.putExtra("index", index);
				intent.putExtra("pic", (Serializable)images);
				startActivity(intent);
			}
		});
		
	}
	/**
	 * Loads the post and copies its fields into the header, the share state, the author id and the
	 * like/bookmark icons.
	 */
	private void getDetailFromServer() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("fid", mFid);
		params.addBodyParameter("uid", LoginInfo.getID(this));
		HttpRequestFactory.sendPostRequest(this, "http://203.0.113.10:8080/index.php/api5/woyao/get_posts_info", params,new HttpRequestAdapter<GsonObjModel<PostModel>>() {
			@Override
			public void onParseSuccess(GsonObjModel<PostModel> response, String result) {
				if(response != null){
					final PostModel model = response.resultCode;
					mShareTitle = model.title;
					mShareContent = model.content;
					mShareUrl = model.share_url;
					mFuid = model.uid;
					String isPraise = model.isPraise;
					// Any isPraise value other than "0" or "1" leaves the icons as they were.
					if("0".equals(isPraise)){
						mIv_has_praise.setVisibility(View.GONE);
						mIv_has_not_praise.setVisibility(View.VISIBLE);
					}else if("1".equals(isPraise)){
						mIv_has_praise.setVisibility(View.VISIBLE);
						mIv_has_not_praise.setVisibility(View.GONE);
					}
					String isCollect = model.isCollect;
					if("1".equals(isCollect)){
						mIv_collect.setImageResource(R.drawable.icon_has_collect);
					}else{
						mIv_collect.setImageResource(R.drawable.icon_top_xing_white);
					}
					mTv_nickname.setText(model.nickname);
					mTv_date.setText(model.createtime);
					mTv_title.setText(model.title);
					mTv_content.setText(model.content);
					// Runs of five or more digits in the body become tel: links; for example
					// "12345" is linked but "1234" is not.
					Pattern pattern = Pattern.compile("\\d{5,}"); //使用正则表达式
					Linkify.addLinks(mTv_content, pattern,"tel:");
					BitmapHelp.setImageView(PostDetailActivity.this,mIv_head, model.avatar);
					// Without atlas the image list keeps whatever adapter it had before.
					if(model.atlas != null){
						imageList = model.atlas;
						mListview_image.setAdapter(new ImageAdapter(PostDetailActivity.this, imageList, R.layout.item_simple_image));
					}
					if("1".equals(model.is_video)){
						rl_video_thumb.setVisibility(View.VISIBLE);
						BitmapHelp.setImageView(PostDetailActivity.this, imagebtn, model.video_thumb);
						// 点击播放视频
						imagebtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// video_url is treated as a path relative to the server root and
								// opened full screen.
								JCFullScreenActivity.toActivity(PostDetailActivity.this, "http://203.0.113.10:8080/" + model.video_url, "");
							}
						});
					}else{
						rl_video_thumb.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	/**
	 * Replaces the comment list with a new list and a new adapter on each call, so any adapter
	 * state is rebuilt from the server data.
	 */
	private void getCommentFromServer() {
		// 根据传入的fid取得评论列表
		RequestParams params = new RequestParams();
		params.addBodyParameter("fid",mFid);
		params.addBodyParameter("uid", LoginInfo.getID(this));
		HttpRequestFactory.sendPostRequest(this, "http://203.0.113.10:8080/index.php/api5/woyao/get_posts_comment", params,new HttpRequestAdapter<GsonObjModel<List<PostCommentModel>>>() {
			@Override
			public void onParseSuccess(GsonObjModel<List<PostCommentModel>> response, String result) {
				if(response != null){
					mList = response.resultCode;
					mAdapter = new ReplyAdapter(PostDetailActivity.this, mList, R.layout.item_post_reply);
					mListView.setAdapter(mAdapter);
				}
			}
		});
	}
	/**
	 * Fetches site-wide share text and overwrites the three share fields with it, using the same
	 * null checks as the post share values.
	 */
	private void getShareContent() {
		RequestParams params = new RequestParams();
		HttpRequestFactory.sendPostRequest(this, "http://203.0.113.10:8080/index.php/api5/woyao/site_set", params,new HttpRequestAdapter<GsonObjModel<ShareModel>>() {
			@Override
			public void onParseSuccess(GsonObjModel<ShareModel> response, String result) {
				if(response != null){
					ShareModel model = response.resultCode;
					mShareTitle = model.site_name;
					mShareContent = model.site_desc;
					mShareUrl = model.webURL;
				}
			}
		});
		
	}
	 /**
	  * Binds one comment row. Every click listener captures the row position and reads the list
	  * again when clicked.
	  */
	 class ReplyAdapter extends MyCommonAdapter<PostCommentModel>{

		private Context context;
		private List<PostCommentModel> list;
		public ReplyAdapter(Context context, List<PostCommentModel> list,int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}
		@Override
		public void setData(MyViewHolder holder, final int position) {
			holder.setText(R.id.tv_nickname, list.get(position).nickname);
			holder.setText(R.id.tv_date, list.get(position).createtime);
			holder.setText(R.id.tv_content, list.get(position).content);
			// The nested block shows the comment this one replied to, and is hidden when reply is
			// null.
			LinearLayout ll_group = (LinearLayout) holder.getView(R.id.ll_to_reply);
			if(list.get(position).reply != null){
				 // 可见
				ll_group.setVisibility(View.VISIBLE);
				holder.setText(R.id.tv_to_nickname, list.get(position).reply.nickname);
				holder.setText(R.id.tv_to_date, list.get(position).reply.createtime);
				holder.setText(R.id.tv_to_content, list.get(position).reply.content);
			}else{
				// 不可见
				ll_group.setVisibility(View.GONE);
			}
			holder.setText(R.id.tv_praise_num, list.get(position).praise_nums);
			holder.setImageView(context, R.id.iv_icon, list.get(position).avatar);
			// A flag of "1" shows the isLouzhu label on the row; any other value hides it.
			String isLouzhu = list.get(position).isLouzhu;
			TextView tv_louzhu = (TextView) holder.getView(R.id.tv_louzhu);
			if("1".equals(isLouzhu)){
				tv_louzhu.setVisibility(View.VISIBLE);
			}else{
				tv_louzhu.setVisibility(View.GONE);
			}
			// 是否 有喜欢
			ImageView has_praise = (ImageView) holder.getView(R.id.iv_heart_pink);
			ImageView has_not_praise = (ImageView) holder.getView(R.id.iv_heart_orange);
			String isPraise = list.get(position).isPraise;
			if("1".equals(isPraise)){
				has_praise.setVisibility(View.VISIBLE);
				has_not_praise.setVisibility(View.GONE);
			}else{
				has_praise.setVisibility(View.GONE);
				has_not_praise.setVisibility(View.VISIBLE);
			}
			// Each like icon calls praise with type "2", the comment's fcid and the comment's
			// author uid, and passes the model so the count can be updated in place.
			has_not_praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(LoginInfo.checkLogin(context)){
						praise("2","1",list.get(position).fcid,list.get(position).uid,list.get(position));
					}
				}
			});
			has_praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(LoginInfo.checkLogin(context)){
						praise("2","2",list.get(position).fcid,list.get(position).uid,list.get(position));
					}
				}
			});
			// Tapping a comment's reply area opens the keyboard on the shared input box and points
			// the send button at this comment.
			holder.getView(R.id.ll_reply).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(LoginInfo.checkLogin(context)){
						KeyBoardUtil.show(PostDetailActivity.this, mEdt_reply);
						findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String value = mEdt_reply.getText().toString().trim();
								reply("2",list.get(position).fcid,list.get(position).uid,value);
								
							}
						});
					
					}
				}
			});
		}
		
	}
	 /**
	  * Binds post images and sizes each one to the full screen width while keeping the
	  * server-reported aspect ratio.
	  */
	 class ImageAdapter extends MyCommonAdapter<Image>{
		private Context context;
		private List<Image> list;
		public ImageAdapter(Context context, List<Image> list,int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}
		@Override
		public void setData(MyViewHolder holder, int position) {
			ImageView image = (ImageView) holder.getView(R.id.iv_image);
			// 加载图片
			BitmapHelp.setImageView(context, image, list.get(position).img);
			// Only width is null-checked; height is parsed as well, and both must be integer
			// strings.
			if(list.get(position).width != null){
				// 求屏幕宽度和高度
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// 返回的图片宽
				int width = Integer.parseInt(list.get(position).width);
				// 返回的图片高
				int height = Integer.parseInt(list.get(position).height); 
				// 计算后的图片高
				int imageHeight = (int)(((float)(height) / width) * (dm.widthPixels));	
				// Example: a 800x600 image on a 1080-pixel-wide screen gets height 600/800 × 1080
				// = 810.
				image.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, imageHeight));
			}
		}
		
	}
	/**
	 * One post image: URL plus its pixel size as strings, as the server sends them.
	 */
	public class Image implements Serializable{
		private static final long serialVersionUID = -3715225061079665072L;
		public String img;
		public String width;
		public String height;
	}
	@Override
	protected void onResume() {
		// 从服务器取得网络数据
		getDetailFromServer();
		// Reloading here means the post and comments are fetched again after returning from the
		// image viewer, the video player or a share screen.
		getCommentFromServer();
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes activity results to the share library so it can finish a share and call the
		// listener set in share().
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Gson target for the post detail response; only some of the fields are read in this activity.
	 */
	public class PostModel implements Serializable{
		private static final long serialVersionUID = 852946141077663764L;
		public String fid;
		public String type_shangjia;
		public String type_geren;
		public String is_hot;
		public String like_num;
		public String comment_num;
		public String nickname;
		public String avatar; 
		public String isPraise; 
		public String isCollect; 
		public String title;
		public String content;
		public String classify; 
		public String createtime; 
		public String is_video; 
		public String video_thumb; 
		public String video_url; 
		public String share_url; 
		public List<Image> atlas; 
		public String uid; 
	}
}
