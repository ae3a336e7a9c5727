/*
 * Binds a list of post entries to one row layout, filling each row's name, time, age, text,
 * counts, avatar, gender badge, media and action icons, and wiring the row's buttons to screens
 * and network requests. getView reuses a ViewHolder kept as the row's tag, then attaches listeners
 * that capture the position. Those listeners call dialog (which leads to deletePost), praise,
 * addCollect, deleteCollect, submitComment and share, and the request callbacks write the new
 * state back into the list entry and the held views. The list and the per-position expand map are
 * shared by getView and these callbacks, so a later redraw reads the changed entry. The context is
 * cast to BaseActivity for its handler and data accesser, and to Activity for sharing, so it must
 * be one of those.
 */
package com.talrolor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.activity.BaseActivity;
import com.core.engine.BaseEngine;
import com.core.utils.ImageUtils;
import com.talrolor.activity.CommentActivity;
import com.talrolor.activity.PersonalHomeActivity;
import com.talrolor.activity.PraiseActivity;
import com.talrolor.model.Httptring;
import com.talrolor.model.TrendsList;
import com.talrolor.view.MyTextView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.ShowBigImageActivity;
import com.velderel.iwant.widget.jcvideo.JCFullScreenActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市动态及我的动态
 * */
@SuppressLint("ShowToast") 
public class TrendsAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Held by reference, not copied: deletePost removes entries from it and the like, collect and
	 * comment callbacks change its entries, so the caller's list sees the same changes.
	 */
	private List<TrendsList.ResultCode> mList;
	/**
	 * Maps a row position to whether its text is expanded (true) or clamped to five lines (false).
	 * It is filled with false for every index at construction and updated by the expand/collapse
	 * click; keys are positions, not entries.
	 */
	private Map<Integer,Boolean> status = new HashMap<Integer, Boolean>();
	/**
	 * Expected to be DELETE_VISIBLE or DELETE_GONE; any other value leaves the delete button's
	 * visibility as the recycled row had it.
	 */
	private int deleteFlag;
	/**
	 * Replaced with a new listener on each share call.
	 */
	private UMShareListener umShareListener;
	
	public final static int CODE_PRAISE_NOT =0;//未点赞
	public final static int CODE_PRAISE = 1;//已点赞
	
	public final static int CODE_COLLECT_NOT = 0;//未收藏
	public final static int CODE_COLLECT = 1;//已收藏
	
	public final static int DELETE_GONE = -1;//不显示删除按钮
	public final static int DELETE_VISIBLE = 1;//显示删除按钮
	
	
	/**
	 * A null list is accepted: getCount then returns 0 and no status entries are created.
	 */
	public TrendsAdapter(List<TrendsList.ResultCode> infos , Context mContext, int deleteFlag){
		this.mList = infos;
		this.mContext = mContext;
		this.deleteFlag = deleteFlag;
		
		if(mList!=null){
			for (int i = 0; i < mList.size(); i++) {
				status.put(i, false);
			}
		}
		
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public TrendsList.ResultCode getItem(int position) {
		// Indexes mList directly, so a null list or an out-of-range position throws here.
		return mList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Every row reports id 0; the position is ignored.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates and looks up child views only when no recycled row is given; otherwise the
		// stored holder is reused, so each bind below has to reset whatever an earlier position
		// may have set.
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.item_trends_city, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_city_trends_time = (TextView) convertView.findViewById(R.id.tv_city_trends_time);
			viewHolder.iv_eredar = (ImageView) convertView.findViewById(R.id.iv_eredar);
			viewHolder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
			viewHolder.tv_trends_age = (TextView) convertView.findViewById(R.id.tv_trends_age);
			viewHolder.tv_content = (MyTextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_all = (TextView) convertView.findViewById(R.id.tv_all);
			viewHolder.tv_like_number = (TextView) convertView.findViewById(R.id.tv_like_number);
			viewHolder.tv_comment_number = (TextView) convertView.findViewById(R.id.tv_comment_number);
			viewHolder.rl_like = (RelativeLayout) convertView.findViewById(R.id.rl_like);
			viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
			viewHolder.iv_collet = (ImageView) convertView.findViewById(R.id.iv_collet);
			viewHolder.iv_like = (ImageView) convertView.findViewById(R.id.iv_like);
			viewHolder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			viewHolder.iv_comment_all = (ImageView) convertView.findViewById(R.id.iv_comment_all);
			viewHolder.ll_sex = (LinearLayout) convertView.findViewById(R.id.ll_sex);
			viewHolder.gv_image = (GridView) convertView.findViewById(R.id.gv_image);
			viewHolder.imagebtn = (ImageView) convertView.findViewById(R.id.imagebtn);
			viewHolder.rl_video_thumb = (RelativeLayout) convertView.findViewById(R.id.rl_video_thumb);
			viewHolder.et_content = (EditText) convertView.findViewById(R.id.et_content);
			viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(viewHolder);
		}else viewHolder = (ViewHolder) convertView.getTag();
		
		if(mList!=null){
			if(!TextUtils.isEmpty(mList.get(position).getNickname())){//昵称
				viewHolder.tv_name.setText(mList.get(position).getNickname());
			}else{
				viewHolder.tv_name.setText("");
			}
			// Time, age and the two counts are set only when present or non-negative; otherwise a
			// recycled row keeps its earlier text.
			if(!TextUtils.isEmpty(mList.get(position).getCreatetime())){//发表时间
				viewHolder.tv_city_trends_time.setText(mList.get(position).getCreatetime());
			}
			if(mList.get(position).getAges()>=0){//年龄
				viewHolder.tv_trends_age.setText(mList.get(position).getAges()+"");
			}
			if(!TextUtils.isEmpty(mList.get(position).getContent())){//内容
				viewHolder.tv_content.setText(mList.get(position).getContent());
			}else{
				viewHolder.tv_content.setText("");
			}
			if(mList.get(position).getLikeNum()>=0){//点赞数
				viewHolder.tv_like_number.setText(mList.get(position).getLikeNum()+"");
			}
			if(mList.get(position).getCommentNum()>=0){//评论个数
				viewHolder.tv_comment_number.setText(mList.get(position).getCommentNum()+"");
			}
			if(!TextUtils.isEmpty(mList.get(position).getAvatar()) && mList.get(position).getAvatar().length()>=4){//头像
				String httpStr = mList.get(position).getAvatar().substring(0, 4);
				if("http".equals(httpStr)){
					ImageUtils.getInstance(mContext).setImage(viewHolder.iv_head, mList.get(position).getAvatar());
				}else{
					// Relative avatar paths get a fixed server prefix put in front before loading.
					ImageUtils.getInstance(mContext).setImage(viewHolder.iv_head, "http://203.0.113.10:8080/"+mList.get(position).getAvatar());
				}
			}else{
				// Clearing both the drawable and the tag keeps a recycled row from showing another
				// user's avatar when this entry has none or a value shorter than four characters.
				viewHolder.iv_head.setImageDrawable(null);
				viewHolder.iv_head.setTag(null);
			}
		}
		// With DELETE_VISIBLE, the button shows only for the logged-in user's own posts. With
		// DELETE_GONE, it is always hidden.
		switch (deleteFlag) {
		case DELETE_VISIBLE://显示删除按钮的界面
			if(!TextUtils.isEmpty(LoginInfo.getID(mContext))){
				String strId = LoginInfo.getID(mContext);
				// The stored login ID string is compared with the uid turned into text; for
				// example, ID "42" matches uid 42.
				if(strId.equals(mList.get(position).getUid()+"")){
					viewHolder.tv_delete.setVisibility(View.VISIBLE);
				}else{
					viewHolder.tv_delete.setVisibility(View.GONE);
				}
			}else{
				viewHolder.tv_delete.setVisibility(View.GONE);
			}
			break;
		case DELETE_GONE://不显示删除按钮的界面
			viewHolder.tv_delete.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		
		/**删除主题*/
		viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletion asks for confirmation first; deletePost runs only from the dialog's
				// confirm button.
				dialog(position);
			}
				
		});
		  
		// Only an exact match on the male gender string picks the male badge; any other value,
		// null included, gets the female badge.
		if("男".equals(mList.get(position).getGender())){//性别
			viewHolder.ll_sex.setBackgroundResource(R.drawable.shape_corner_man);
			viewHolder.iv_sex.setImageResource(R.drawable.icon_man);
		}else{
			viewHolder.ll_sex.setBackgroundResource(R.drawable.shape_corner_woman);
			viewHolder.iv_sex.setImageResource(R.drawable.icon_woman);
		}
		
		// Both badges are hidden first so a recycled row does not keep them, then each is shown
		// only when its flag equals 1.
		viewHolder.iv_eredar.setVisibility(View.GONE);
		viewHolder.iv_shop.setVisibility(View.GONE);
		
		if(mList.get(position).getIsOpenSkills() == 1){//是否匠人
			viewHolder.iv_eredar.setVisibility(View.VISIBLE);
		}
		if(mList.get(position).getIsOpenShops() == 1){//是否店铺
			viewHolder.iv_shop.setVisibility(View.VISIBLE);
		}
		
		// A video entry shows the thumbnail and hides the image grid, but the atlas check below
		// shows the grid again if the entry also has an image list.
		if(mList.get(position).getIsVideo()==1){//是否有视频
			viewHolder.rl_video_thumb.setVisibility(View.VISIBLE);
			viewHolder.gv_image.setVisibility(View.GONE);
			// Unlike the avatar, the thumbnail path is always given the server prefix, with no
			// "http" check.
			ImageUtils.getInstance(mContext).setImage(viewHolder.imagebtn, "http://203.0.113.10:8080/"+mList.get(position).getVideoThumb());
			
			viewHolder.imagebtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the full-screen player with the prefixed video path and an empty
					// second string.
					JCFullScreenActivity.toActivity(mContext, "http://203.0.113.10:8080/"+mList.get(position).getVideoUrl(), "");
				}
			});
			
		}else{
			viewHolder.rl_video_thumb.setVisibility(View.GONE);
		}
		
		// Any non-null atlas list, even an empty one, shows the grid, and a new
		// CityTrendsAtlasAdapter is built on every bind.
		if(mList.get(position).getAtlas()!=null ){//是否有图片
			mList.get(position).getAtlas();
			viewHolder.gv_image.setVisibility(View.VISIBLE);
			viewHolder.gv_image.setPressed(false);
			// Made final so the item-click listener can hand this same list and the tapped index
			// to ShowBigImageActivity; the cast below needs the list object to be Serializable.
			final List<String> atlasList = mList.get(position).getAtlas();
			CityTrendsAtlasAdapter mAtlasAdapter = new CityTrendsAtlasAdapter(mContext, atlasList);
			viewHolder.gv_image.setAdapter(mAtlasAdapter);
			
			viewHolder.gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					int index=pos;
					 Intent intent =new Intent(mContext,ShowBigImageActivity.class);
					 intent.putExtra("index", index);
					 intent.putExtra("pic", (Serializable)atlasList);
					 mContext.startActivity(intent);
				}
			});
		}else{
			viewHolder.gv_image.setVisibility(View.GONE);
		}
		
		/**头像点击*/
		viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A non-empty stored ID counts as logged in here; otherwise only a toast is shown.
				if(!TextUtils.isEmpty(LoginInfo.getID(mContext))){
				mContext.startActivity(new Intent(mContext, PersonalHomeActivity.class).putExtra("id", String.valueOf(mList.get(position).getUid())).putExtra("name", mList.get(position).getNickname()));
				}else{
					ToastUtil.show("请登录");
				}
				
			}
		});
		
		// A final copy is needed because the anonymous listeners and the posted Runnable cannot
		// capture viewHolder, which is reassigned above.
		final ViewHolder holder = viewHolder;
		((BaseActivity) mContext).getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				// Runs later on the activity's handler, not inside getView, so the check sees the
				// content already set; the expand label shows only when isOverFlowed(5) reports
				// true.
				if(holder.tv_content.isOverFlowed(5)){
					holder.tv_all.setVisibility(View.VISIBLE);
				}else{
					holder.tv_all.setVisibility(View.GONE);
				}
			}
		});
		
		//判断全文开合态
		if(status.get(position)!= null){
			// Restores the saved state for this position, e.g. true removes the line limit and
			// shows the collapse label. Positions with no entry, such as ones added after
			// construction, keep the recycled row's limit and label.
			if(status.get(position)){// 打开
				viewHolder.tv_content.setMaxLines(Integer.MAX_VALUE);
				viewHolder.tv_all.setText("收起");
			}else{// 关闭
				viewHolder.tv_content.setMaxLines(5);
				viewHolder.tv_all.setText("全文");
			}	
		}
		
		/**全文*/
		viewHolder.tv_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label text doubles as the state: a tap while it reads the expand label
				// stores true and lifts the limit, and any other tap stores false and clamps to
				// five lines. The stored value lets a re-bound row come back in the same state.
				if(holder.tv_all.getText().equals("全文")){
					status.put(position, true);
					holder.tv_content.setMaxLines(Integer.MAX_VALUE);
					holder.tv_all.setText("收起");
				}else{
					status.put(position, false);
					holder.tv_content.setMaxLines(5);
					holder.tv_all.setText("全文");

				}
			}
		});	
		
		/**分享*/
		viewHolder.iv_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Requires both a stored ID and LoginInfo.checkLogin; if the ID exists but
				// checkLogin returns false, nothing more happens here.
				if(!TextUtils.isEmpty(LoginInfo.getID(mContext))){
					if (LoginInfo.checkLogin(mContext)) {
						share(mList.get(position).getContent(),mList.get(position).getShareUrl());
					}
				}else {
					ToastUtil.show("请登录");
				}
				
			}
		});
		
		/**收藏*/
		if(mList.get(position).getIsCollect() == CODE_COLLECT){//收藏过
			viewHolder.iv_collet.setImageResource(R.drawable.icon_collect_process);
		}else{//没收藏过
			viewHolder.iv_collet.setImageResource(R.drawable.icon_collect_normal);
		}
		
		viewHolder.iv_collet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!TextUtils.isEmpty(LoginInfo.getID(mContext))){
					if (LoginInfo.checkLogin(mContext)) {
						// Chooses remove or add from the entry's current flag; the callbacks flip
						// that flag, so the next tap takes the other path.
						if(mList.get(position).getIsCollect() == CODE_COLLECT){//收藏过
							deleteCollect(mList.get(position).getFid(),position,holder.iv_collet);
						}else{
							addCollect(mList.get(position).getFid(),mList.get(position).getUid(),position, holder.iv_collet);
						}
					}
				} else {
					ToastUtil.show("请登录");
				}
			}
		});
		
		/**点赞*/
		if(mList.get(position).getIsPraise() == CODE_PRAISE){//点赞过
			viewHolder.iv_like.setImageResource(R.drawable.icon_like_press);
		}else{//没点赞过
			viewHolder.iv_like.setImageResource(R.drawable.icon_like_normal);
		}
		
		viewHolder.iv_like.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!TextUtils.isEmpty(LoginInfo.getID(mContext))){
					if (LoginInfo.checkLogin(mContext)) {
						// act 2 removes the like and act 1 adds it; the type argument is always
						// "1" from this screen.
						if(mList.get(position).getIsPraise() == CODE_PRAISE){//点赞过
							praise(2,mList.get(position).getUid(),"1",mList.get(position).getFid(),position, holder.tv_like_number, holder.iv_like);
						}else{//没点赞过
							praise(1,mList.get(position).getUid(),"1",mList.get(position).getFid(),position, holder.tv_like_number, holder.iv_like);
						}
					}
				} else {
					ToastUtil.show("请登录");
				}
			}
		});
		
		/**评论内容*/
		viewHolder.et_content.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!TextUtils.isEmpty(LoginInfo.getID(mContext))){
						InputMethodManager imm=(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
						imm.showSoftInput(holder.et_content, 0);
				}else{
						ToastUtil.show("请登录");
				}
				// Returning false lets the EditText still handle the touch, so focus and cursor
				// work as normal; when logged out the toast is shown and the touch still passes
				// through.
				return false;
			}
		});
		
		/**提交评论*/
		viewHolder.et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@SuppressLint("ServiceCast")
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires for any editor action and submits the trimmed text even when it is empty.
				// The hint is set and the keyboard hidden right after the request starts, not
				// after its reply.
				String content = holder.et_content.getText().toString().trim();
				int fuid = mList.get(position).getUid();
				int fid = mList.get(position).getFid();
				submitComment(fuid,fid,content,position,holder.tv_comment_number);
				v.setHint("评论成功");
				InputMethodManager imm=(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(holder.et_content.getWindowToken(), 0);
				return true;
			}
		});
		
		/**全部评论*/
		viewHolder.iv_comment_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(LoginInfo.getID(mContext))){
					// Sends the whole entry as the "Trend" extra along with its fid as a string.
					mContext.startActivity(new Intent(mContext,CommentActivity.class).putExtra("Trend", mList.get(position)).putExtra("fid", mList.get(position).getFid()+""));
				}else{
					ToastUtil.show("请登录");
				}
				
			}
		});
		/**点赞列表*/
		viewHolder.rl_like.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(LoginInfo.getID(mContext))){
					// Opens the like list with only the fid, as a string.
					mContext.startActivity(new Intent(mContext,PraiseActivity.class).putExtra("fid", mList.get(position).getFid()+""));
				}else{
					ToastUtil.show("请登录");
				}
				
			}
		});

		return convertView;
	}
	
	/**
	 * Caches the child views of one inflated row so reuse skips findViewById; it is stored as the
	 * row's tag.
	 */
	class ViewHolder{
		
		TextView tv_name,tv_sex,tv_city_trends_time,tv_like_number;
		TextView tv_trends_age;
		MyTextView tv_content;
		TextView tv_all,tv_comment_number;
		RelativeLayout rl_like;
		ImageView iv_head,iv_share,iv_collet,iv_like,imagebtn,iv_sex,iv_shop,iv_comment_all,iv_eredar;
		LinearLayout ll_sex;
		GridView gv_image;
		RelativeLayout rl_video_thumb;
		EditText et_content;
		TextView tv_delete;
	}
	
	
	/**
	 * 删除主题
	 * @Title: deletePost
	 * @return void
	 */
	protected void deletePost(final int pos) {
		// The entry is read before the request. On a success code that entry is removed, the list
		// is redrawn, and a broadcast with action "deleSuccess" is sent.
		final TrendsList.ResultCode item = mList.get(pos);
		int fid = item.getFid();
		((BaseActivity) mContext).getDataAccesser().access("/index.php/api5/woyao/del_my_posts",
				new String[] { LoginInfo.getID(mContext),
						LoginInfo.getToken(mContext), fid + "" },
				Httptring.class, new BaseEngine.DataCallBack<Httptring>() {

					@Override
					public void onNewDataComming(Httptring arg0) {
						if(arg0.getCode() == 10000){
							// Removal is by the captured object rather than by index, so the right
							// entry goes even if positions shifted while the request was pending.
							// The server message is toasted whatever the code.
							mList.remove(item);
							TrendsAdapter.this.notifyDataSetChanged();
							mContext.sendBroadcast(new Intent("deleSuccess"));
						}
						ToastUtil.show(arg0.getMessage());
					}
				});
	}
	//友盟分享
	protected void share(String content,String ShareUrl) {
		// Each outcome of the share panel only shows a toast: success, failure or cancel.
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
		
		// The launcher icon is decoded as the share image, while the text and target URL come from
		// the entry.
		UMImage image = new UMImage(mContext,BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher));
		// The panel is limited to the four SHARE_MEDIA targets listed.
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
                {SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE};
		
		// ShareAction takes an Activity, so the context must be one; open() shows the panel and
		// results go to umShareListener.
		new ShareAction((Activity) mContext).setDisplayList(displaylist)
	    .withText(content)
	    .withTargetUrl(ShareUrl)
	    .withMedia(image)
	    .setListenerList(umShareListener)
	    .open();
	}
	/**
	 * 
	 * @Title: praise
	 * @param act	1:点赞; 2:取消点赞
	 * @param uid	被点赞用户id
	 * @param type	点赞类型
	 * @param fid	主题id
	 * @param position	点击位置
	 * return void 
	 */
	private void praise(final int act,int uid, String type,int fid,final int position,final TextView  tv_like_number,final ImageView iv_like) {
		((BaseActivity) mContext).getDataAccesser().access("/index.php/api5/woyao/praise_act",
				new String[] { LoginInfo.getID(mContext),LoginInfo.getToken(mContext),"0",uid+"",type,fid+"",act+"" },
				Httptring.class, new BaseEngine.DataCallBack<Httptring>() {

					@Override
					public void onNewDataComming(Httptring arg0) {
						// The local state follows act, and the server message is toasted
						// afterwards. For example, liking with likeNum 3 stores and shows 4.
						if(act==1){
							mList.get(position).setIsPraise(CODE_PRAISE);
							iv_like.setImageResource(R.drawable.icon_like_press);
							mList.get(position).setLikeNum(mList.get(position).getLikeNum()+1);
							tv_like_number.setText(mList.get(position).getLikeNum()+"");
						}else{
							mList.get(position).setIsPraise(CODE_PRAISE_NOT);
							iv_like.setImageResource(R.drawable.icon_like_normal);
							// Unliking at 0 shows 0 and leaves the count unchanged, so it never
							// goes below zero; from 5 it becomes 4.
							if(mList.get(position).getLikeNum() == 0){
								tv_like_number.setText(0+"");
							}else{
								mList.get(position).setLikeNum(mList.get(position).getLikeNum()-1);
								tv_like_number.setText(mList.get(position).getLikeNum()+"");
							}
						}
						ToastUtil.show(arg0.getMessage());
					}
				});
	}
	/**
	 * 评论接口
	 * @Title: submitComment
	 * @return void
	 */
	protected void submitComment(int fuid, int fid, String content ,final int position, final TextView tv_comment_number) {
		((BaseActivity) mContext).getDataAccesser().access("/index.php/api5/woyao/add_posts_comment",
				new String[] { LoginInfo.getID(mContext),LoginInfo.getToken(mContext),"0",fuid+"","1",fid+"",content },
				String.class, new BaseEngine.DataCallBack<String>() {

					@Override
					public void onNewDataComming(String arg0) {
						// Each reply adds one to the count without reading the body; for example,
						// 7 comments become 8 and the held TextView is updated.
						mList.get(position).setCommentNum(mList.get(position).getCommentNum()+1);
						tv_comment_number.setText(mList.get(position).getCommentNum()+"");
					}
				});
	}
	/**
	 * 添加收藏
	 * @Title: addCollect
	 * @param fid
	 * @param fuid
	 * @return void
	 */
	protected void addCollect(int fid, int fuid, final int position, final ImageView iv_collet) {
		((BaseActivity) mContext).getDataAccesser().access("/index.php/api5/woyao/add_posts_collect",
				new String[] { LoginInfo.getID(mContext),LoginInfo.getToken(mContext),fid+"",fuid+"" },
				Httptring.class, new BaseEngine.DataCallBack<Httptring>() {

					@Override
					public void onNewDataComming(Httptring arg0) {
						// Only code 10000 marks the entry collected and swaps the icon; any other
						// code toasts the server message and leaves the state as it was.
						if(arg0.getCode() == 10000){
							mList.get(position).setIsCollect(CODE_COLLECT);
							iv_collet.setImageResource(R.drawable.icon_collect_process);
						}else{
							ToastUtil.show(arg0.getMessage());
						}
					}
				});
	}
	/**
	 * 取消收藏
	 * @Title: deleteCollect
	 * @param fid
	 * @return void
	 */
	protected void deleteCollect(int fid,final int position,final ImageView iv_collet) {
		((BaseActivity) mContext).getDataAccesser().access("/index.php/api5/woyao/del_posts_collect",
				new String[] { LoginInfo.getID(mContext),LoginInfo.getToken(mContext),fid+"" },
				String.class, new BaseEngine.DataCallBack<String>() {

					@Override
					public void onNewDataComming(String arg0) {
						// The reply is read as raw text and counts as success when it contains
						// "10000" anywhere. Nothing is shown otherwise.
						if(arg0.contains("10000")){
							mList.get(position).setIsCollect(CODE_COLLECT_NOT);
							iv_collet.setImageResource(R.drawable.icon_collect_normal);
						}
					}
				});
	}
	private void dialog(final int position) {
		// Confirm runs deletePost for this position and then dismisses; cancel only dismisses.
		AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
		builder.setMessage("确定删除");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deletePost(position);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
