/*
 * Binds a list of post records to item_trends_city rows and connects each row's buttons to network
 * calls that like, collect, comment on, share or delete the post. getView fills a recycled
 * ViewHolder from the ResultCode at its position, then attaches listeners that capture that
 * position and read mList again when clicked. Every network call goes through the hosting
 * BaseActivity's data accessor, so the Context given to the constructor must be a BaseActivity;
 * share also casts it to Activity. Callbacks change the model entry and the row's views directly,
 * and deletePost removes the entry and refreshes the list.
 */
package com.talrolor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.core.activity.BaseActivity;
import com.core.engine.BaseEngine.DataCallBack;
import com.core.utils.ImageUtils;
import com.talrolor.activity.CommentActivity;
import com.talrolor.activity.PersonalHomeActivity;
import com.talrolor.activity.PraiseActivity;
import com.talrolor.model.Httptring;
import com.talrolor.model.TrendsList.ResultCode;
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
 * 城市动态
 * 
 */
@SuppressLint("ShowToast")
public class CityTrendsAdapter extends BaseAdapter {

	/**
	 * 判断点赞
	 */
	public static final int CODE_PRAISE = 1;
	/**
	 * getView and the like listener only test for equality with CODE_PRAISE, so any isPraise value
	 * other than 1 is treated as not liked.
	 */
	public static final int CODE_PRAISE_NOT = 0;

	/**
	 * 判断收藏
	 */
	public static final int CODE_COLLECT = 1;

	/**
	 * Only CODE_COLLECT is compared, so any isCollect value other than 1 shows the normal icon and
	 * a click adds the collect.
	 */
	public static final int CODE_COLLECT_NOT = 0;

	/**
	 * 控制删除按钮显示
	 */
	public static final int DELETE_VISIBLE = 1;
	/**
	 * With any deleteFlag other than these two values, the switch in getView changes nothing, and
	 * the delete button keeps the visibility from the layout or from a recycled row.
	 */
	public static final int DELETE_GONE = -1;

	/**
	 * Kept by reference: deletePost removes from this same list and the callbacks change its
	 * entries, so the caller's list sees those changes.
	 */
	private List<ResultCode> mList;

	private Context mContext;

	/**
	 * Expand state per row position: true means full text with the "收起" label, false means three
	 * lines with "全文". The constructor fills false for each initial index; a position with no
	 * entry skips the max-lines step in getView.
	 */
	private Map<Integer, Boolean> status = new HashMap<Integer, Boolean>();

	private int deleteFlag;

	/**
	 * Replaced on every share call, so only the listener for the latest share is held here.
	 */
	private UMShareListener umShareListener;

	/**
	 * A null list is allowed: getCount then returns 0 and status stays empty. A list of 3 entries
	 * gives status {0:false, 1:false, 2:false}.
	 */
	public CityTrendsAdapter(List<ResultCode> list, Context context, int deleteFlag) {
		mList = list;
		mContext = context;
		this.deleteFlag = deleteFlag;
		if (mList != null) {
			for (int i = 0; i < mList.size(); i++)

				status.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ResultCode getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A fresh row is inflated only when no view is recycled; the holder is stored as its tag
		// so later binds skip the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_trends_city, null);
			viewHolder = new ViewHolder();
			// 热门动态
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			// 发表热门动态 时间
			viewHolder.tv_city_trends_time = (TextView) convertView.findViewById(R.id.tv_city_trends_time);
			// 匠人标记
			viewHolder.iv_eredar = (ImageView) convertView.findViewById(R.id.iv_eredar);
			// 店铺标记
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
			viewHolder.rl_comment = (RelativeLayout) convertView.findViewById(R.id.rl_comment);
			viewHolder.gv_image = (GridView) convertView.findViewById(R.id.gv_image);

			viewHolder.imagebtn = (ImageView) convertView.findViewById(R.id.imagebtn);
			viewHolder.rl_video_thumb = (RelativeLayout) convertView.findViewById(R.id.rl_video_thumb);
			viewHolder.et_content = (EditText) convertView.findViewById(R.id.et_content);
			viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(viewHolder);
		} else {
			// The recycled holder still shows some earlier position, which is why every view state
			// and listener below is set again on each bind.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 热门动态_名字
		viewHolder.tv_name.setText(mList.get(position).getNickname());

		// The values are joined with an empty string so that setText receives a String.
		viewHolder.tv_city_trends_time.setText(mList.get(position).getCreatetime() + "");

		viewHolder.tv_trends_age.setText(mList.get(position).getAges() + "");

		// 热门动态_内容
		viewHolder.tv_content.setText(mList.get(position).getContent());

		// 1.点赞量
		viewHolder.tv_like_number.setText(mList.get(position).getLikeNum() + "");
		// 2.评论量
		viewHolder.tv_comment_number.setText(mList.get(position).getCommentNum() + "");
		// 加载头像
		if (mList.get(position).getAvatar().length() >= 4) {
			// An avatar of at least four characters that starts with "http" is loaded as is, and a
			// value starting with "https" passes the same test; any other value gets the fixed
			// server base put in front. Avatars shorter than four characters load nothing, so a
			// recycled head image stays.
			String httpStr = mList.get(position).getAvatar().substring(0, 4);
			if ("http".equals(httpStr)) {
				ImageUtils.getInstance(mContext).setImage(viewHolder.iv_head, mList.get(position).getAvatar());
			} else {
				ImageUtils.getInstance(mContext).setImage(viewHolder.iv_head,
						"http://203.0.113.10:8080/" + mList.get(position).getAvatar());
			}
		}

		// 删除动态（热门动态，城市动态，收藏动态）
		switch (deleteFlag) {
		case DELETE_GONE:
			viewHolder.tv_delete.setVisibility(View.GONE);
			break;
		case DELETE_VISIBLE:
			viewHolder.tv_delete.setVisibility(View.VISIBLE);
			break;
		}
		viewHolder.tv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePost(position);
			}
		});

		// 性别 年龄
		if ("男".equals(mList.get(position).getGender())) {
			// Only the exact string "男" selects the male style; any other gender, null included,
			// gets the female style, since equals is called on the literal.
			viewHolder.ll_sex.setBackgroundResource(R.drawable.shape_corner_man);
			viewHolder.iv_sex.setImageResource(R.drawable.icon_man);
		} else {
			viewHolder.ll_sex.setBackgroundResource(R.drawable.shape_corner_woman);
			viewHolder.iv_sex.setImageResource(R.drawable.icon_woman);
		}

		// 匠人 店铺标记
		viewHolder.iv_eredar.setVisibility(View.GONE);
		// Both badges are hidden first so a recycled row does not keep a previous post's badge;
		// each is shown again only when its flag equals 1.
		viewHolder.iv_shop.setVisibility(View.GONE);
		if (mList.get(position).getIsOpenSkills() == 1) {
			viewHolder.iv_eredar.setVisibility(View.VISIBLE);
		}
		if (mList.get(position).getIsOpenShops() == 1) {
			viewHolder.iv_shop.setVisibility(View.VISIBLE);
		}

		// Video rows show the thumbnail and hide the grid, but the atlas check below runs
		// afterwards and sets the grid's visibility again. The thumbnail and video paths are
		// relative and joined to the fixed server base.
		if (mList.get(position).getIsVideo() == 1) {
			viewHolder.rl_video_thumb.setVisibility(View.VISIBLE);
			viewHolder.gv_image.setVisibility(View.GONE);
			ImageUtils.getInstance(mContext).setImage(viewHolder.imagebtn,
					"http://203.0.113.10:8080/" + mList.get(position).getVideoThumb());
			viewHolder.imagebtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转
					JCFullScreenActivity.toActivity(mContext,
							"http://203.0.113.10:8080/" + mList.get(position).getVideoUrl(), "");
				}
			});
		} else {
			viewHolder.rl_video_thumb.setVisibility(View.GONE);
		}

		// 城市动态_图片
		if (mList.get(position).getAtlas() != null) {
			// A new CityTrendsAtlasAdapter is built on every bind. The image list is handed to
			// ShowBigImageActivity through a Serializable cast, which throws ClassCastException if
			// the list's runtime class is not Serializable.
			if (mList.get(position).getAtlas() != null) {
				List<String> atlas = mList.get(position).getAtlas();
				viewHolder.gv_image.setVisibility(View.VISIBLE);
				viewHolder.gv_image.setPressed(false);
				CityTrendsAtlasAdapter mAtlasAdapter = new CityTrendsAtlasAdapter(mContext, atlas);
				viewHolder.gv_image.setAdapter(mAtlasAdapter);
				final List<String> atlasList = atlas;
				viewHolder.gv_image.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// This position parameter hides the row position and is the index of the
						// tapped image within the grid.
						int index = position;
						Intent intent = new Intent(mContext, ShowBigImageActivity.class);
						intent.putExtra("index", index);
						intent.putExtra("pic", (Serializable) atlasList);
						mContext.startActivity(intent);
					}
				});
			}
		} else {
			viewHolder.gv_image.setVisibility(View.GONE);
		}

		// 跳转到某个人的家
		viewHolder.iv_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user id is passed as a String under the "id" key.
				mContext.startActivity(new Intent(mContext, PersonalHomeActivity.class)
						.putExtra("id", mList.get(position).getUid() + ""));
			}
		});

		// The final copy lets the anonymous classes use the holder. The overflow check is posted
		// to the activity's handler, so it runs after getView has returned instead of while the
		// row is being bound; by then the row may already show another position.
		final ViewHolder holder = viewHolder;
		// 防止多次获取行数，1.post
		((BaseActivity) mContext).getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (holder.tv_content.isOverFlowed(2)) {
					holder.tv_all.setVisibility(View.VISIBLE);
				} else {
					holder.tv_all.setVisibility(View.GONE);
				}
			}
		});

		// 展开及收起
		if (null != status.get(position)) {
			// This happens before the posted overflow check runs, so tv_all's label is set here
			// and its visibility is set later.
			if (status.get(position)) {
				viewHolder.tv_content.setMaxLines(Integer.MAX_VALUE);
				viewHolder.tv_all.setText("收起");
			} else {
				viewHolder.tv_content.setMaxLines(3);
				viewHolder.tv_all.setText("全文");
			}
		}

		// A tap toggles by the label it reads and writes the new state into status under the row
		// position, so a rebind of that position restores it. Tapping "全文" on position 4 gives
		// status {4:true} and unlimited lines.
		viewHolder.tv_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.tv_all.getText().equals("全文")) {
					status.put(position, true);
					holder.tv_content.setMaxLines(Integer.MAX_VALUE);
					holder.tv_all.setText("收起");
				} else {
					status.put(position, false);
					holder.tv_content.setMaxLines(3);
					holder.tv_all.setText("全文");
				}
			}
		});

		// 分享
		viewHolder.iv_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing only happens when checkLogin returns true; the post text becomes the
				// share text and shareUrl the target.
				if (LoginInfo.checkLogin(mContext)) {
					share(mList.get(position).getContent(), mList.get(position).getShareUrl());
				}
			}
		});

		// The icon follows the model flag, which addCollect and deleteCollect update, so a rebind
		// after a click shows the new state.
		if (mList.get(position).getIsCollect() == CODE_COLLECT) {
			viewHolder.iv_collet.setImageResource(R.drawable.icon_collect_process);
		} else {
			viewHolder.iv_collet.setImageResource(R.drawable.icon_collect_normal);
		}

		// Whether to add or delete is decided from the model flag at click time, not at bind time.
		viewHolder.iv_collet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginInfo.checkLogin(mContext)) {
					if (mList.get(position).getIsCollect() == CODE_COLLECT) {
						deleteCollect(mList.get(position).getFid(), position, holder.iv_collet);
					} else {
						addCollect(mList.get(position).getFid(), mList.get(position).getUid(), position, holder.iv_collet);
					}
				}
			}
		});

		// 添加点赞
		if (mList.get(position).getIsPraise() == CODE_PRAISE) {
			viewHolder.iv_like.setImageResource(R.drawable.icon_like_press);
		} else {
			viewHolder.iv_like.setImageResource(R.drawable.icon_like_normal);
		}

		// act 2 cancels and act 1 likes; the type argument is always "1" here.
		viewHolder.iv_like.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginInfo.checkLogin(mContext)) {
					if (mList.get(position).getIsPraise() == CODE_PRAISE) {
						// 取消
						praise(2, mList.get(position).getUid(), "1", mList.get(position).getFid(), position,
								holder.tv_like_number, holder.iv_like);
					} else {
						//// 点赞
						praise(1, mList.get(position).getUid(), "1", mList.get(position).getFid(), position,
								holder.tv_like_number, holder.iv_like);
					}
				}
			}
		});

		// 城市动态随便说说
		viewHolder.et_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The editor-action listener is attached only when this field is clicked while a
				// token exists, and a new one replaces it on each such click.
				String token = LoginInfo.getToken(mContext);
				if (TextUtils.isEmpty(token)) {
					Toast.makeText(mContext, "请登录", Toast.LENGTH_SHORT).show();
				} else {
					holder.et_content.setOnEditorActionListener(new OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							// fuid is the post author's uid and fid the post id, both read from
							// the model at submit time.
							String content = holder.et_content.getText().toString().trim();
							// 评论谁 - 动态ID
							int fuid = mList.get(position).getUid();
							int fid = mList.get(position).getFid();
							submitComment(fuid, fid, content, position, holder.tv_comment_number);
							// 关闭输入法软键盘
							InputMethodManager imm = (InputMethodManager) mContext
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							// The keyboard is hidden and the field cleared right after the request
							// is sent, before any response arrives; returning true consumes the
							// editor action.
							imm.hideSoftInputFromWindow(holder.et_content.getWindowToken(), 0);
							v.setText("");
							return true;
						}
					});
				}
			}
		});

		// 评论详情
		viewHolder.iv_comment_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole ResultCode goes in as "Trend", which needs its runtime class to be
				// Serializable, with its fid as a String under "fid".
				mContext.startActivity(
						new Intent(mContext, CommentActivity.class).putExtra("Trend", (Serializable) mList.get(position))
																.putExtra("fid", mList.get(position).getFid() + ""));
			}
		});

		// 跳转到点赞信息
		viewHolder.rl_like.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// PraiseActivity receives only the post id, as a String.
				mContext.startActivity(new Intent(mContext, PraiseActivity.class)
						.putExtra("fid", mList.get(position).getFid() + ""));
			}
		});
		return convertView;
	}

	/**
	 * 删除帖子 - 城市动态
	 * 
	 * @param pos
	 */
	protected void deletePost(final int pos) {
		// The post id and entry are read before the request; on a success code that entry is
		// removed.
		final ResultCode item = mList.get(pos);
		// The item object itself is kept, so remove(item) takes out this entry even if positions
		// shift before the response arrives. Arguments go in the order user id, token, post id.
		final int fid = item.getFid();
		((BaseActivity) mContext).getDataAccesser().access("/index.php/api5/woyao/del_my_posts",
				new String[] { LoginInfo.getID(mContext), LoginInfo.getToken(mContext), fid + "" }, Httptring.class,
				new DataCallBack<Httptring>() {
					@Override
					public void onNewDataComming(Httptring arg0) {
						// Only code 10000 removes the entry; any other code shows the server's
						// message and leaves the list as it is.
						if (arg0.getCode() == 10000) {
							mList.remove(item);
							notifyDataSetChanged();
						} else {
							ToastUtil.show(arg0.getMessage());
						}
					}
				});

	}

	/**
	 * 分享
	 * 
	 */
	protected void share(String content, String shareUrl) {
		// All three outcomes only show a toast.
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
		// The shared image is always the app's launcher icon, decoded from resources on each call.
		UMImage image = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher));
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE };
		// The Context must be an Activity, because ShareAction takes one; the four targets in
		// displaylist are the choices offered.
		new ShareAction((Activity) mContext).setDisplayList(displaylist).withText(content).withTargetUrl(shareUrl).withMedia(image)
				.setListenerList(umShareListener).open();
	}

	/**
	 * 点赞或取消点赞
	 * 
	 * @param fid
	 */
	private void praise(final int act, int uid, String type, final int fid, final int position,
			final TextView tv_like_number, final ImageView iv_like) {

		// act 1：点赞 其他：取消
		((BaseActivity) mContext).getDataAccesser().access("/index.php/api5/woyao/praise_act",
				new String[] { LoginInfo.getID(mContext), LoginInfo.getToken(mContext), "0", uid + "", type, fid + "", act + "" },
				String.class, new DataCallBack<String>() {

					// The response string is not read, so the model and views change whenever this
					// callback is delivered. Arguments go in the order user id, token, "0", author
					// uid, type, post id, act.
					@Override
					public void onNewDataComming(String arg0) {
						// Only act 1 counts as praising; any other value cancels. The model's like
						// count changes with the label, so a rebound row shows the same. For
						// example, likeNum 5 becomes 6 after praising and 5 again after
						// cancelling, and 0 stays 0.
						if (act == 1) {
							// 点赞++
							mList.get(position).setIsPraise(1);
							mList.get(position).setLikeNum(mList.get(position).getLikeNum() + 1);
							iv_like.setImageResource(R.drawable.icon_like_press);
							tv_like_number.setText(mList.get(position).getLikeNum() + "");
						} else {
							// 点赞--
							mList.get(position).setIsPraise(0);
							iv_like.setImageResource(R.drawable.icon_like_normal);
							if (mList.get(position).getLikeNum() == 0) {
								tv_like_number.setText("0");
							} else {
								mList.get(position).setLikeNum(mList.get(position).getLikeNum() - 1);
								tv_like_number.setText(mList.get(position).getLikeNum() + "");
							}
						}

					}
				});

	}

	/**
	 * 随便说说的评论 - 城市
	 * 
	 * @param fuid
	 *            - 被评论者ID
	 * @param fid
	 *            ---帖子ID
	 * @param content
	 *            ---评论内容
	 * @param position
	 */
	protected void submitComment(int fuid, int fid, String content, final int position, final TextView tv_comment_number) {
		((BaseActivity) mContext).getDataAccesser().access("/index.php/api5/woyao/add_posts_comment",
				new String[] { LoginInfo.getID(mContext), LoginInfo.getToken(mContext), "0", fuid + "", "1", fid + "", content },
				String.class, new DataCallBack<String>() {

					// The shown count is the model's commentNum plus one, read at response time,
					// and the response itself is not read: commentNum 7 is shown as 8.
					@Override
					public void onNewDataComming(String arg0) {
						// 评论++
						tv_comment_number.setText(mList.get(position).getCommentNum() + 1 + "");
					}
				});
	}

	/**
	 * 添加收藏 - 城市动态
	 * 
	 * @param fid
	 */
	protected void addCollect(int fid, int fuid, final int position, final ImageView iv_collet) {
		((BaseActivity) mContext).getDataAccesser().access("/index.php/api5/woyao/add_posts_collect",
				new String[] { LoginInfo.getID(mContext), LoginInfo.getToken(mContext), fid + "", fuid + "" }, Httptring.class,
				new DataCallBack<Httptring>() {

					@Override
					public void onNewDataComming(Httptring arg0) {
						// Code 10000 sets the model's isCollect to 1 and switches the icon; any
						// other code only shows the server message.
						if (arg0.getCode() == 10000) {
							// 状态改变
							mList.get(position).setIsCollect(1);
							iv_collet.setImageResource(R.drawable.icon_collect_process);
						} else {
							ToastUtil.show(arg0.getMessage());
						}
					}
				});
	}

	/**
	 * 删除收藏 - 城市动态
	 * 
	 * @param fid
	 */
	protected void deleteCollect(int fid, final int position, final ImageView iv_collet) {
		((BaseActivity) mContext).getDataAccesser().access("/index.php/api5/woyao/del_posts_collect",
				new String[] { LoginInfo.getID(mContext), LoginInfo.getToken(mContext), fid + "" }, String.class,
				new DataCallBack<String>() {

					@Override
					public void onNewDataComming(String arg0) {
						// The raw response text is searched for "10000"; without it neither the
						// model nor the icon changes and no message is shown.
						if (arg0.contains("10000")) {
							// 状态改变
							mList.get(position).setIsCollect(0);
							iv_collet.setImageResource(R.drawable.icon_collect_normal);
						}
					}
				});
	}

	/**
	 * Holds each row's child views, looked up once when the row is inflated and reused on every
	 * later bind of that row.
	 */
	class ViewHolder {
		TextView tv_name;
		ImageView iv_eredar, iv_shop;
		TextView tv_city_trends_time;
		TextView tv_trends_age;
		MyTextView tv_content;
		TextView tv_all;
		TextView tv_delete;

		TextView tv_like_number;
		TextView tv_comment_number;
		RelativeLayout rl_like;
		ImageView iv_head;
		ImageView iv_share;
		ImageView iv_collet;
		ImageView iv_like;
		TextView tv_sex;
		ImageView iv_sex;
		ImageView iv_comment_all;
		RelativeLayout rl_comment;
		LinearLayout ll_sex;

		GridView gv_image;

		RelativeLayout rl_video_thumb;

		ImageView imagebtn;

		EditText et_content;
	}
}
