/*
 * Shows a merchant's post feed in a ListView inside a scrollable header container. Each view
 * creation first requests the shop info, and only when that reply arrives does it request the
 * shop's posts. It then refills the shared mPostList and either creates ParentAdapter or refreshes
 * it. ParentAdapter binds each row's video thumbnail, tag icons, texts, avatar, like hearts and an
 * image grid backed by its own ChildAdapter. Heart clicks call praise, which on success changes
 * that row's model in place and refreshes the list. Row, avatar and image clicks open post
 * details, a personal page or a full-size image viewer.
 */
package com.velderel.iwant.activity.merchant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talrolor.activity.PostDetailsActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.personal.PersonalZoneActivity;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.model.MerchantModel;
import com.velderel.iwant.model.PostModel;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;
import com.velderel.iwant.widget.ShowBigImageActivity;
import com.velderel.iwant.widget.jcvideo.JCFullScreenActivity;
import com.velderel.iwant.widget.scrollhead.ScrollAbleFragment;
import com.velderel.iwant.widget.scrollhead.ScrollableHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**商家动态*/
public class PostFragment extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer 
{

	private ListView mListView;
	private View rootView;
	String mId;
	/**
	 * Shared with ParentAdapter, which holds this same list object, so getPostData refills it in
	 * place and notifyDataSetChanged is enough to redraw.
	 */
	private List<PostModel> mPostList = new ArrayList<>();
	private Context mContext;
	private ParentAdapter mParentAdapter;
	/**
	 * Reassigned on every row bind, so it holds only the grid adapter of the row bound last.
	 */
	private ChildAdapter mChildAdapter;

	public PostFragment() {
	}

	public PostFragment(String id) {
		mId = id;
		Bundle args = new Bundle();
		args.putString("sid", id);
		setArguments(args);
	}

	@Override
	public View getScrollableView() 
	{
		return mListView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) 
	{
		mId = getArguments().getString("sid");
		// Inflated only once; on later calls the kept view is detached from its old parent, since
		// re-adding a view that still has a parent throws.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_post, null);
			mContext = rootView.getContext();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		initView(rootView);
		getMerchantDetail();//先获取商家主页详情，后获取动态
		return rootView;
	}
	
	/**
	 * 点赞或取消点赞
	 * */
	protected void praise(final String act,final  String fid, final String fuid,final PostModel model) {
		// Sends nothing unless checkLogin passes; act "1" likes and "2" unlikes the post fid owned
		// by fuid, and type is sent as "1".
		if (LoginInfo.checkLogin(getActivity())) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginInfo.getToken(getActivity()));// 用户登录成功后唯一标识
			params.addBodyParameter("uid", LoginInfo.getID(getActivity()));// 用户ID
			params.addBodyParameter("fuid", fuid);// 被点赞或取消点赞用户ID
			params.addBodyParameter("type", "1");
			params.addBodyParameter("fid", fid);
			params.addBodyParameter("act", act);//1表示点赞 2为取消点赞
			HttpRequestFactory.sendPostRequest(getActivity(), "http://203.0.113.10:8080/index.php/api5/woyao/praise_act", params,
					new HttpRequestAdapter<GsonObjModel<String>>() {
						@Override
						public void onParseSuccess(GsonObjModel<String> response, String result) {
							if (response != null) {
								// The server is not asked for new counts; the local model changes
								// instead. A like turns isPraise to "1" and like_num "5" into "6",
								// an unlike turns isPraise to "0" and "5" into "4"; like_num must
								// hold an integer string or parseInt throws.
								if("1".equals(act)){
									if(model!=null){
										model.isPraise = "1";
										model.like_num = (Integer.parseInt(model.like_num)+1)+"";
										// mParentAdapter exists here because praise is reached
										// only from clicks in its rows.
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

						@Override
						public void onHttpCodeIsError(BaseModel result) {
							super.onHttpCodeIsError(result);
						}
					});
		}
	}

	/**网路数据*/
	private void getPostData(String id) {
		// Skipped once the fragment is detached, since the request and the login lookup both need
		// the activity and this runs from a later reply.
		if (getActivity() != null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("sid", id);//商家ID
			params.addBodyParameter("uid", LoginInfo.getID(getActivity()));//用户id
			HttpRequestFactory.sendPostRequest(getActivity(),"http://203.0.113.10:8080/index.php/api5/woyao/get_shops_info_posts", params,
							new HttpRequestAdapter<GsonObjModel<List<PostModel>>>() {
								@Override
								public void onParseSuccess(GsonObjModel<List<PostModel>> response, String result) {
									if (response != null) 
									{
										// Refilled in place rather than replaced, because the
										// adapter keeps a reference to this list.
										mPostList.clear();
										mPostList.addAll(response.resultCode);
										// The adapter is created on the first reply and refreshed
										// afterwards; rootView is reused, so mListView is the same
										// ListView that already holds it.
										if (mParentAdapter == null) {
											mParentAdapter = new ParentAdapter(getActivity(), mPostList,R.layout.item_bar);
											mListView.setAdapter(mParentAdapter);
										} else {
											mParentAdapter.notifyDataSetChanged();
										}

										// Reset on each reply; the clicked row's fid is passed as
										// the post ID to the details screen.
										mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
										{
											@Override
											public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
											{
												startActivity(new Intent(getActivity(), PostDetailsActivity.class).putExtra("fid", mPostList.get(position).fid));//帖子ID
											}
										});
									}
								}
							});
		}
	}

	/**初始化控件*/
	private void initView(View view) {
		mListView = (ListView) rootView.findViewById(R.id.listView);
	}

	/**
	 * 获取商家主页详情
	 * */
	private void getMerchantDetail() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", mId);//商家ID
		params.addBodyParameter("uid", LoginInfo.getID(getActivity()));//用户ID
		// The post request is sent only from this request's success callback, so posts load after,
		// and only after, a non-null shop reply.
		HttpRequestFactory.sendPostRequest(getActivity(),
						"http://203.0.113.10:8080/index.php/api5/woyao/get_shops_info", params,
						new HttpRequestAdapter<GsonObjModel<MerchantModel>>() {
							@Override
							public void onParseSuccess(GsonObjModel<MerchantModel> response, String result) {
								if (response != null) {
									MerchantModel resultCode = response.resultCode;
									getPostData(mId);
								}
							}
						});
	}

	/**listView 适配器*/
	class ParentAdapter extends MyCommonAdapter<PostModel> 
	{
		private Context context;
		/**
		 * The same list passed to the constructor, which in this fragment is mPostList.
		 */
		private List<PostModel> list;

		public ParentAdapter(Context context,List<PostModel> list, int resourceId) 
		{
			super(context, list, resourceId);
			this.context = context;
			this.list = list;
		}
		/**
		 * Runs each time a row is bound; since rows are reused, every visibility is set on both
		 * branches so a row keeps nothing from the post it showed before.
		 */
		@Override
		public void setData(MyViewHolder holder, final int position) 
		{
			ImageView iv_tag0 = (ImageView) holder.getView(R.id.iv_tag0);
			ImageView iv_tag1 = (ImageView) holder.getView(R.id.iv_tag1);
			ImageView iv_tag2 = (ImageView) holder.getView(R.id.iv_tag2);
			ImageView iv_tag3 = (ImageView) holder.getView(R.id.iv_tag3);
			
			ImageView imagebtn = (ImageView) holder.getView(R.id.imagebtn);//视频缩略图
			RelativeLayout rl_video_thumb = (RelativeLayout) holder.getView(R.id.rl_video_thumb);//视频
			// Only is_video "1" shows the thumbnail, and a click plays video_url, which is
			// relative to the server root, in full screen.
			if("1".equals(list.get(position).is_video)){
				rl_video_thumb.setVisibility(View.VISIBLE);
				BitmapHelp.setImageView(context,imagebtn,list.get(position).video_thumb);//视频缩略图
				imagebtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JCFullScreenActivity.toActivity(context, "http://203.0.113.10:8080/"+list.get(position).video_url,"");
					}
				});
			}else{
				rl_video_thumb.setVisibility(View.GONE);
			}
			
			// Tag icons: type_shangjia "3" shows iv_tag1, classify "1" or "2" shows iv_tag2,
			// is_hot "1" shows iv_tag3, and any other value hides them.
			if("3".equals(list.get(position).type_shangjia))//是否是最新活动
				iv_tag1.setVisibility(View.VISIBLE);
			else
				iv_tag1.setVisibility(View.GONE);
			
			if("1".equals(list.get(position).classify)||"2".equals(list.get(position).classify))//是否是原创
				iv_tag2.setVisibility(View.VISIBLE);
			else
				iv_tag2.setVisibility(View.GONE);
			
			if("1".equals(list.get(position).is_hot))//是否是热门
				iv_tag3.setVisibility(View.VISIBLE);
			else
				iv_tag3.setVisibility(View.GONE);
			holder.setText(R.id.tv_nickname,list.get(position).nickname);//用户昵称
			holder.setText(R.id.tv_title, list.get(position).title);//标题
			holder.setText(R.id.tv_content, list.get(position).content);//内容
			holder.setText(R.id.tv_date, list.get(position).createtime);//发布时间
			holder.setText(R.id.tv_praise_num, list.get(position).like_num);//点赞数
			holder.setText(R.id.tv_comment_num, list.get(position).comment_num);//评论数
			
			holder.setImageView(context, R.id.iv_icon, list.get(position).avatar);//头像
			holder.getView(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 进入个人主页
					startActivity(new Intent(mContext, PersonalZoneActivity.class).putExtra("id", list.get(position).uid));
				}
			});
			ImageView iv_heart_pink = (ImageView) holder.getView(R.id.iv_heart_pink);//红心
			ImageView iv_heart_orange = (ImageView) holder.getView(R.id.iv_heart_orange);//橙心

			String  isPraise=list.get(position).isPraise;
			// Only "1" counts as liked; any other value, null included, shows the orange heart,
			// whose click sends a like.
			if("1".equals(isPraise)){
				iv_heart_pink.setVisibility(View.VISIBLE);
				iv_heart_orange.setVisibility(View.GONE);
			}else{
				iv_heart_pink.setVisibility(View.GONE);
				iv_heart_orange.setVisibility(View.VISIBLE);
			}
			//点赞
			iv_heart_orange.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each heart passes the row's own model so praise can flip it once the server
					// replies.
					praise("1",list.get(position).fid,list.get(position).uid,list.get(position));
				}
			});
			//取消点赞
			iv_heart_pink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					praise("2",list.get(position).fid,list.get(position).uid,list.get(position));
				}
			});

			GridView gridView = (GridView) holder.getView(R.id.gridview);//图片
			final   List<String> mImageList =  list.get(position).atlas;
			// A fresh ChildAdapter per bind because each post has its own atlas list of image
			// URLs.
			mChildAdapter = new ChildAdapter(context, mImageList,R.layout.item_simple_image);
			gridView.setAdapter(mChildAdapter);
			// Also keeps the grid from taking focus, so taps on the rest of the row still reach
			// the ListView item listener.
			gridView.setFocusable(false);// 用于ScrollView嵌套GridView
			// 图片点击事件
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int index, long id) 
				{
					Intent intent = new Intent(mContext, ShowBigImageActivity.class);
					intent.putExtra("index", index);
					// The list goes as a Serializable extra, so atlas must be a serializable List
					// such as ArrayList; index is the image tapped.
					intent.putExtra("pic", (Serializable) mImageList);
					startActivity(intent);
				}
			});
		}
	}

	/**图片适配器*/
	class ChildAdapter extends MyCommonAdapter<String> {

		private Context context;
		private List<String> list;

		public ChildAdapter(Context context, List<String> list, int resourceId) {
			super(context, list, resourceId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, int position) 
		{
			holder.setImageView(context, R.id.iv_image, list.get(position));
		}
	}
}
