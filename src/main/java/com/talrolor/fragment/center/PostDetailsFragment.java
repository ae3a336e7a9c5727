/*
 * Shows one post's details. The header holds the author's avatar, nickname, age, gender badge,
 * date and role badges, then the post text, an image list, the like count and the collect and like
 * buttons. Comments are listed below the header, and there is a reply box. initData sends two
 * requests keyed by the login id and fid, and their callbacks return through onNewDataComming with
 * code 1 for the post and 2 for comments. The header is drawn from mList, the shared post state.
 * Collect, like and reply actions post to the server and then call initData, which reloads both
 * the post and its comments.
 */
package com.talrolor.fragment.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.activity.BaseActivity;
import com.core.engine.BaseEngine;
import com.core.fragment.ListFragment;
import com.core.utils.ImageUtils;
import com.talrolor.adapter.CommentListAdapter;
import com.talrolor.model.CommentList;
import com.talrolor.model.PostDetailsInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** *
 *帖子详情页面 
 */
@SuppressLint("InflateParams") public class PostDetailsFragment extends ListFragment {

	@Override
	protected int getListViewId() {
		return R.id.lv_content;
	}

	private ImageView mIv_head;
	private TextView mTv_nickname;
	private LinearLayout mLl_sex;
	private ImageView mIv_woman_sex;
	private ImageView mIv_man_sex;
	private TextView mTv_age;
	private TextView mTv_date;
	private ImageView mIv_eredar;
	private ImageView mIv_merchant;
	private TextView mTv_content;
	private ListView mListview_image;
	private ImageView mIv_share;
	private ImageView mIv_collet;
	private ImageView mIv_like;
	private TextView mTv_like_number;
	private LinearLayout mLl_reply;
	private EditText mEdt_reply;

	/**
	 * mInfo is the whole post response and mList is its payload. The header drawing and every
	 * click handler read mList, and the collect and like callbacks change it before reloading.
	 */
	private PostDetailsInfo mInfo;

	private PostDetailsInfo.ResultCode mList;

	/**
	 * Holds the most recent non-null atlas, so a response without an atlas keeps showing the
	 * previous images.
	 */
	private List<PostDetailsInfo.ResultCode.Atla> imageList;

	/**
	 * Post id read from the arguments in onCreateView and sent with the post, comment and reply
	 * requests.
	 */
	private String fid;
	private String img;
	private UMShareListener umShareListener;

	private CommentList mCommentInfo;

	@SuppressLint("ShowToast") @Override
	public <T> void onNewDataComming(int what, T data) {
		// Responses can arrive after the fragment has lost its activity, and in that case no view
		// is touched.
		if (getActivity() == null) {
			return;
		}

		switch (what) {
			case 1:
				mInfo = (PostDetailsInfo) data;
				mList = mInfo.getResultCode();
				break;
			case 2:
				mCommentInfo = (CommentList) data;
				// A missing or empty comment list returns here, so that response updates neither
				// the comment list nor the header.
				if (mCommentInfo.getResultCode() == null || mCommentInfo.getResultCode().size() == 0) {
					return;
				}
				// Hands the comments to the base list handling, and createAdapter below turns this
				// data into a CommentListAdapter.
				super.onNewDataComming(mCommentInfo);
				break;
			default:
				break;
		}

		// Both codes fall through to redraw the header. A comment response that arrives before the
		// post response leaves the header alone until mList is set.
		if (mList == null || getContext() == null) {
			return;
		}

		// Avatars that start with "http" are used as they are, while any other value is treated as
		// a path on the fixed server and prefixed, so "img/a.jpg" gets the prefix. The length
		// check guards the four-character substring.
		if (!TextUtils.isEmpty(mList.getAvatar()) && mList.getAvatar().length() >= 4) {
			String httpStr = mList.getAvatar().substring(0, 4);
			if ("http".equals(httpStr)) {
				ImageUtils.getInstance(getContext()).setImage(mIv_head, mList.getAvatar());

			} else {
				ImageUtils.getInstance(getContext()).setImage(mIv_head, "http://203.0.113.10:8080/" + mList.getAvatar());

			}
		}

		mTv_nickname.setText(mList.getNickname());
		mTv_age.setText(new StringBuilder().append(mList.getAges()).toString());

		// Any value other than the male marker shows the female badge.
		if (mList.getGender().equals("男")) {
			mLl_sex.setBackgroundResource(R.drawable.shape_corner_man);
			mIv_man_sex.setVisibility(View.VISIBLE);
		} else {
			mLl_sex.setBackgroundResource(R.drawable.shape_corner_woman);
			mIv_woman_sex.setVisibility(View.VISIBLE);
		}

		mTv_date.setText(new StringBuilder().append(mList.getCreatetime()).toString());

		// If both flags are 1, only mIv_eredar is shown, because the else-if skips the merchant
		// badge.
		if (mList.getIsOpenSkills() == 1) {
			mIv_eredar.setVisibility(View.VISIBLE);
		} else if (mList.getIsOpenShops() == 1) {
			mIv_merchant.setVisibility(View.VISIBLE);
		}

		if (mList.getAtlas() != null) {
			imageList = mList.getAtlas();
		}
		mTv_content.setText(mList.getContent());

		// A new adapter is built on every redraw, so the image list follows the latest atlas.
		mListview_image.setAdapter(new ImageAdapter(getContext(), imageList, R.layout.item_simple_image));

		mTv_like_number.setText(String.valueOf(mList.getLikeNum()));

		// The collect button is wired only for posts by other users. uid is turned into a string
		// so it can be compared with the stored login id.
		if (!new StringBuilder().append(mList.getUid()).toString().equals(LoginInfo.getID(getContext()))) {

			if (mList.getIsCollect() == 1) {
				mIv_collet.setImageResource(R.drawable.icon_collect_process);
			} else {
				mIv_collet.setImageResource(R.drawable.icon_collect_normal);
			}

			mIv_collet.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {
					// The flag is read at click time, so once a callback flips mList the next
					// click does the opposite action.
					if (mList.getIsCollect() == 1) {
						deleteCollect(mList.getFid());
					} else {
						addCollect(mList.getFid(), mList.getUid());
					}
				}
			});
		} else {
			Toast.makeText(getContext(), "自己帖子不能收藏", 0);
		}

		if (mList.getIsPraise() == 1) {
			mIv_like.setImageResource(R.drawable.icon_like_press);
		} else {
			mIv_like.setImageResource(R.drawable.icon_like_normal);
		}

		mIv_like.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				// Sends act 2 when the post is already praised and act 1 otherwise. type "1" is
				// passed through unchanged.
				if (mList.getIsPraise() == 1) {
					praise(2, mList.getUid(), "1", mList.getFid());
				} else {
					praise(1, mList.getUid(), "1", mList.getFid());
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		// The arguments must carry fid, because every request uses it.
		fid = getArguments().getString("fid");
		img = getArguments().getString("img");
		return inflater.inflate(R.layout.layout_post_details_list, null);
	}

	@Override
	public View onCreateHeaderView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.layout_post_details_head, null);
	}

	@Override
	protected void findViewFromView(View headerView) {
		// Every header widget that onNewDataComming draws into is looked up here from the inflated
		// header.
		mIv_head = (ImageView) headerView.findViewById(R.id.iv_head);
		mTv_nickname = (TextView) headerView.findViewById(R.id.tv_nickname);
		mLl_sex = (LinearLayout) headerView.findViewById(R.id.ll_sex);
		mIv_woman_sex = (ImageView) headerView.findViewById(R.id.iv_woman_sex);
		mIv_man_sex = (ImageView) headerView.findViewById(R.id.iv_man_sex);
		mTv_age = (TextView) headerView.findViewById(R.id.tv_age);
		mTv_date = (TextView) headerView.findViewById(R.id.tv_date);
		mIv_eredar = (ImageView) headerView.findViewById(R.id.iv_eredar);
		mIv_merchant = (ImageView) headerView.findViewById(R.id.iv_merchant);
		mTv_content = (TextView) headerView.findViewById(R.id.tv_content);
		mListview_image = (ListView) headerView.findViewById(R.id.listview_image);
		mIv_share = (ImageView) headerView.findViewById(R.id.iv_share);
		mIv_collet = (ImageView) headerView.findViewById(R.id.iv_collet);
		mIv_like = (ImageView) headerView.findViewById(R.id.iv_like);
		mTv_like_number = (TextView) headerView.findViewById(R.id.tv_like_number);
	}

	@Override
	protected BaseAdapter createAdapter(Object data) {
		CommentList Info = ((CommentList) data);
		// Fewer than ten comments turns load-more off, so 7 comments close it and 10 keep it open.
		if (Info.getResultCode() == null || Info.getResultCode().size() < 10) {
			closeLoadMore();
		}
		ArrayList<CommentList.ResultCode> mCommentList = Info.getResultCode();
		return new CommentListAdapter(getContext(), mCommentList);
	}

	@Override
	protected void findView() {
		mLl_reply = (LinearLayout) findViewById(R.id.ll_reply);
		mEdt_reply = (EditText) findViewById(R.id.edt_reply);
	}

	@Override
	protected void initData() {
		// Both requests send the login id and fid, and their callbacks carry codes 1 and 2, which
		// onNewDataComming switches on. Every successful action calls this again to refresh the
		// page.
		getDataAccesser().access("/index.php/api5/woyao/get_posts_info", new String[] { LoginInfo.getID(getContext()), fid },
				PostDetailsInfo.class, getCallBack(1, PostDetailsInfo.class));
		getDataAccesser().access("/index.php/api5/woyao/get_posts_comment", new String[] { LoginInfo.getID(getContext()), fid },
				CommentList.class, getCallBack(2, CommentList.class));
	}

	@Override
	protected void setListener() {
		findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Ignored until the post has loaded, because the share text and url come from
				// mList.
				if (mList == null) {
					return;
				}
				share(mList.getContent(), mList.getShareUrl());
			}
		});
		findViewById(R.id.iv_collet).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {

			}
		});
		findViewById(R.id.iv_like).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {

			}
		});
		findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (mList == null) {
					return;
				}
				// The reply is sent with the user id, token, the post author's uid and fid. When
				// the response contains "10000", the keyboard is hidden, the box is cleared and
				// the page reloads.
				String content = mEdt_reply.getText().toString().trim();
				getDataAccesser().access("/index.php/api5/woyao/add_posts_comment",
						new String[] { LoginInfo.getID(getContext()), LoginInfo.getToken(getContext()), "0",
								new StringBuilder().append(mList.getUid()).toString(), "1", fid,content }, String.class,
						new BaseEngine.DataCallBack<String>() {
							private InputMethodManager imm;

							@Override public void onNewDataComming(String result) {
								if(result.contains("10000")){
									imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
									if (imm.isActive()){
									    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken() , 0);
									 
									}
									mEdt_reply.setText(null);
									initData();
								}
							}
						});

			}
		});
	}

	@Override
	protected void addDataToAdapter(Object newData) {

	}

	@Override
	protected void loadMore(int pageIndex) {
		if (getActivity() == null) {

			return;
		}
	}

	public class Image implements Serializable {

		private static final long serialVersionUID = -3715225061079665072L;
		public String img;
		public String height;
		public String width;
	}

	/**
	 * Rows of the post's atlas images. Each row loads its image and, when a width is known, scales
	 * the row to the screen width.
	 */
	class ImageAdapter extends MyCommonAdapter<PostDetailsInfo.ResultCode.Atla> {
		private Context context;
		private List<PostDetailsInfo.ResultCode.Atla> list;

		public ImageAdapter(Context context, List<PostDetailsInfo.ResultCode.Atla> list, int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}

		@Override public void setData(MyViewHolder holder, int position) {
			ImageView image = (ImageView) holder.getView(R.id.iv_image);
			BitmapHelp.setImageView(PostDetailsFragment.this.getContext(), image, list.get(position).getImg());

			// A width of 0 would break the ratio, so such rows keep their layout size.
			if (list.get(position).getWidth() != 0) {
				DisplayMetrics dm = new DisplayMetrics();
				PostDetailsFragment.this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				// 按图片宽高比例缩放到屏幕宽度
				int width = list.get(position).getWidth();
				int height = list.get(position).getHeight();
				// Keeps the aspect ratio at full screen width. For example, a 800x600 image on a
				// 1080 px screen gives 600/800*1080 = 810 px.
				int imageHeight = (int) ((float) height / width * dm.widthPixels);

				image.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, imageHeight));
			}
		}
	}

	/**
	 * Opens a share panel limited to four platforms, with the post text, its share url and the
	 * launcher icon as the image. Success, error and cancel each show their own toast.
	 */
	protected void share(String content, String shareUrl) {
		umShareListener = new UMShareListener() {
			@Override public void onResult(SHARE_MEDIA platform) {
				ToastUtil.show("分享成功");
			}

			@Override public void onError(SHARE_MEDIA platform, Throwable t) {
				ToastUtil.show("分享失败");
			}

			@Override public void onCancel(SHARE_MEDIA platform) {
				ToastUtil.show("分享取消");
			}
		};
		UMImage image = new UMImage(getContext(), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_launcher));
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE };
		new ShareAction((Activity) getContext()).setDisplayList(displaylist).withText(content).withTargetUrl(shareUrl).withMedia(image)
				.setListenerList(umShareListener).open();
	}

	/**
	 * Values of the isCollect flag that the code below reads and sets.
	 */
	public static final int CODE_COLLECT_NOT = 0; // 未收藏
	public static final int CODE_COLLECT = 1; // 已收藏

	/**
	 * Uses the hosting BaseActivity's data accesser, so the context must be a BaseActivity. When
	 * the response contains "10000", the post is marked collected locally and both requests
	 * reload.
	 */
	protected void addCollect(int fid, int fuid) {
		((BaseActivity) getContext()).getDataAccesser().access("/index.php/api5/woyao/add_posts_collect",
				new String[] { LoginInfo.getID(getContext()), LoginInfo.getToken(getContext()), new StringBuilder().append(fid).toString(),
						new StringBuilder().append(fuid).toString() }, String.class, new BaseEngine.DataCallBack<String>() {
					@Override public void onNewDataComming(String result) {
						if (result.contains("10000")) {
							mList.setIsCollect(1);
							initData();
							ToastUtil.show("添加收藏成功");
						}
					}
				});
	}

	protected void deleteCollect(int fid) {
		((BaseActivity) getContext()).getDataAccesser().access("/index.php/api5/woyao/del_posts_collect",
				new String[] { LoginInfo.getID(getContext()), LoginInfo.getToken(getContext()), new StringBuilder().append(fid).toString() }, String.class,
				new BaseEngine.DataCallBack<String>() {
					@Override public void onNewDataComming(String result) {
						if (result.contains("10000")) {
							mList.setIsCollect(0);
							initData();
							ToastUtil.show("取消收藏成功");
						}
					}
				});
	}

	public static final int CODE_PRAISE_NOT = 0; // 未点赞
	public static final int CODE_PRAISE = 1; // 已点赞

	/**
	 * The callback does not check the response text. act 1 sets the praised flag and adds one
	 * like, and any other act clears the flag and subtracts one. initData then refetches the post,
	 * and that response replaces mList.
	 */
	private void praise(final int act, int uid, final String type, final int fid) {
		((BaseActivity) getContext()).getDataAccesser().access("/index.php/api5/woyao/praise_act",
				new String[] { LoginInfo.getID(getContext()), LoginInfo.getToken(getContext()), "0", String.valueOf(uid), type, String.valueOf(fid),
						String.valueOf(act) }, String.class, new BaseEngine.DataCallBack<String>() {
					@Override public void onNewDataComming(String result) {
						if (act == 1) {
							mList.setIsPraise(1);
							mList.setLikeNum(mList.getLikeNum() + 1);
							initData();
						} else {
							mList.setIsPraise(0);
							mList.setLikeNum(mList.getLikeNum() - 1);
							initData();
						}

					}
				});
	}
}
